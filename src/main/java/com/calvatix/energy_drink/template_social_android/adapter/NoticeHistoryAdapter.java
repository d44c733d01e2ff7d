/*
 * Shows system notifications as notice_history_item rows with their content and release time. The
 * adapter owns its list and only grows it: addNotices appends a batch and redraws, and nothing in
 * the adapter removes entries.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.SystemNotification;

import java.util.ArrayList;
import java.util.List;

public class NoticeHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, and entries arrive only through addNotices.
     */
    private List<SystemNotification> notices = new ArrayList<>();

    class NoticeHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private TextView timeView;

        public NoticeHistoryViewHolder(View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.notice_content);
            timeView = itemView.findViewById(R.id.notice_time);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NoticeHistoryViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public void addNotices(List<SystemNotification> list) {
        // Appends rather than replaces, so passing the same batch twice shows each of its notices
        // twice.
        notices.addAll(list);
        notifyDataSetChanged();
    }

    public NoticeHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notice_history_item, parent, false);
        NoticeHistoryViewHolder holder = new NoticeHistoryViewHolder(convertView);
        // Non-recyclable, so each row is bound for a single position.
        holder.setIsRecyclable(false);
        return holder;
    }

    public void bindHolder(NoticeHistoryViewHolder holder, int position) {
        // The content is read by the position argument and the release time by getAdapterPosition;
        // both point to the same notice during a normal bind.
        holder.contentView.setText(notices.get(position).getContent());
        holder.timeView.setText(notices.get(holder.getAdapterPosition()).getReleaseTime());
    }
}
