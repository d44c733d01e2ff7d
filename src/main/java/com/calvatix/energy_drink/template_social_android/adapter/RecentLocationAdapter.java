/*
 * Lists recently visited locations by county name and reports a tapped location to a listener. The
 * adapter keeps the list object passed to its constructor, so changes the caller makes to it show
 * up after a notify call. The framework callbacks cast and forward to the typed create and bind
 * methods.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.database.entity.FavoriteLocation;

import java.util.List;

/*
 *最近访问数据适配器
 */
public class RecentLocationAdapter extends RecyclerView.Adapter {


    List<FavoriteLocation> locations;

    OnSelectRecentLocation listener;


    public RecentLocationAdapter(List<FavoriteLocation> locations) {
        this.locations = locations;
    }


    class RecentLocationViewHolder extends RecyclerView.ViewHolder {
        TextView locationText;

        public RecentLocationViewHolder(View itemView) {
            super(itemView);
            locationText = itemView.findViewById(R.id.item_location_text);
        }
    }


    public RecentLocationViewHolder onCreateLocationViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_location_item, parent, false);
        RecentLocationViewHolder holder = new RecentLocationViewHolder(view);
        holder.setIsRecyclable(false);
        return holder;
    }


    public void onBindLocationViewHolder(RecentLocationViewHolder holder, int position) {
        holder.locationText.setText(locations.get(position).getCounty());
        // The background is tinted only when a listener is set, and nothing in this adapter clears
        // the tint, so rows tapped earlier stay highlighted.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.blue_light));
                // Uses the holder's current adapter position rather than the bound position, so
                // the location reported matches the row even if items moved after binding.
                listener.onLocationSelected(locations.get(holder.getAdapterPosition()));
            }
        });
    }

    /**
     * 选择点击监听器
     */
    public interface OnSelectRecentLocation {
        void onLocationSelected(FavoriteLocation e);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return onCreateLocationViewHolder(viewGroup, position);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindLocationViewHolder((RecentLocationViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        return locations.size();
    }

    public void setOnSelectRecentLocation(OnSelectRecentLocation l) {
        listener = l;
    }
}
