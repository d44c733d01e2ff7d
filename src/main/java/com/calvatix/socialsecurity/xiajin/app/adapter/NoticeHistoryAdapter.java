/*
 * Shows system notifications as rows of content text and release time. addAll appends rows after
 * those already held, and cleanData drops all of them; both redraw the whole list.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.SystemNotification;

import java.util.ArrayList;
import java.util.List;

public class NoticeHistoryAdapter extends RecyclerView.Adapter<NoticeHistoryAdapter.NoticeHistoryViewHolder> {
    /**
     * Owned by the adapter; addAll copies the given rows' elements into it, so later changes to
     * the caller's list do not show here.
     */
    private List<SystemNotification> dataList = new ArrayList<>();

    public void addAll(List<SystemNotification> rows) {
        dataList.addAll(rows);
        notifyDataSetChanged();
    }

    @Override
    public NoticeHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_history_item, parent, false);
        NoticeHistoryViewHolder viewHolder = new NoticeHistoryViewHolder(view);
        // Holders are marked non-recyclable, so a row scrolled into view gets a newly inflated
        // holder instead of a reused one.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NoticeHistoryViewHolder viewHolder, int position) {
        viewHolder.noticeContent.setText(dataList.get(position).getContent());
        // The release time is read by the holder's adapter position and the content by the bind
        // position; during a normal bind the two are equal.
        viewHolder.noticeTime.setText(dataList.get(viewHolder.getAdapterPosition()).getReleaseTime());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Swaps in a new empty list instead of clearing the old one, then redraws; the empty list
     * gives zero rows.
     */
    public void cleanData() {
        dataList = new ArrayList<>();
        notifyDataSetChanged();
    }

    class NoticeHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView noticeContent,noticeTime;

        public NoticeHistoryViewHolder(View itemView) {
            super(itemView);
            noticeContent= itemView.findViewById(R.id.notice_content);
            noticeTime=itemView.findViewById(R.id.notice_time);
        }
    }
}
