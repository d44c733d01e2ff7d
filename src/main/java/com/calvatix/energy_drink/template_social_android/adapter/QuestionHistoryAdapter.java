/*
 * Lists a user's submitted questions, each row showing the content, question code and submission
 * time from a QuestionWithUser. ButterKnife binds the holder's views in its constructor,
 * onBindViewHolder writes the three texts, and a row tap hands the current question to the
 * OnItemClickEvent listener set through setOnItemClickListener. The adapter reads the caller's
 * list directly, so changes to it need a notify call to appear.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.QuestionWithUser;

import java.util.ArrayList;
import java.util.List;

public class QuestionHistoryAdapter extends RecyclerView.Adapter<QuestionHistoryAdapter.QuestionHistoryViewHolder> {

    OnItemClickEvent listener;

    public static interface OnItemClickEvent {
        void onItemClick(QuestionWithUser question);
    }

    /**
     * Holds the list passed to the constructor by reference, not a copy.
     */
    List<QuestionWithUser> questions;

    public QuestionHistoryAdapter(ArrayList<QuestionWithUser> questions) {
        this.questions = questions;
    }

    @Override
    public QuestionHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.questions_list_item, viewGroup, false);
        QuestionHistoryViewHolder holder = new QuestionHistoryViewHolder(view);
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final QuestionHistoryViewHolder holder, int i) {
        // Each text reads the question at the holder's adapter position; the code and time get
        // fixed Chinese label prefixes before the value.
        holder.questionsTitle.setText(questions.get(holder.getAdapterPosition()).getContent());
        holder.questionsCode.setText("问题编号：" + questions.get(holder.getAdapterPosition()).getQuestionCode());
        holder.questionsTime.setText("提交时间：" + questions.get(holder.getAdapterPosition()).getFeedbackTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time; NO_POSITION means the item was removed or is
                // waiting for layout, so the tap is ignored, as it is when no listener is set.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(questions.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public void setOnItemClickListener(OnItemClickEvent listener) {
        this.listener = listener;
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

        public QuestionHistoryViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView before onBindViewHolder uses them.
            ButterKnife.bind(this, itemView);
        }
    }
}
