/*
 * Renders payment records as rows of labelled text: the payer's name, the payment year, the
 * insurance type, the amount and the payment time. The insurance type string is parsed to an int
 * and used as a key into AppConfig.INSURANCE_TYPE to get its display text. The pay time is
 * formatted as a date and time string. Holders are inflated with the inflater built from the
 * constructor's context, and they are marked as not recyclable.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayPension;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EvidenceListAdapter extends RecyclerView.Adapter<EvidenceListAdapter.EvidenceViewHolder> {

    private ArrayList<UserPayPension> dataList;
    private LayoutInflater mInflater;

    public EvidenceListAdapter(Context context, ArrayList<UserPayPension> dataList) {
        this.dataList = dataList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public EvidenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pay_evidence_item, parent, false);
        EvidenceViewHolder holder = new EvidenceViewHolder(view);
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(EvidenceViewHolder holder, int position) {
        holder.evidenceName.setText("姓名：" + dataList.get(position).getUserName());
        holder.evidenceYear.setText("缴费年份：" + dataList.get(position).getYears() + "年");
        // getInsuranceType must return a decimal integer string such as "2". Integer.parseInt
        // throws NumberFormatException for any other value, including null.
        holder.evidenceType.setText("险种：" + AppConfig.INSURANCE_TYPE.get(Integer.parseInt(dataList.get(position).getInsuranceType())));
        holder.evidenceMoney.setText("缴费金额：" + dataList.get(position).getActualMoney() + "元");
        // A new formatter is made on each bind. The pattern gives year-month-day followed by
        // 24-hour time to the second, in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        // When there is no pay time, the time line is not set.
        if (dataList.get(position).getPayTime() != null) {
            // The pay time is converted to a long, which the Date constructor reads as
            // milliseconds since the epoch.
            String dateTime = sdf.format(new Date(dataList.get(position).getPayTime().longValue()));
            holder.evidenceTime.setText("缴费时间：" + dateTime);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class EvidenceViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView evidenceName;
        private AppCompatTextView evidenceYear;
        private AppCompatTextView evidenceType;
        private AppCompatTextView evidenceMoney;
        private AppCompatTextView evidenceTime;

        public EvidenceViewHolder(View itemView) {
            super(itemView);
            evidenceName = itemView.findViewById(R.id.evidence_name);
            evidenceYear = itemView.findViewById(R.id.evidence_year);
            evidenceType = itemView.findViewById(R.id.evidence_type);
            evidenceMoney = itemView.findViewById(R.id.evidence_money);
            evidenceTime = itemView.findViewById(R.id.evidence_time);
        }
    }
}
