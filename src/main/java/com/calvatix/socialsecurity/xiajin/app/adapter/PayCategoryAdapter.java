/*
 * Shows pay categories as a single-choice list, with a list of flags aligned to the categories by
 * index. A tap clears every flag, sets the tapped row's flag, reports the position to the listener
 * and redraws every row. Row 0 is painted as selected on its first bind while its flag stays
 * false, so the default highlight is visual only and the next full redraw follows the flags.
 * Holders are marked non-recyclable.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;

import java.util.ArrayList;

public class PayCategoryAdapter extends RecyclerView.Adapter<PayCategoryAdapter.PayCategoryViewHolder> {
    private ArrayList<PayCategory> categories;
    private LayoutInflater inflater;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * One flag per category with matching indexes. It is sized once in the constructor, so it
     * stays in step only while the category list keeps that size.
     */
    private ArrayList<Boolean> isClicked = new ArrayList<>();
    /**
     * Stays true until position 0 has been bound once, and lets row 0 show as selected before any
     * tap.
     */
    private boolean isInit = true;

    public PayCategoryAdapter(Context context, ArrayList<PayCategory> list) {
        categories = list;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < list.size(); i++) {
            isClicked.add(false);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @NonNull
    @Override
    public PayCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PayCategoryViewHolder viewHolder;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item, parent, false);
        viewHolder = new PayCategoryViewHolder(view);
        // Holders are never recycled, so rows that scroll away are discarded instead of being
        // rebound for another position.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PayCategoryViewHolder holder, int position) {
        holder.categoryText.setText(categories.get(position).getPayGrade());
        // The flag is read by adapter position. During a normal bind this equals position.
        if (isClicked.get(holder.getAdapterPosition())) {
            holder.itemView.setBackgroundColor(Color.parseColor("#f6fbff"));
            holder.selectedIcon.setImageResource(R.drawable.ic_checked);
            holder.categoryText.setBackgroundDrawable(holder.itemView.getContext()
                    .getResources().getDrawable(R.drawable.blue_corner_shape));
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.selectedIcon.setImageDrawable(null);
            holder.categoryText.setBackgroundDrawable(holder.itemView.getContext()
                    .getResources().getDrawable(R.drawable.corner_shape));
        }

        //在对数据赋值完成后，再设置点击事件
        if (onItemSelectedListener != null) {
            // The listener is attached only when one was already set at bind time, so set it
            // before the list is first shown. After a tap at most one flag is true. If the row is
            // no longer in the adapter, all flags stay false and NO_POSITION is still passed on.
            holder.itemView.setOnClickListener(v -> {
                for (int i = 0; i < isClicked.size(); i++) {
                    isClicked.set(i, false);
                }
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    isClicked.set(holder.getAdapterPosition(), true);
                }
                onItemSelectedListener.onItemSelected(holder.getAdapterPosition());
                // Redraws everything because the previously selected row is not remembered
                // separately.
                notifyDataSetChanged();
            });
        }

            // This check runs after the flag-based styling and overrides it for row 0, once only.
            // For example, with three categories the first bind of row 0 paints it white and then
            // highlights it. After a tap on row 2, the redraw follows row 0's false flag and turns
            // it white.
            if (isInit && position == 0) {
                holder.itemView.setBackgroundColor(Color.parseColor("#f6fbff"));
                holder.selectedIcon.setImageResource(R.drawable.ic_checked);
                holder.categoryText.setBackgroundDrawable(holder.itemView.getContext()
                        .getResources().getDrawable(R.drawable.blue_corner_shape));
                isInit = false;
            }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class PayCategoryViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView categoryText;
        private ImageView selectedIcon;

        public PayCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.category_item_text);
            selectedIcon = itemView.findViewById(R.id.category_select_icon);
        }
    }

    /**
     * Receives the adapter position of the tapped row. That value can be NO_POSITION.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
