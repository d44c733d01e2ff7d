/*
 * Lists insurance locations as RouteEntity rows, each showing its county. A tapped row is tinted
 * blue and reported through the OnSelectInsureLocation callback. The callback must be set with
 * setOnSelectInsureLocation before taps have any effect.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.xiajin.app.R;

import java.util.List;

public class UserInsurePlaceAdapter extends RecyclerView.Adapter<UserInsurePlaceAdapter.UserInsurePlaceViewHolder> {

    private OnSelectInsureLocation onSelectInsureLocation;
    private List<RouteEntity> locationList;

    public UserInsurePlaceAdapter(List<RouteEntity> locationList) {
        this.locationList = locationList;
    }

    @Override
    public UserInsurePlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserInsurePlaceViewHolder viewHolder = new UserInsurePlaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_location_item, parent, false));
        // Holders are not reused for other positions, so a tint applied on a tap stays with that
        // row.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(UserInsurePlaceViewHolder holder, final int position) {
        // A null entry keeps the layout's default text and gets no click listener.
        if (locationList.get(position) != null) {
            holder.locationText.setText(locationList.get(position).getCounty());
            holder.itemView.setOnClickListener(v->{

                // Without a registered callback, a tap neither tints the row nor reports the
                // location.
                if (onSelectInsureLocation != null) {
                    holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.blue_light));
                    // The adapter position is read at tap time, so the reported entry matches the
                    // row's current place in the list.
                    onSelectInsureLocation.insureLocationSelected(locationList.get(holder.getAdapterPosition()));
                }
            });
        }
    }

    public void setOnSelectInsureLocation(OnSelectInsureLocation onSelectInsureLocation) {
        this.onSelectInsureLocation = onSelectInsureLocation;
    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    class UserInsurePlaceViewHolder extends RecyclerView.ViewHolder {

        TextView locationText;

        public UserInsurePlaceViewHolder(View itemView) {
            super(itemView);
            locationText = itemView.findViewById(R.id.item_location_text);
        }
    }

    public interface OnSelectInsureLocation {

        void insureLocationSelected(RouteEntity location);

    }

}
