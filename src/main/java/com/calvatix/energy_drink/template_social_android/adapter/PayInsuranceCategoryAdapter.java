/*
 * Shows a vertical list of insurance categories, where each row holds a title and its own nested
 * list of insurance types. onBindViewHolder builds a new PayInsuranceTypeAdapter from the
 * category's getSub() list and gives it the listener stored by setOnInsuranceTypeSelectedListener,
 * so a tap on any nested type reaches that one listener. The listener is copied into each nested
 * adapter at bind time, so it should be set before rows are bound.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.PayInsuranceCategory;

import java.util.ArrayList;

public class PayInsuranceCategoryAdapter extends RecyclerView.Adapter<PayInsuranceCategoryAdapter.PayInsuranceCategoryViewHolder> {

    /**
     * Caller's list, held by reference; getItemCount and onBindViewHolder read it directly, so
     * changes made elsewhere need a notify call to show.
     */
    private ArrayList<PayInsuranceCategory> categories;
    private PayInsuranceTypeAdapter.OnInsuranceTypeSelected listener;

    public PayInsuranceCategoryAdapter(ArrayList<PayInsuranceCategory> categories) {
        this.categories = categories;
    }

    public void setOnInsuranceTypeSelectedListener(PayInsuranceTypeAdapter.OnInsuranceTypeSelected listener) {
        this.listener = listener;
    }

    @Override
    public PayInsuranceCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pay_category_item, viewGroup, false);
        PayInsuranceCategoryViewHolder holder = new PayInsuranceCategoryViewHolder(view);
        // Holders are never reused, so every row gets a new holder and a full bind, including a
        // new nested adapter.
        holder.setIsRecyclable(false);
        return holder;
    }

    class PayInsuranceCategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private RecyclerView typeList;

        public PayInsuranceCategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.category_title);
            typeList = (RecyclerView) itemView.findViewById(R.id.insurance_type_list);
        }
    }

    @Override
    public void onBindViewHolder(PayInsuranceCategoryViewHolder holder, int i) {
        holder.titleView.setText(categories.get(i).getInsuranceCateGory());
        // Each bind gives the nested list a new animator, layout manager and adapter;
        // setHasFixedSize(false) lets the inner list's size follow its item count.
        holder.typeList.setItemAnimator(new DefaultItemAnimator());
        holder.typeList.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
        holder.typeList.setHasFixedSize(false);
        PayInsuranceTypeAdapter typeAdapter = new PayInsuranceTypeAdapter(categories.get(i).getSub());
        typeAdapter.setOnInsuranceTypeSelectedListener(listener);
        holder.typeList.setAdapter(typeAdapter);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
