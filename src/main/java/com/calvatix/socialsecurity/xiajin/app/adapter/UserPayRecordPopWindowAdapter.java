/*
 * Lists insurance type names, one row per UserPayRecordInsuranceTypeBean, and reports which row
 * was tapped. The caller passes the list to the constructor and registers an OnRvItemClickListener
 * with setOnItemClickListener. onBindViewHolder sets the row's text and attaches a click handler
 * that forwards the view and its position to that listener.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordInsuranceTypeBean;
import com.calvatix.socialsecurity.xiajin.app.listener.OnRvItemClickListener;

import java.util.ArrayList;

public class UserPayRecordPopWindowAdapter extends RecyclerView.Adapter<UserPayRecordPopWindowAdapter.ViewHolder> {

    private ArrayList<UserPayRecordInsuranceTypeBean> mInsuranceTypeList;
    private OnRvItemClickListener mOnRvItemClickListener;

    public UserPayRecordPopWindowAdapter(ArrayList<UserPayRecordInsuranceTypeBean> mInsuranceTypeList) {
        this.mInsuranceTypeList = mInsuranceTypeList;
    }

    /**
     * Must be called before the user can tap a row, since the click handler calls the listener
     * without a null check.
     */
    public void setOnItemClickListener(OnRvItemClickListener mOnRvItemClickListener) {
        this.mOnRvItemClickListener = mOnRvItemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_pay_record_pop_window, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry keeps the layout's text but still gets a click handler.
        UserPayRecordInsuranceTypeBean userPayRecordInsuranceTypeBean = mInsuranceTypeList.get(position);
        if (userPayRecordInsuranceTypeBean != null) {
            holder.insuranceTypeTv.setText(userPayRecordInsuranceTypeBean.insuranceName);
        }

        // The lambda captures the position at bind time, so a tap reports the index the row had
        // when it was last bound.
        holder.itemView.setOnClickListener(v -> mOnRvItemClickListener.onItemClick(v, position));
    }

    @Override
    public int getItemCount() {
        return mInsuranceTypeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView insuranceTypeTv;
        public ViewHolder(View itemView) {
            super(itemView);
            insuranceTypeTv = itemView.findViewById(R.id.insurance_type_tv);
        }
    }

    public interface OnPopItemCallback {
        void onItemClickListener(int position);
    }
}
