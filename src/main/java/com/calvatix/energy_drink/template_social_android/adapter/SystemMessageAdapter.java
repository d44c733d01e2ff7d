/*
 * Shows system messages as rows of release time, title and content, read from the list given to
 * the constructor. Rows are display only: no click handling is attached. The framework callbacks
 * cast and forward to the typed create and bind methods, which assume every holder is this
 * adapter's own type.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.SystemMessage;

import java.util.List;

/*
 *系统消息数据适配器
 */
public class SystemMessageAdapter extends RecyclerView.Adapter {


    private List<SystemMessage> messages;

    public SystemMessageAdapter(List<SystemMessage> messages) {
        // Stored by reference, so messages the caller adds to this list show up once the adapter
        // is notified.
        this.messages = messages;
    }


    class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView titleText;
        private TextView contentText;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.message_time);
            titleText = itemView.findViewById(R.id.message_title);
            contentText = itemView.findViewById(R.id.message_content);
        }
    }

    public SystemMessageViewHolder onCreateMessageViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.system_message_item, parent, false);
        SystemMessageViewHolder holder = new SystemMessageViewHolder(view);
        // Marked non-recyclable, so a holder is not reused for another message.
        holder.setIsRecyclable(false);
        return holder;
    }


    public void onBindMessageViewHolder(SystemMessageViewHolder holder, int position) {
        // All three fields are read through the holder's adapter position, not the position
        // argument.
        holder.timeText.setText(messages.get(holder.getAdapterPosition()).getReleaseTime());
        holder.titleText.setText(messages.get(holder.getAdapterPosition()).getTitle());
        holder.contentText.setText(messages.get(holder.getAdapterPosition()).getContent());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return onCreateMessageViewHolder(viewGroup, position);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindMessageViewHolder((SystemMessageViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        // One row per message; an empty list shows nothing.
        return messages.size();
    }

}
