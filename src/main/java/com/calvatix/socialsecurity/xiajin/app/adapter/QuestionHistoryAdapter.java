/*
 * Lists a user's submitted questions with their content, a labelled code line and the feedback
 * time, plus a marker for answered but unread ones. The list given to the constructor is kept by
 * reference and drives both the row count and each row's text. Taps go to an optional
 * OnItemClickEvent listener, which gets the tapped QuestionWithUser after the marker is hidden.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionWithUser;

import java.util.ArrayList;
import java.util.List;

public class QuestionHistoryAdapter extends RecyclerView.Adapter<QuestionHistoryAdapter.QuestionHistoryViewHolder> {

    /**
     * Held by reference, so edits made by the caller appear in rows only after the caller notifies
     * this adapter.
     */
    private List<QuestionWithUser> questionWithUserList;

    private OnItemClickEvent onItemClickEvent;

    public QuestionHistoryAdapter(ArrayList<QuestionWithUser> questionWithUserList) {
        this.questionWithUserList = questionWithUserList;
    }

    @Override
    public QuestionHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.questions_list_item, parent, false);
        QuestionHistoryViewHolder holder = new QuestionHistoryViewHolder(view);
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final QuestionHistoryViewHolder holder, int position) {
        // The marker shows only when isReply is "1" and isRead is "0". A replied, unread question
        // shows it, while a replied and read one ("1", "1") or an unanswered one hides it.
        if(questionWithUserList.get(position).getIsReply().equals("1") && questionWithUserList.get(position).getIsRead().equals("0")) {
            holder.isRead.setVisibility(View.VISIBLE);
        } else {
            holder.isRead.setVisibility(View.GONE);
        }
        holder.questionsTitle.setText(questionWithUserList.get(holder.getAdapterPosition()).getContent());
        // Prefixes the question code with a fixed label, so the row reads as the label followed by
        // the code.
        holder.questionsCode.setText("问题编号：" + questionWithUserList.get(holder.getAdapterPosition()).getQuestionCode());
        holder.questionsTime.setText(questionWithUserList.get(holder.getAdapterPosition()).getFeedbackTime());
        holder.itemView.setOnClickListener(view -> {
            // Ignores taps when no listener is set or when the row no longer has a valid adapter
            // position, such as while it is being removed.
            if(onItemClickEvent != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Hides the marker on screen at once; the item's isRead value is not changed here,
                // so a later rebind of unchanged data shows it again.
                holder.isRead.setVisibility(View.GONE);
                onItemClickEvent.onItemClick(questionWithUserList.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return questionWithUserList.size();
    }

    class QuestionHistoryViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id.questions_title)
        TextView questionsTitle;

        @Nullable
        @BindView(R.id.questions_code)
        TextView questionsCode;

        @Nullable
        @BindView(R.id.questions_time)
        TextView questionsTime;

        @Nullable
        @BindView(R.id.is_read)
        ImageView isRead;

        public QuestionHistoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Callback for row taps; receives the item at the tapped row's current position.
     */
    public interface OnItemClickEvent {
        void onItemClick(QuestionWithUser questionWithUser);
    }

    public void setOnItemClickEvent(OnItemClickEvent onItemClickEvent) {
        this.onItemClickEvent = onItemClickEvent;
    }
}
