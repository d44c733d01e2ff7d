/*
 * Lists AreaBean items as cards and highlights the one tapped last. Each row shows the area name,
 * or the group name when the name is empty. A tap hands the area to the subclass through
 * onAreaPicked and records its position in selectedItemPosition. It then rebinds all rows so only
 * that card gets the highlight colors.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.AreaBean;

import java.util.ArrayList;

public abstract class SampleRecyclerAdapter extends RecyclerView.Adapter<SampleRecyclerAdapter.SampleRecyclerViewHolder> {
    /**
     * This stays null until the first tap, so no card is highlighted at first. Because it holds a
     * position, the highlight stays on the same index after setDataList replaces the items.
     */
    private Integer selectedItemPosition;
    private ArrayList<AreaBean> mDataList;

    public SampleRecyclerAdapter(ArrayList<AreaBean> dataList) {
        mDataList = dataList;
    }

    /**
     * The new items are copied into the list held since construction, so the constructor's list
     * changes too. Passing that same list here clears it before the copy, leaving it empty.
     */
    public void setDataList(ArrayList<AreaBean> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public SampleRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_recycler_item, parent, false);
        SampleRecyclerViewHolder viewHolder = new SampleRecyclerViewHolder(view);
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SampleRecyclerViewHolder holder, int position) {

        if (TextUtils.isEmpty(mDataList.get(position).getName())) {
            holder.textView.setText(mDataList.get(position).getGroupName());
        } else {
            holder.textView.setText(mDataList.get(position).getName());
        }
        // selectedItemPosition is an Integer, and == against the int position unboxes it, so this
        // compares values. For example, a stored 3 matches row 3.
        if (selectedItemPosition != null && (selectedItemPosition == position)) {
            holder.textView.setTextColor(Color.WHITE);
            ((CardView) holder.itemView).setCardBackgroundColor(holder.itemView.getResources().getColor(R.color.blue_light));
        } else {
            holder.textView.setTextColor(Color.GRAY);
            ((CardView) holder.itemView).setCardBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
        }
        holder.itemView.setOnClickListener(view -> {
            // Taps are ignored while the holder has no position, such as during a removal, and
            // when the list is empty.
            if (!mDataList.isEmpty() && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onAreaPicked(holder.itemView, mDataList.get(holder.getAdapterPosition()));
                selectedItemPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Called before the selection moves, with the tapped card's view and its area.
     */
    public abstract void onAreaPicked(View view, AreaBean area);

    class SampleRecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SampleRecyclerViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.simple_recycle_text);

        }
    }
}
