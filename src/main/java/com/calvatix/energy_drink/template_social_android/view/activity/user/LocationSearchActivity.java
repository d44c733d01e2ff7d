/*
 * Lets the user search for a location by name and send the chosen province, city and county back
 * to the activity that started this one. onCreate binds the views and then calls setupViews, which
 * wires the search bar and the result list. A submitted query goes to searchLocations, which
 * fetches matches through RetrofitEngine, marks the query text in each field and gives the list to
 * the adapter. Picking an entry sets a RESULT_OK result Intent with the three strings and closes
 * the activity.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.LocationSearchAdapter;
import com.calvatix.energy_drink.template_social_android.bean.SearchLocation;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;

import java.util.List;

public class LocationSearchActivity extends BaseActivity {
    @Nullable
    @BindView(R.id.action_search_location)
    FloatingSearchView mSearchView;

    @Nullable
    @BindView(R.id.location_search_result)
    RecyclerView searchResult;

    LocationSearchAdapter adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        // Binding must come before setupViews, which uses both @Nullable fields without null
        // checks, so the layout must contain both view ids.
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        // Leaving through the home action sets no result, so the caller gets Android's default
        // RESULT_CANCELED.
        mSearchView.setOnHomeActionClickListener(this::finish);
        mSearchView.setOnSearchListener(new SearchListener());
        searchResult.setItemAnimator(new DefaultItemAnimator());
        searchResult.setLayoutManager(new LinearLayoutManager(this));
        searchResult.setHasFixedSize(false);
        adapter = new LocationSearchAdapter();
        searchResult.setAdapter(adapter);
        // return the selected location to the caller
        adapter.setOnLocationSelected((String province, String city, String county) -> {
            Intent intent = new Intent();
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("county", county);
            setResult(RESULT_OK, intent);
            finish();
        });

    }

    public class SearchListener implements FloatingSearchView.OnSearchListener {

        @Override
        public void onSearchAction(String currentQuery) {
            // TextUtils.isEmpty is true for both null and "", so no request is sent for a blank
            // query.
            if (!TextUtils.isEmpty(currentQuery)) {
                searchLocations(currentQuery);
            }
        }

        @Override
        public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

        }
    }

    private void searchLocations(String name) {

        // The response is mapped through HttpResultFunc, and HttpObserver passes the result to the
        // lambda as an Object, which is then cast to the location list.
        RetrofitEngine.transform(RetrofitEngine
                .getInstance()
                .getAppService()
                .searchLocationByName(name)
                .map(new HttpResultFunc<>()), new HttpObserver(this, (Object obj) -> {
            List<SearchLocation> locations = (List<SearchLocation>) obj;
            // highlight the searched text in red
            for(SearchLocation location : locations){
                if(location.getProvince().contains(name)){
                    location.setProvince(location.getProvince().replace(name,"<font color='#ff0000'>"+name+"</font>"));
                }
                if(location.getCity().contains(name)){
                    location.setCity(location.getCity().replace(name,"<font color='#ff0000'>"+name+"</font>"));
                }
                if(location.getCounty().contains(name)){
                    location.setCounty(location.getCounty().replace(name,"<font color='#ff0000'>"+name+"</font>"));
                }

            }

            // The whole list is handed to the adapter in one call.
            adapter.setLocations(locations);
        }));

    }


}
