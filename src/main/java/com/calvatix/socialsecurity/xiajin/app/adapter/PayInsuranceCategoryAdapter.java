/*
 * Renders insurance categories as titled sections, each containing a nested vertical list of that
 * category's insurance types. Every bind builds a new PayInsuranceTypeAdapter over the category's
 * sub-list and hands it the one selection callback stored here, so a pick in any section reaches
 * the same listener. Holders are marked non-recyclable.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;

import java.util.ArrayList;

public class PayInsuranceCategoryAdapter extends RecyclerView.Adapter<PayInsuranceCategoryAdapter.PayInsuranceCategoryViewHolder> {
    private ArrayList<PayInsuranceCategory> payInsuranceCategories;
    /**
     * Passed unchanged to each nested adapter when its row binds. Set it before rows bind, because
     * a nested adapter keeps the value it was given.
     */
    private PayInsuranceTypeAdapter.OnInsuranceTypeSelected onInsuranceTypeSelected;

    public PayInsuranceCategoryAdapter(ArrayList<PayInsuranceCategory> list) {
        payInsuranceCategories = list;
    }

    public void setOnInsuranceTypeSelected(PayInsuranceTypeAdapter.OnInsuranceTypeSelected callback) {
        onInsuranceTypeSelected = callback;
    }

    @NonNull
    @Override
    public PayInsuranceCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PayInsuranceCategoryViewHolder viewHolder;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pay_category_item, parent, false);
        viewHolder = new PayInsuranceCategoryViewHolder(view);
        // Each category row keeps its own holder, and with it its nested list, instead of being
        // rebound for another category.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PayInsuranceCategoryViewHolder holder, int position) {
        holder.categoryTitle.setText(payInsuranceCategories.get(position).getInsuranceCateGory());
        // The animator, layout manager and adapter are assigned on every bind, replacing whatever
        // the nested list had before.
        holder.insuranceTypeList.setItemAnimator(new DefaultItemAnimator());
        holder.insuranceTypeList.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
        holder.insuranceTypeList.setHasFixedSize(false);
        // A fresh nested adapter is built on each bind from this category's sub-list, so it
        // reflects that list as it is at bind time.
        PayInsuranceTypeAdapter payInsuranceTypeAdapter = new PayInsuranceTypeAdapter(payInsuranceCategories.get(position).getSub());
        payInsuranceTypeAdapter.setOnInsuranceTypeSelected(onInsuranceTypeSelected);
        holder.insuranceTypeList.setAdapter(payInsuranceTypeAdapter);
    }

    @Override
    public int getItemCount() {
        return payInsuranceCategories.size();
    }

    class PayInsuranceCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryTitle;
        private RecyclerView insuranceTypeList;
        public PayInsuranceCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryTitle = itemView.findViewById(R.id.category_title);
            insuranceTypeList = itemView.findViewById(R.id.insurance_type_list);
        }
    }
}
