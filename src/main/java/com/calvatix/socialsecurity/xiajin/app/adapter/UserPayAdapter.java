/*
 * Shows payment records in a RecyclerView, one row per UserPayRecordBean in the list given to the
 * constructor. onCreateViewHolder inflates a row and caches its seven TextViews in
 * UserPayViewHolder. onBindViewHolder then copies one record's fields into those views. The
 * adapter keeps the caller's list reference, so later changes show up once the caller reports them
 * through the adapter's notify methods.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordBean;

import java.util.ArrayList;

/**
 * 代缴记录列表的适配器
 */
public class UserPayAdapter extends RecyclerView.Adapter<UserPayAdapter.UserPayViewHolder> {


    /*
    数据集合
     */
    private ArrayList<UserPayRecordBean> payRecordArrayList;


    /**
     * The list must not be null, because getItemCount calls size() on it directly.
     */
    public UserPayAdapter(ArrayList<UserPayRecordBean> payRecordArrayList) {
        this.payRecordArrayList = payRecordArrayList;
    }

    @Override
    public UserPayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_pay_item, parent, false);
        UserPayViewHolder userPayViewHolder = new UserPayViewHolder(view);
        // With recycling off, RecyclerView discards a row that scrolls away instead of rebinding
        // it to another record, so rows never carry over text from an earlier record.
        userPayViewHolder.setIsRecyclable(false); // 条目不参与复用

        return userPayViewHolder;
    }

    @Override
    public void onBindViewHolder(UserPayViewHolder holder, int position) {
        // A null entry is allowed and leaves the row's views as they were inflated from the
        // layout.
        UserPayRecordBean userPayRecordBean = payRecordArrayList.get(position);
        if (userPayRecordBean != null) {
            holder.insuranceType.setText(userPayRecordBean.insuranceName);
            holder.payIdNumTv.setText(userPayRecordBean.idNumberHidden);
            // payMoney must be non-null here because it is turned into text with toString, while
            // the other fields go straight to setText, which accepts null.
            holder.payMoneyTv.setText(userPayRecordBean.payMoney.toString());
            holder.payProjectTv.setText(userPayRecordBean.payProject);
            holder.payTimeTv.setText(userPayRecordBean.payTime);
            holder.payTypeTv.setText(userPayRecordBean.payMethod);
            holder.payUser.setText(userPayRecordBean.userName);
        }
    }

    @Override
    public int getItemCount() {
        return payRecordArrayList.size();
    }


    class UserPayViewHolder extends RecyclerView.ViewHolder {

        /*
        险种、缴费人、缴费标识（身份证号）、缴费项目、缴费方式、缴费时间、缴费金额
         */
        private TextView insuranceType;
        private TextView payUser;
        private TextView payIdNumTv; // 缴费人身份证号
        private TextView payProjectTv; // 缴费项目
        private TextView payTypeTv; // 缴费方式
        private TextView payTimeTv; // 缴费时间
        private TextView payMoneyTv; // 缴费金额

        public UserPayViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in user_pay_item, or the field stays null and binding that view
            // fails.
            insuranceType = itemView.findViewById(R.id.pay_item_insurance_type);
            payUser = itemView.findViewById(R.id.pay_item_user);
            payIdNumTv = itemView.findViewById(R.id.pay_id_num_tv);
            payMoneyTv = itemView.findViewById(R.id.pay_money_tv);
            payProjectTv = itemView.findViewById(R.id.pay_project_tv);
            payTimeTv = itemView.findViewById(R.id.pay_time_tv);
            payTypeTv = itemView.findViewById(R.id.pay_type_tv);
        }
    }
}
