/*
 * Shows feedback replies in a RecyclerView from a list of CommentDetail given through setComments.
 * Each row writes the replier's name and the content, using an empty string when the content is
 * null. It loads a photo with Picasso when the URL is non-empty, and writes the creation date when
 * present. The holder's views are bound by ButterKnife in its constructor.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CommentDetail;
import com.squareup.picasso.Picasso;
import com.vatsal.imagezoomer.ImageZoomButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {

    /**
     * Starts empty so getItemCount works before setComments. setComments replaces it with the
     * caller's list and redraws.
     */
    private ArrayList<CommentDetail> comments = new ArrayList<>();

    public void setComments(ArrayList<CommentDetail> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_list_item, parent, false);
        AnswerViewHolder answerViewHolder = new AnswerViewHolder(view);
        // Holders are never recycled, so a photo view hidden for one reply is not reused on a row
        // that has a photo.
        answerViewHolder.setIsRecyclable(false);
        return answerViewHolder;
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int position) {
        holder.answerUserName.setText("反馈人：" + comments.get(holder.getAdapterPosition()).getUserName());
        holder.answerContent.setText("内容：" + (comments.get(holder.getAdapterPosition()).getContent() == null ? ""
                : comments.get(holder.getAdapterPosition()).getContent()));

        if (!TextUtils.isEmpty(comments.get(holder.getAdapterPosition()).getUrl())) {
            Picasso.with(holder.itemView.getContext()).load(comments.get(holder.getAdapterPosition()).getUrl())
                    .into(holder.answerExtraPhoto);
        }else{
            holder.answerExtraPhoto.setVisibility(View.GONE);
        }

        // createTime is read as milliseconds since the epoch and formatted as yyyy-MM-dd in the
        // device's time zone. For example, 86400000 gives 1970-01-02 under UTC. A null time leaves
        // the time view as inflated.
        if (comments.get(holder.getAdapterPosition()).getCreateTime() != null) {
            holder.answerTime.setText("回复时间：" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date(comments.get(holder.getAdapterPosition()).getCreateTime())));
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    class AnswerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.answer_user_name)
        @Nullable
        TextView answerUserName;

        @BindView(R.id.answer_extra_photo)
        @Nullable
        ImageZoomButton answerExtraPhoto;

        @BindView(R.id.answer_content)
        @Nullable
        TextView answerContent;

        @BindView(R.id.answer_time)
        @Nullable
        TextView answerTime;

        AnswerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
