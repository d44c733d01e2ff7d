/*
 * Shows a list of category names as rows, each with a matching icon, and passes the tapped name to
 * a subclass through toDetail. Callers supply the names with setCategoryNameList, which replaces
 * the list and redraws every row. getItemCount and the bind step both read that same list, so
 * changing it elsewhere needs a notify call before rows catch up.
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

import java.util.ArrayList;

public abstract class QuestionCategoryAdapter extends RecyclerView.Adapter<QuestionCategoryAdapter.QuestionCategoryViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before any names are set.
     */
    private ArrayList<String> categoryNameList = new ArrayList<>();

    public void setCategoryNameList(ArrayList<String> categoryNameList) {
        this.categoryNameList = categoryNameList;
        notifyDataSetChanged();
    }

    @Override
    public QuestionCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_category_item, parent, false);
        QuestionCategoryViewHolder holder = new QuestionCategoryViewHolder(view);
        // Holders are marked not recyclable, so each row keeps the holder it was created with.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final QuestionCategoryViewHolder holder, int position) {
        holder.name.setText(categoryNameList.get(holder.getAdapterPosition()));
        // Picks the icon by exact text match against the four known category names; any other name
        // leaves the icon as the layout defines it.
        switch (categoryNameList.get(holder.getAdapterPosition())) {
            case "新参保":
                holder.icon.setImageResource(R.drawable.ic_question_new_insure);
                break;
            case "续保缴费":
                holder.icon.setImageResource(R.drawable.ic_question_renew_pay);
                break;
            case "退休认证":
                holder.icon.setImageResource(R.drawable.ic_question_retire_auth);
                break;
            case "综合查询":
                holder.icon.setImageResource(R.drawable.ic_question_general_query);
                break;
            default:
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position when the tap happens, so the name passed matches the row's
                // current place in the list.
                toDetail(categoryNameList.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryNameList.size();
    }

    class QuestionCategoryViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id.category_icon)
        ImageView icon;

        @Nullable
        @BindView(R.id.category_name)
        TextView name;

        public QuestionCategoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Subclasses decide what a tap on a category row does; they receive that row's name string.
     */
    protected abstract void toDetail(String category);
}
