/*
 * Shows comment or question items as one-line rows and hands the tapped CommentBean to a subclass
 * through toDetail. setQuestions replaces the whole list and redraws it; rows for null entries get
 * no text, listener or marker. A marker appears on the user's own items that were modified after
 * creation by someone other than the signed-in user, whose name is read from the shared
 * AppSingleton.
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
import com.calvatix.socialsecurity.xiajin.app.bean.CommentBean;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;

import java.util.ArrayList;

public abstract class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionListViewHolder> {

    private ArrayList<CommentBean> questions = new ArrayList<>();

    public void setQuestions(ArrayList<CommentBean> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public QuestionListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.questions_list_item, parent, false);
        QuestionListViewHolder holder = new QuestionListViewHolder(view);
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final QuestionListViewHolder holder, int position) {
        if (questions.get(position) != null) {
            // Work items show their title; all other items show their content.
            if (questions.get(position).isWork()) {
                holder.questionsTitle.setText(questions.get(position).getTitle());
            } else {
                holder.questionsTitle.setText(questions.get(position).getContent());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toDetail(questions.get(holder.getAdapterPosition()));
                }
            });

            // All conditions must hold for the marker: the item is the user's own, both times are
            // present, lastModifyTime is later than createTime, and the item's userName differs
            // from the current user's. The null checks come first so the times are compared only
            // when both exist. For example, createTime 100 and lastModifyTime 200 with another
            // user's name shows the marker, while equal times do not.
            if (questions.get(position).isMine() && questions.get(position).getLastModifyTime() != null
                    && questions.get(position).getCreateTime() != null
                    && (questions.get(position).getLastModifyTime() > questions.get(position)
                    .getCreateTime()) && !questions.get(position).getUserName()
                    .equals(AppSingleton.getInstance().getUserBaseInfo().getUserName())) {
                holder.isRead.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    class QuestionListViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.questions_title)
        TextView questionsTitle;

        @Nullable
        @BindView(R.id.is_read)
        ImageView isRead;

        public QuestionListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Subclasses receive the tapped item, looked up by the row's position when the tap happens.
     */
    protected abstract void toDetail(CommentBean commentBean);
}
