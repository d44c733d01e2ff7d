/*
 * Binds a list of message beans to card rows and opens a detail screen when a card is tapped. Each
 * row hides its title or body text when that field is empty. The list is held by reference and
 * swapped wholesale through setData, which redraws every row. The constructor's context launches
 * the detail activity, and each card's click listener captures the bean bound at that moment,
 * copying its fields into intent extras.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.MessageBean;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SystemMessageDetailActivity;

import java.util.ArrayList;

public class NoticeMessageAdapter extends RecyclerView.Adapter<NoticeMessageAdapter.ViewHolder> {
    /**
     * Shared with the caller by reference; getItemCount reads its size directly, so every change
     * to it needs a notify call to reach the screen.
     */
    private ArrayList<MessageBean> mMessageList;
    private Context mContext;

    public NoticeMessageAdapter(Context context, ArrayList<MessageBean> messageBeanList) {
        this.mMessageList = messageBeanList;
        this.mContext = context;
    }

    /**
     * Replaces the backing list by reference rather than copying it, then redraws all rows,
     * because the old and new lists are not compared.
     */
    public void setData(ArrayList<MessageBean> list) {
        this.mMessageList = list;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_notice_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        MessageBean message = mMessageList.get(position);
        // A null entry still counts as a row but binds nothing, so its views are left as they
        // were.
        if (message != null) {
            viewHolder.msgTime.setText(message.createTime);
            // Visibility is set in both branches because holders are reused; a title hidden for
            // one message must be shown again when the same view later binds a message that has
            // one.
            if (TextUtils.isEmpty(message.title)) {
                viewHolder.msgTitle.setVisibility(View.GONE);
            } else {
                viewHolder.msgTitle.setVisibility(View.VISIBLE);
                viewHolder.msgTitle.setText(message.title);
            }
            if (TextUtils.isEmpty(message.message)) {
                viewHolder.msgContent.setVisibility(View.GONE);
            } else {
                viewHolder.msgContent.setVisibility(View.VISIBLE);
                viewHolder.msgContent.setText(message.message);
            }
            // The lambda captures this bind's message, so a tap opens the message the row showed
            // when it was last bound. The detail screen reads each field under the string keys
            // below.
            viewHolder.cardView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, SystemMessageDetailActivity.class);
                intent.putExtra("id", message.id);
                intent.putExtra("content", message.message);
                intent.putExtra("title", message.title);
                intent.putExtra("isJump", message.isJump);
                intent.putExtra("bizName", message.shortName);
                intent.putExtra("bizPic", message.iconUrl);
                intent.putExtra("target", message.target);
                intent.putExtra("targetType", message.targetType);
                intent.putExtra("time", message.createTime);
                mContext.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    /**
     * Looks up the four row views once per inflated layout so that binding does not search the
     * view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView msgTime;
        private TextView msgTitle;
        private TextView msgContent;
        private CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            msgTime = itemView.findViewById(R.id.message_time);
            msgTitle = itemView.findViewById(R.id.message_title);
            msgContent = itemView.findViewById(R.id.message_content);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
