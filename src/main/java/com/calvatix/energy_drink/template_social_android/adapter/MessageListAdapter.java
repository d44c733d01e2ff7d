/*
 * Renders a chat-like list in which each MessageBean becomes either a received row or a sent row.
 * getItemViewType picks the kind from whether the message has a title, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills the row after checking the holder's class. A
 * received row shows the title plus every detail line; a sent row shows only the content of its
 * first detail. The message list is kept by reference from the constructor.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.MessageBean;
import com.calvatix.energy_drink.template_social_android.bean.MessageDetailBean;

import java.util.ArrayList;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<MessageBean> messages;
    private LayoutInflater inflater;

    /**
     * Row for view type 0: a title and a multi-line body built from the message's detail list.
     */
    private class ReceivedViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView titleView;
        private AppCompatTextView contentView;

        ReceivedViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.msg_title);
            contentView = itemView.findViewById(R.id.msg_content);
        }
    }

    private class SendViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView contentView;

        SendViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.send_msg_content);
        }
    }

    public MessageListAdapter(Context context, ArrayList<MessageBean> messages){
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    // Messages with a title are received messages (type 0), the others were sent (type 1)
    @Override
    public int getItemViewType(int position) {
        if (messages.get(position).getTitle() != null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 comes from getItemViewType for titled messages; any other value gets the sent
        // layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.received_message, parent, false);
            holder = new ReceivedViewHolder(view);
            // Both branches mark the holder non-recyclable, so no row is reused for another
            // message.
            holder.setIsRecyclable(false);
        } else {
            View view = inflater.inflate(R.layout.sended_message, parent, false);
            holder = new SendViewHolder(view);
            holder.setIsRecyclable(false);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReceivedViewHolder) {
            ((ReceivedViewHolder) holder).titleView.setText(messages.get(holder.getAdapterPosition())
                    .getTitle());
            // Each detail becomes one line made of sort id, a space, then content, so sortId 1
            // with content "Paid" gives "1 Paid\n"; the body keeps a trailing newline, and an
            // empty detail list leaves it blank.
            StringBuilder builder = new StringBuilder();
            for (MessageDetailBean bean : messages.get(holder.getAdapterPosition()).getList()) {
                builder.append(bean.getSortId()).append(" ").append(bean.getContent()).append("\n");
            }
            ((ReceivedViewHolder) holder).contentView.setText(builder.toString());
        } else if (holder instanceof SendViewHolder) {
            ((SendViewHolder) holder).contentView.setText(messages.get(position).getList()
                    .get(0).getContent());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
