/*
 * Abstract base adapter for question categories, declaring a holder whose icon and name fields are
 * bound by id through ButterKnife annotations. The fields are @Nullable, so layouts without those
 * ids leave them null; subclasses provide view creation, binding and the item count.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.calvatix.energy_drink.template_social_android.R;

import java.util.ArrayList;

public abstract class QuestionCategoryAdapter extends RecyclerView.Adapter<QuestionCategoryAdapter.QuestionCategoryViewHolder> {

    private ArrayList<String> items = new ArrayList<>();

    class QuestionCategoryViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.category_icon)
        ImageView icon;

        @Nullable
        @BindView(R.id.category_name)
        TextView name;

        protected QuestionCategoryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
