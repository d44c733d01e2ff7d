/*
 * Shows RouteEntity items one county name per row and reports a tapped row to one
 * OnSelectInsureLocation listener. onCreateViewHolder and onBindViewHolder hand off to
 * inflateViewHolder and bindItem. getItemCount reads the list passed to the constructor, which is
 * kept by reference. The listener can be set at any time, because each click reads the field when
 * it fires.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;

import java.util.List;

public class UserInsurePlaceAdapter extends RecyclerView.Adapter<UserInsurePlaceAdapter.UserInsurePlaceViewHolder> {

    List<RouteEntity> routeEntityList;
    OnSelectInsureLocation onSelectListener;

    /**
     * The list must not be null, since getItemCount calls size on it.
     */
    public UserInsurePlaceAdapter(List<RouteEntity> routeEntityList) {
        this.routeEntityList = routeEntityList;
    }

    @Override
    public UserInsurePlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(UserInsurePlaceViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public UserInsurePlaceViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_location_item, parent, false);
        UserInsurePlaceViewHolder userInsurePlaceViewHolder = new UserInsurePlaceViewHolder(view);
        // Holders are never recycled, so each row keeps its own views. bindItem never resets the
        // background, so a recycled holder could otherwise carry the click highlight to another
        // row.
        userInsurePlaceViewHolder.setIsRecyclable(false);
        return userInsurePlaceViewHolder;
    }

    public void bindItem(final UserInsurePlaceViewHolder holder, int position) {
        // A null entry leaves the row with the layout's default text and no click handler.
        if (routeEntityList.get(position) == null) {
            return;
        }
        holder.locationText.setText(routeEntityList.get(position).getCounty());
        // The position is read again through getAdapterPosition when the tap happens, so the
        // listener gets the entry now at that row even if items moved after binding. With no
        // listener set, a tap neither highlights nor reports.
        holder.itemView.setOnClickListener(view -> {
            if (onSelectListener == null) {
                return;
            }
            holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.blue_light));
            onSelectListener.onLocationSelected(routeEntityList.get(holder.getAdapterPosition()));
        });
    }

    public void setOnSelectListener(OnSelectInsureLocation listener) {
        this.onSelectListener = listener;
    }

    @Override
    public int getItemCount() {
        return routeEntityList.size();
    }

    class UserInsurePlaceViewHolder extends RecyclerView.ViewHolder {
        TextView locationText;
        public UserInsurePlaceViewHolder(View view) {
            super(view);
            locationText = (TextView) view.findViewById(R.id.item_location_text);
        }
    }

    public interface OnSelectInsureLocation{
        void onLocationSelected(RouteEntity entity);
    }
}
