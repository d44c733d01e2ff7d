/*
 * Shows location search results as rows of province, city and county, and reports the chosen row
 * through OnLocationSelected. addAll replaces the whole list and redraws it. Each field is parsed
 * as HTML before it is displayed. A tap passes back the three displayed strings, so any markup in
 * the results is not in what the callback receives.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.SearchLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchAdapter extends RecyclerView.Adapter<LocationSearchAdapter.LocationSearchViewHolder> {

    /**
     * The adapter owns this list and it starts empty, so getItemCount returns 0 until addAll is
     * called.
     */
    private List<SearchLocation> searchLocationList = new ArrayList<>();

    private OnLocationSelected onLocationSelected;

    public void addAll(List<SearchLocation> tobeAddedList) {
        // Clearing first makes addAll replace the list instead of appending to it, and an empty
        // input leaves the adapter with no rows. notifyDataSetChanged rebinds every row because no
        // smaller change is known.
        searchLocationList.clear();
        searchLocationList.addAll(tobeAddedList);
        notifyDataSetChanged();
    }

    @Override
    public LocationSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_search_result_item, parent, false);
        LocationSearchViewHolder holder = new LocationSearchViewHolder(view);
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(LocationSearchViewHolder holder, int position) {
        // Html.fromHtml turns tags into spans. For example, <font color='red'>Ji</font>nan shows
        // as Jinan with its first two letters styled.
        holder.searchedProvince.setText(Html.fromHtml(searchLocationList.get(holder.getAdapterPosition()).getProvince()));
        holder.searchedCity.setText(Html.fromHtml(searchLocationList.get(holder.getAdapterPosition()).getCity()));
        holder.searchedCounty.setText(Html.fromHtml(searchLocationList.get(holder.getAdapterPosition()).getCounty()));
        holder.itemView.setOnClickListener(v -> {
            if (onLocationSelected != null) {
                // The callback receives the displayed text read back from the views, not the raw
                // strings from SearchLocation.
                onLocationSelected.onPickLocation(holder.searchedProvince.getText().toString(),
                        holder.searchedCity.getText().toString(), holder.searchedCounty.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchLocationList.size();
    }

    public void setOnLocationSelected(OnLocationSelected onLocationSelected) {
        this.onLocationSelected = onLocationSelected;
    }

    public interface OnLocationSelected {
        void onPickLocation(String searchedProvince, String seachedCity, String searchedCounty);
    }

    class LocationSearchViewHolder extends RecyclerView.ViewHolder {

        private TextView searchedProvince;
        private TextView searchedCity;
        private TextView searchedCounty;

        public LocationSearchViewHolder(View itemView) {
            super(itemView);
            searchedProvince = (TextView) itemView.findViewById(R.id.searched_province);
            searchedCity = (TextView) itemView.findViewById(R.id.searched_city);
            searchedCounty = (TextView) itemView.findViewById(R.id.searched_county);
        }
    }
}
