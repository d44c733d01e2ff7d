/*
 * Lists medical reimbursement records. Each row shows the record code, its last-modified time and
 * its status in brackets. Tapping a row passes that record to the subclass's enterDetail. The
 * record list is kept by reference, and its size is the item count, so a null list cannot be
 * shown.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.MedicineRecordBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public abstract class QueryRecordAdapter extends RecyclerView.Adapter<QueryRecordAdapter.QueryRecordViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<MedicineRecordBean> mRecordList;

    public QueryRecordAdapter(Context context, ArrayList<MedicineRecordBean> medicineRecordList) {
        mRecordList = medicineRecordList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public QueryRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.query_record_item, parent, false);
        QueryRecordViewHolder holder = new QueryRecordViewHolder(view);
        // Holders are marked not recyclable, so each row's texts and listener belong to one
        // record.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(QueryRecordViewHolder holder, int position) {

        holder.medicineNo.setText("医保报销编号：" + mRecordList.get(position).getCode());

        // A new formatter is built on each bind, with year-month-day followed by 24-hour time;
        // format throws if the time is null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String update_time = simpleDateFormat.format(mRecordList.get(position).getLastModifyTime());
        holder.recordUpdateTime.setText("更新时间：" + update_time);

        holder.recordState.setText("[" + mRecordList.get(position).getStatus() + "]");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is looked up at tap time through getAdapterPosition, not through the
                // position seen at bind.
                QueryRecordAdapter.this.enterDetail(mRecordList.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRecordList.size();
    }

    class QueryRecordViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView medicineNo;
        private AppCompatTextView recordUpdateTime;
        private AppCompatTextView recordState;

        public QueryRecordViewHolder(View itemView) {

            super(itemView);
            medicineNo =  itemView.findViewById(R.id.medicine_no);
            recordUpdateTime =  itemView.findViewById(R.id.record_update_time);
            recordState =  itemView.findViewById(R.id.record_state);
        }
    }

    public abstract void enterDetail(MedicineRecordBean medicineRecord);
}
