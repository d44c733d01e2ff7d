/*
 * Displays UserPayPension records in a RecyclerView, one pay_evidence_item row per record. Each
 * row shows the name, year, insurance type, amount and pay time, each after a fixed label prefix.
 * The adapter keeps the caller's list by reference and inflates rows with an inflater built from
 * the constructor's context. onCreateViewHolder and onBindViewHolder only delegate to createHolder
 * and bindHolder, and every holder is marked non-recyclable, so each bind fills a freshly inflated
 * row.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.energy_drink.template_social_android.AppConfig;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.UserPayPension;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EvidenceListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so changes to the caller's list reach the screen only after the adapter
     * is notified.
     */
    private ArrayList<UserPayPension> payPensions;
    private LayoutInflater inflater;


    /**
     * Caches the five text views of one row so bindHolder does not look them up on every bind.
     */
    class EvidenceViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView nameView;
        private AppCompatTextView yearView;
        private AppCompatTextView typeView;
        private AppCompatTextView moneyView;
        private AppCompatTextView timeView;

        public EvidenceViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.evidence_name);
            yearView = itemView.findViewById(R.id.evidence_year);
            typeView = itemView.findViewById(R.id.evidence_type);
            moneyView = itemView.findViewById(R.id.evidence_money);
            timeView = itemView.findViewById(R.id.evidence_time);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public int getItemCount() {
        return payPensions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EvidenceViewHolder) holder,position);
    }

    public EvidenceListAdapter(Context context, ArrayList<UserPayPension> payPensions) {
        this.payPensions = payPensions;
        inflater = LayoutInflater.from(context);
    }

    public EvidenceViewHolder createHolder(ViewGroup parent, int viewType){
        View convertView = inflater.inflate(R.layout.pay_evidence_item,parent,false);
        EvidenceViewHolder
                holder = new EvidenceViewHolder(convertView);
                // A non-recyclable holder is never reused for another position, so fields that
                // bindHolder skips cannot show another record's data.
                holder.setIsRecyclable(false);
        return holder;
    }

    public void bindHolder(EvidenceViewHolder holder, int position){
        holder.nameView.setText("姓名：" + payPensions.get(position).getUserName());
        holder.yearView.setText("缴费年份：" + payPensions.get(position).getYears() + "年");
        // The insurance type arrives as a numeric string that is parsed and used to look up
        // AppConfig.insuranceTypes, so "2" shows the entry for 2; a non-numeric value throws
        // NumberFormatException.
        holder.typeView.setText("险种：" + AppConfig.insuranceTypes.get(Integer
                .parseInt(payPensions.get(position).getInsuranceType())));
        holder.moneyView.setText("缴费金额：" + payPensions.get(position).getActualMoney() + "元");
        // A new formatter is built on each bind; new Date(long) treats the pay time as epoch
        // milliseconds and renders it as year-month-day with a 24-hour hour:minute:second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINESE);
        // A record without a pay time leaves the time view at its layout default.
        if (payPensions.get(position).getPayTime() != null) {
            String date = dateFormat.format(new Date(payPensions.get(position).getPayTime()));
            holder.timeView.setText("缴费时间：" + date);
        }
    }

}
