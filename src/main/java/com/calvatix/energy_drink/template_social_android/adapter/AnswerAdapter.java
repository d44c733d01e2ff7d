/*
 * Shows a list of CommentDetail answers, one row each, with the responder's name, the content, an
 * optional photo loaded by Picasso into a zoomable button, and the reply day. View fields are
 * bound by ButterKnife through the matching ViewBinding class. Every row gets a fresh,
 * non-recycled holder.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.CommentDetail;
import com.squareup.picasso.Picasso;
import com.vatsal.imagezoomer.ImageZoomButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AnswerAdapter extends RecyclerView.Adapter{
	private ArrayList<CommentDetail> answers = new ArrayList<>();




	@Override
	public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		AnswerViewHolder holder = null;
		// create a new view
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_list_item, parent, false);
		holder = new AnswerViewHolder(view);
		// Recycling is off, so a photo view hidden for one answer is never reused for another row.
		holder.setIsRecyclable(false);
		return holder;
	}

	class AnswerViewHolder extends RecyclerView.ViewHolder {
		@Nullable
		@BindView(R.id.answer_user_name)
		TextView answerUserName;
		@Nullable
		@BindView(R.id.answer_extra_photo)
		ImageZoomButton answerExtraPhoto;
		@Nullable
		@BindView(R.id.answer_content)
		TextView answerContent;
		@Nullable
		@BindView(R.id.answer_time)
		TextView answerTime;

		AnswerViewHolder(View view) {
			super(view);
			// Fills the @BindView fields of this holder from the given view.
			ButterKnife.bind(this, view);
		}


	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((AnswerViewHolder) holder, position);
	}


	public void bindItem(final AnswerViewHolder holder, int position) {
		holder.answerUserName.setText("反馈人：" + answers.get(holder.getAdapterPosition()).getUserName());
		// A null content shows as empty after the prefix, but a null user name is concatenated as
		// the text "null".
		holder.answerContent.setText("内容：" + (answers.get(holder.getAdapterPosition()).getContent() == null ? "" : answers.get(holder.getAdapterPosition()).getContent()));
		// Only a non-empty url loads into the photo button; a null or empty url hides the button.
		if(!TextUtils.isEmpty(answers.get(holder.getAdapterPosition()).getUrl())){
			Picasso.with(holder.itemView.getContext())
					.load(answers.get(holder.getAdapterPosition()).getUrl())
					.into(holder.answerExtraPhoto);
		}else{
			holder.answerExtraPhoto.setVisibility(View.GONE);
		}
		// createTime is taken as epoch milliseconds by Date and shown as yyyy-MM-dd; when it is
		// null the time view is left unset.
		if(answers.get(holder.getAdapterPosition()).getCreateTime() != null){
			holder.answerTime.setText("回复时间：" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
					.format(new Date(answers.get(holder.getAdapterPosition()).getCreateTime())));
		}

	}

	public AnswerAdapter() {

	}

	@Override
	public int getItemCount() {
		return answers.size();
	}

}
