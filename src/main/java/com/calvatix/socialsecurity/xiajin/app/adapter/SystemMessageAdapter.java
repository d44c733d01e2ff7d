/*
 * Shows notice messages as cards with a reformatted time, a title and content, dimming read
 * messages and hiding empty fields. setData swaps in a whole new list and redraws. Tapping a card
 * opens SystemMessageDetailActivity with the message fields as extras. It then marks that message
 * read in memory and refreshes every row so the color change shows.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.NoticeMsgDetailBean;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SystemMessageDetailActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.SystemMessageViewHolder> {

    private Context mContext;
    private List<NoticeMsgDetailBean> systemMessageList;

    public SystemMessageAdapter(Context mContext, List<NoticeMsgDetailBean> systemMessageList) {
        this.mContext = mContext;
        this.systemMessageList = systemMessageList;
    }

    /**
     * This replaces the list reference and redraws every row, with no per-item diff. The list must
     * be non-null because getItemCount calls size on it.
     */
    public void setData(List<NoticeMsgDetailBean> systemMessageList) {
        this.systemMessageList = systemMessageList;
        notifyDataSetChanged();
    }

    @Override
    public SystemMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SystemMessageViewHolder viewHolder = new SystemMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.system_message_item, parent, false));
        // Marking each holder non-recyclable stops RecyclerView from reusing it for other
        // positions.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SystemMessageViewHolder holder, final int position) {

        // createTime is parsed as a local time with a literal T separator and rewritten without
        // the T and without seconds, for example yyyy-MM-dd'T'HH:mm:ss becomes yyyy-MM-dd HH:mm.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        final NoticeMsgDetailBean message = systemMessageList.get(position);
        if (message != null) {
            // A createTime that is null or fails to parse is caught and only logged, and the time
            // text is left unchanged.
            try {
                String newTimeStr = newDateFormat.format(dateFormat.parse(message.createTime));
                holder.msgTime.setText(newTimeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Read messages show all three texts in dark gray. Unread messages use black for the
            // title and text_030303 for the content and time.
            if (message.markRead) {
                holder.msgTitle.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
                holder.msgContent.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
                holder.msgTime.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
            } else {
                holder.msgTitle.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.msgContent.setTextColor(mContext.getResources().getColor(R.color.text_030303));
                holder.msgTime.setTextColor(mContext.getResources().getColor(R.color.text_030303));


            }

            // An empty or null title hides its view, so the card shrinks instead of showing a
            // blank line. The content view below follows the same rule.
            if (TextUtils.isEmpty(message.title)) {
                holder.msgTitle.setVisibility(View.GONE);
            } else {
                holder.msgTitle.setVisibility(View.VISIBLE);
                holder.msgTitle.setText(message.title);
            }

            if (TextUtils.isEmpty(message.content)) {
                holder.msgContent.setVisibility(View.GONE);
            } else {
                holder.msgContent.setVisibility(View.VISIBLE);
                holder.msgContent.setText(message.content);
            }

            // The listener captures this message object, so the tap acts on the same instance that
            // the list holds.
            holder.cardView.setOnClickListener((v) -> {

                Intent intent = new Intent(mContext, SystemMessageDetailActivity.class);
                intent.putExtra("noticeUserId", message.noticeUserId);
                intent.putExtra("id", message.id);
                intent.putExtra("url", message.url);
                intent.putExtra("content", message.content);
                intent.putExtra("title", message.title);
                intent.putExtra("type", message.type);
                intent.putExtra("markRead", message.markRead);
                intent.putExtra("time", message.createTime);
                mContext.startActivity(intent);
                // The flag is set after the detail screen starts and only changes the in-memory
                // bean. notifyDataSetChanged then rebinds all rows so this card turns gray.
                message.markRead = true;

                notifyDataSetChanged();


            });
        }
    }

    @Override
    public int getItemCount() {
        return systemMessageList.size();
    }

    class SystemMessageViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView msgTime, msgTitle, msgContent;
        private ImageView rightIv;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            msgTime = itemView.findViewById(R.id.message_time);
            msgTitle = itemView.findViewById(R.id.message_title);
            msgContent = itemView.findViewById(R.id.message_content);
            cardView = itemView.findViewById(R.id.card_view);
            rightIv = itemView.findViewById(R.id.right_iv);

        }

    }

}
