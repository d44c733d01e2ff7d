/*
 * Lets the user search locations by name and returns the chosen province, city and county to the
 * caller. A search action with non-empty text calls searchByName, which fetches matches, wraps
 * each occurrence of the query in red font tags, and hands the list to the adapter. Picking a row
 * sets RESULT_OK with three extras and closes the screen.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.app.Activity;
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
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.LocationSearchAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.SearchLocation;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;

public class LocationSearchActivity extends UiBaseActivity {
  /**
   * Filled by ButterKnife.bind in onCreate; initViews dereferences both, so the layout must
   * contain these ids.
   */
  @BindView(R.id.action_search_location)
  @Nullable
  FloatingSearchView mSearchView;
  @BindView(R.id.location_search_result)
  @Nullable
  RecyclerView searchResult;

  private LocationSearchAdapter adapter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_location_search);
    ButterKnife.bind(this);
    initViews();
  }

  private void initViews() {
    // Leaving through the home action sets no result, so the caller receives the default
    // RESULT_CANCELED.
    mSearchView.setOnHomeActionClickListener(this::finish);
    mSearchView.setOnSearchListener(new SearchListener());
    searchResult.setItemAnimator(new DefaultItemAnimator());
    searchResult.setLayoutManager(new LinearLayoutManager(this));
    searchResult.setHasFixedSize(false);
    adapter = new LocationSearchAdapter();
    searchResult.setAdapter(adapter);
    // The callback receives the three values from the adapter and returns them under the extras
    // "province", "city" and "county".
    adapter.setOnLocationSelected((province, city, county) -> {
      Intent intent = new Intent();
      intent.putExtra("province", province);
      intent.putExtra("city", city);
      intent.putExtra("county", county);
      setResult(Activity.RESULT_OK, intent);
      finish();
    });
  }

  /**
   * String.replace marks every occurrence in each field. Example: query "济南" leaves province "山东省"
   * as is and turns city "济南市" into "<font color='#ff0000'>济南</font>市".
   */
  private void searchByName(String text) {
    RetrofitEngine.toSubscribe(
        RetrofitEngine.getInstance().getApiService()
            .searchLocationByName(text)
            .map(new HttpResultFunc<>()),
        new HttpObserver<>(this, true, locations -> {
          //高亮匹配的关键字
          for (SearchLocation location : locations) {
            if (location.getProvince().contains(text)) {
              location.setProvince(location.getProvince().replace(text, "<font color='#ff0000'>" + text + "</font>"));
            }
            if (location.getCity().contains(text)) {
              location.setCity(location.getCity().replace(text, "<font color='#ff0000'>" + text + "</font>"));
            }
            if (location.getCounty().contains(text)) {
              location.setCounty(location.getCounty().replace(text, "<font color='#ff0000'>" + text + "</font>"));
            }
          }
          adapter.addAll(locations);
        }));
  }

  public class SearchListener implements FloatingSearchView.OnSearchListener {

    @Override
    public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
    }

    @Override
    public void onSearchAction(String currentQuery) {
      // Empty queries send no request; suggestion clicks are ignored.
      if (!TextUtils.isEmpty(currentQuery)) {
        searchByName(currentQuery);
      }

    }
  }
}
