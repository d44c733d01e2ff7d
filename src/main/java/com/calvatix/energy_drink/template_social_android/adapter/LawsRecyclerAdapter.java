/*
 * Lists LawsBean entries as laws_list_item rows showing title, creation time and type, and reports
 * taps through an optional OnItemClickListener. The listener must be set before rows are bound,
 * because bindHolder attaches a click handler only when one is present. The holders here stay
 * recyclable, so the click handler looks up the row's current position at tap time instead of
 * capturing the bind position.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.LawsBean;

import java.util.List;

public class LawsRecyclerAdapter extends RecyclerView.Adapter {
    List<LawsBean> laws;
    private LayoutInflater inflater;
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(LawsBean law);
    }


    class LawsListViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView publishTimeView;
        private TextView typeView;

        public LawsListViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.news_image);
            publishTimeView = itemView.findViewById(R.id.publish_time);
            titleView = itemView.findViewById(R.id.action_law_title);
            typeView = itemView.findViewById(R.id.action_law_type);
        }
    }


    public LawsRecyclerAdapter(Context context, List<LawsBean> laws) {
        inflater = LayoutInflater.from(context);
        this.laws = laws;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LawsListViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return laws.size();
    }

    public LawsListViewHolder createHolder(ViewGroup parent, int viewType) {
        // Holders stay recyclable; bindHolder rewrites all three text fields, so a reused row does
        // not keep the previous item's text.
        View view = inflater.inflate(R.layout.laws_list_item, parent, false);
        return new LawsListViewHolder(view);
    }

    public void bindHolder(LawsListViewHolder holder, int position) {
        holder.titleView.setText(laws.get(position).getTitle());

        holder.publishTimeView.setText(laws.get(position).getCreateTime());

        holder.typeView.setText(laws.get(position).getType());

        if (itemClickListener != null) {
            // The position is read when the row is tapped, so a row that moved after binding still
            // reports the item now under it.
            holder.itemView.setOnClickListener(view -> {
                int clicked = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or the data changed before a layout
                // pass; the tap is then ignored rather than indexing the list with -1.
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                itemClickListener.onItemClick(laws.get(clicked));
            });
        }
    }
}
