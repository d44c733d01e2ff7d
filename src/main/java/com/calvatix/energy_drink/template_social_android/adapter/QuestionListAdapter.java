/*
 * Declares an abstract list adapter whose row holder carries a title text and a read-state image,
 * filled in by the matching view binding class rather than by the holder itself.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.CommentBean;

import java.util.ArrayList;

public abstract class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionListViewHolder> {
    private ArrayList<CommentBean> comments = new ArrayList<>();

    class QuestionListViewHolder extends RecyclerView.ViewHolder {
        /**
         * Marked nullable so the binding looks the view up optionally and leaves the field null
         * when the row layout has no such view.
         */
        @Nullable
        @BindView(R.id.questions_title)
        TextView questionsTitle;

        @Nullable
        @BindView(R.id.is_read)
        ImageView isRead;

        protected QuestionListViewHolder(View itemView) {
            super(itemView);
        }
    }
}
