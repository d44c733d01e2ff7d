/*
 * Shows PayRecord items as display-only rows. Each row holds insurance type, paid amount, user
 * name, pay year, a per-year amount and a subsidy amount. onCreateViewHolder and onBindViewHolder
 * hand off to inflateViewHolder and bindItem. getItemCount reads the list given to the
 * constructor, which is kept by reference and must not be null.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.AppConfig;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.PayRecord;

import java.util.ArrayList;

public class UserPayAdapter extends RecyclerView.Adapter<UserPayAdapter.UserPayViewHolder> {

    private ArrayList<PayRecord> payRecords;

    public UserPayAdapter(ArrayList<PayRecord> payRecords) {
        this.payRecords = payRecords;
    }

    @Override
    public UserPayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(UserPayViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public UserPayViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_pay_item, parent, false);
        UserPayViewHolder viewHolder = new UserPayViewHolder(view);
        // Holders are not recycled, so every row gets its own freshly inflated view.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    /**
     * Every field reads the record at holder.getAdapterPosition() rather than the position
     * argument.
     */
    public void bindItem(UserPayViewHolder holder, int position) {
        // The insurance type string is parsed to an int and used as the key into
        // AppConfig.insuranceTypes, so a type of "2" shows entry 2. A null or non-numeric type
        // throws NumberFormatException and stops the bind.
        holder.insuranceTypeText.setText(AppConfig.insuranceTypes.get(Integer.parseInt(payRecords.get(holder.getAdapterPosition()).getInsuranceType())));
        // The same pay money string shows twice: here after a ￥ sign, and in the category field
        // followed by 元/年. A null pay money or subsidy amount throws when toEngineeringString is
        // called.
        holder.actualMoneyText.setText("￥" + payRecords.get(holder.getAdapterPosition()).getPayMoney().toEngineeringString());
        holder.userNameText.setText(payRecords.get(holder.getAdapterPosition()).getUserName());
        // String.valueOf turns the pay year into text for the time field.
        holder.payTimeText.setText(String.valueOf(payRecords.get(holder.getAdapterPosition()).getPayYear()));
        holder.categoryText.setText(payRecords.get(holder.getAdapterPosition()).getPayMoney().toEngineeringString() + "元/年");
        holder.subsidyText.setText(payRecords.get(holder.getAdapterPosition()).getSubsidyAmount().toEngineeringString() + "元");
    }

    @Override
    public int getItemCount() {
        return payRecords.size();
    }


    class UserPayViewHolder extends RecyclerView.ViewHolder{
        private TextView insuranceTypeText;
        private TextView actualMoneyText;
        private TextView userNameText;
        private TextView payTimeText;
        private TextView categoryText;
        private TextView subsidyText;

        public UserPayViewHolder(View itemView) {
            super(itemView);
            insuranceTypeText = (TextView)itemView.findViewById(R.id.pay_item_insurance_type);
            actualMoneyText = (TextView)itemView.findViewById(R.id.pay_item_actual_money);
            userNameText = (TextView)itemView.findViewById(R.id.pay_item_user);
            payTimeText = (TextView)itemView.findViewById(R.id.pay_item_time);
            categoryText = (TextView)itemView.findViewById(R.id.pay_item_category);
            subsidyText = (TextView)itemView.findViewById(R.id.pay_item_subsidy);
        }
    }

}
