/*
 * Shows the replies to one feedback question as a RecyclerView list, one feedback_reply_item row
 * per QuestionComments entry, each a fixed prefix followed by the reply's revert content. Rows are
 * inflated from the parent's context, so no Context is passed in, and the given list is kept by
 * reference.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.QuestionComments;

import java.util.List;

public class FeedbackReplyListAdapter extends RecyclerView.Adapter {

    private List<QuestionComments> replies;

    class FeedbackReplyViewHolder extends RecyclerView.ViewHolder {
        private TextView replyView;

        public FeedbackReplyViewHolder(View itemView) {
            super(itemView);

            replyView = itemView.findViewById(R.id.reply_text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FeedbackReplyViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    public FeedbackReplyListAdapter(List<QuestionComments> replies) {
        this.replies = replies;
    }

    public FeedbackReplyViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_reply_item, parent, false);

        FeedbackReplyViewHolder holder = new FeedbackReplyViewHolder(convertView);
        // Marked non-recyclable, so every row gets its own holder that is bound for a single
        // position.
        holder.setIsRecyclable(false);
        return holder;
    }

    public void bindHolder(FeedbackReplyViewHolder holder, int position) {
        // The item is read by getAdapterPosition rather than the position argument; during a
        // normal bind the two are equal.
        holder.replyView.setText("阳光人社:" + replies.get(holder.getAdapterPosition()).getRevertContent());
    }
}
