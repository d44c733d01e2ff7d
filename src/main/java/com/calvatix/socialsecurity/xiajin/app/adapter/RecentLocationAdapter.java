/*
 * Lists recent locations by county name and reports the chosen one to an optional
 * OnSelectRecentLocation listener. The list passed to the constructor is kept by reference and
 * drives both the row count and each row's text.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.xiajin.app.R;

import java.util.List;

public class RecentLocationAdapter extends RecyclerView.Adapter<RecentLocationAdapter.RecentLocationViewHolder> {

    private List<FavoriteLocation> locationList;
    private OnSelectRecentLocation onSelectRecentLocation;

    public RecentLocationAdapter(List<FavoriteLocation> locationList) {
        this.locationList = locationList;
    }

    @Override
    public RecentLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_location_item, parent, false);
        RecentLocationViewHolder recentLocationViewHolder = new RecentLocationViewHolder(view);
        // Rows are not recyclable, so a highlight set on click stays with that row's own holder.
        recentLocationViewHolder.setIsRecyclable(false);
        return recentLocationViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecentLocationViewHolder holder, int position) {
        holder.locationText.setText(locationList.get(position).getCounty());
        holder.itemView.setOnClickListener(view -> {
            // Without a listener a tap does nothing, not even the highlight.
            if (onSelectRecentLocation != null) {
                // Highlights the tapped row before notifying the listener; other rows keep
                // whatever background they already have.
                holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.blue_light));
                // The item is looked up by the adapter position at the time of the tap, not the
                // position passed in at bind time.
                onSelectRecentLocation.recentLocationSelected(locationList.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    class RecentLocationViewHolder extends RecyclerView.ViewHolder {
        TextView locationText;

        public RecentLocationViewHolder(View itemView) {
            super(itemView);
            locationText = (TextView) itemView.findViewById(R.id.item_location_text);
        }
    }

    /**
     * Receives the FavoriteLocation of the tapped row.
     */
    public interface OnSelectRecentLocation {
        void recentLocationSelected(FavoriteLocation location);
    }

    public void setOnSelectRecentLocation(OnSelectRecentLocation onSelectRecentLocation) {
        this.onSelectRecentLocation = onSelectRecentLocation;
    }
}
