/*
 * Shows location search results as location_search_result_item rows, each a SearchLocation with
 * province, city and county. A tap passes the row's three names to an OnLocationSelected listener.
 * The adapter owns its internal list, which setLocations replaces in full before redrawing. Names
 * are parsed as HTML before display, so markup in the results is rendered and the listener
 * receives the plain visible text.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.SearchLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount returns 0 until the first setLocations call.
     */
    private List<SearchLocation> locations = new ArrayList<>();

    public interface OnLocationSelected {
        void onLocationSelected(String province, String city, String county);
    }

    OnLocationSelected listener;

    /**
     * Copies the entries into the internal list, so later edits to the caller's list have no
     * effect until setLocations is called again.
     */
    public void setLocations(List<SearchLocation> list) {
        locations.clear();
        locations.addAll(list);
        notifyDataSetChanged();
    }

    class LocationSearchViewHolder extends RecyclerView.ViewHolder {
        private TextView provinceView;
        private TextView cityView;
        private TextView countyView;

        public LocationSearchViewHolder(View itemView) {
            super(itemView);

            provinceView = itemView.findViewById(R.id.searched_province);
            cityView = itemView.findViewById(R.id.searched_city);
            countyView = itemView.findViewById(R.id.searched_county);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public void setOnLocationSelectedListener(OnLocationSelected listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LocationSearchViewHolder) holder, position);
    }

    public LocationSearchViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_search_result_item, parent, false);
        LocationSearchViewHolder holder = new LocationSearchViewHolder(convertView);

        // Non-recyclable, so each holder's click handler only ever reads the views of its own row.
        holder.setIsRecyclable(false);
        return holder;
    }

    public void bindHolder(LocationSearchViewHolder holder, int position) {
        // Html.fromHtml turns a value such as <b>ab</b>c into styled text, and the click handler's
        // toString keeps only the visible characters, which here gives abc.
        holder.provinceView.setText(Html.fromHtml(locations.get(holder.getAdapterPosition())
                .getProvince()));
        holder.cityView.setText(Html.fromHtml(locations.get(holder.getAdapterPosition())
                .getCity()));
        holder.countyView.setText(Html.fromHtml(locations.get(holder.getAdapterPosition())
                .getCounty()));
        // Report the displayed (HTML-stripped) texts of the tapped row
        holder.itemView.setOnClickListener(view -> {
            // The listener field is read at tap time, so a listener set after binding still
            // receives taps, and taps before any listener is set do nothing.
            if (listener != null) {
                listener.onLocationSelected(holder.provinceView.getText().toString(),
                        holder.cityView.getText().toString(),
                        holder.countyView.getText().toString());
            }
        });
    }
}
