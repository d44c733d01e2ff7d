/*
 * Shows the replies to a feedback question, one row for each QuestionComments entry, with the
 * reply content after a fixed label prefix. The list from the constructor is read directly, and
 * holders are not recycled.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionComments;

import java.util.List;

public class FeedbackReplyListAdapter extends RecyclerView.Adapter<FeedbackReplyListAdapter.FeedbackReplyViewHolder> {

    private List<QuestionComments> questionCommentsList;


    public FeedbackReplyListAdapter(List<QuestionComments> questionCommentsList) {
        this.questionCommentsList = questionCommentsList;
    }

    @Override
    public FeedbackReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_reply_item, parent, false);
        FeedbackReplyViewHolder holder = new FeedbackReplyViewHolder(view);
        // Holders that cannot be recycled stay out of RecyclerView's reuse pool, so each holder
        // stays with the row it was made for.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(FeedbackReplyViewHolder holder, int position) {
        // If the reply content is null, string concatenation appends the text "null".
        holder.replyText.setText("阳光人社:" + questionCommentsList.get(holder.getAdapterPosition()).getRevertContent());
    }

    @Override
    public int getItemCount() {
        return questionCommentsList.size();
    }

    class FeedbackReplyViewHolder extends RecyclerView.ViewHolder {

        private TextView replyText;

        public FeedbackReplyViewHolder(View itemView) {
            super(itemView);
            replyText = itemView.findViewById(R.id.reply_text);
        }
    }

}
