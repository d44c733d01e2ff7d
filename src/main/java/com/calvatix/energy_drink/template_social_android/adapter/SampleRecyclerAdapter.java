/*
 * Abstract adapter that shows area names as cards and highlights one chosen card. A tap reports
 * the area to the subclass through onAreaSelected, then records the position and redraws all rows
 * so only that card is highlighted. updateAreas replaces the contents of the list given to the
 * constructor in place.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.AreaBean;

import java.util.ArrayList;

public abstract class SampleRecyclerAdapter extends RecyclerView.Adapter {


    private ArrayList<AreaBean> areas;

    /**
     * The list is kept by reference; updateAreas later clears and refills this same list object.
     */
    public SampleRecyclerAdapter(ArrayList<AreaBean> areas) {
        this.areas = areas;
    }

    class SampleRecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public SampleRecyclerViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.simple_recycle_text);
        }
    }

    public void updateAreas(ArrayList<AreaBean> areas) {
        this.areas.clear();
        this.areas.addAll(areas);
        notifyDataSetChanged();
    }


    /**
     * Null until the first tap, so no card starts highlighted; updateAreas does not reset it, so
     * the same index stays highlighted in the new data.
     */
    private Integer selectedPosition;

    public SampleRecyclerViewHolder onCreateSampleViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_recycler_item, parent, false);
        SampleRecyclerViewHolder holder = new SampleRecyclerViewHolder(view);
        holder.setIsRecyclable(false);
        return holder;
    }


    public void onBindSampleViewHolder(SampleRecyclerViewHolder holder, int position) {
        // Falls back to the group name when the area's name is null or empty.
        if (TextUtils.isEmpty(areas.get(position).getName())) {
            holder.nameText.setText(areas.get(position).getGroupName());
        } else {
            holder.nameText.setText(areas.get(position).getName());
        }

        // The null check comes first because comparing a null Integer with an int would unbox it
        // and throw.
        if (selectedPosition != null && selectedPosition == position) {
            // The selected card gets white text on a light blue card; the row layout's root must
            // be a CardView for these casts to work.
            holder.nameText.setTextColor(Color.WHITE);
            ((CardView) holder.itemView).setCardBackgroundColor(holder.itemView.getResources().getColor(R.color.blue_light));
        } else {
            holder.nameText.setTextColor(Color.GRAY);
            ((CardView) holder.itemView).setCardBackgroundColor(holder.itemView.getResources().getColor(R.color.white));
        }

        // view click action
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            // Skips taps on a holder no longer tied to a position and taps made while the list is
            // empty.
            if (adapterPosition != RecyclerView.NO_POSITION && !areas.isEmpty()) {
                onAreaSelected(holder.itemView, areas.get(adapterPosition));
                selectedPosition = adapterPosition;
                // Rebinds every row so the previously highlighted card turns back to gray.
                notifyDataSetChanged();
            }
        });
    }


    public abstract void onAreaSelected(View view, AreaBean areaBean);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return onCreateSampleViewHolder(viewGroup, position);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindSampleViewHolder((SampleRecyclerViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        return areas.size();
    }
}
