/*
 * A screen that searches locations by name and hands the chosen one back to the caller. A search
 * action with non-empty text goes to searchByName, which queries RemoteRouteDataSource, marks the
 * query text in each result and passes the list to the adapter. Picking an item puts province,
 * city and county into the result Intent and finishes with RESULT_OK. The home button finishes
 * without setting a result, so the caller receives the default RESULT_CANCELED and no data.
 */
package com.calvatix.dolphin.module_route.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.calvatix.dolphin.module_route.R;
import com.calvatix.dolphin.module_route.adapter.LocationSearchAdapter;
import com.calvatix.dolphin.module_route.data.bean.SearchLocation;
import com.calvatix.dolphin.module_route.data.source.RemoteRouteDataSource;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;

import kotlin.Unit;

/**
 * Searches locations by name and returns the chosen province, city and county to the caller with
 * RESULT_OK.
 */
public class LocationSearchActivity extends UiBaseActivity {
  FloatingSearchView mSearchView;
  RecyclerView searchResult;

  private LocationSearchAdapter adapter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_location_search);
    // The views are looked up after setContentView, because findViewById returns null before the
    // layout is set.
    mSearchView = findViewById(R.id.action_search_location);
    searchResult = findViewById(R.id.location_search_result);
    initViews();
  }

  private void initViews() {
    mSearchView.setOnHomeActionClickListener(this::finish);
    mSearchView.setOnSearchListener(new SearchListener());
    searchResult.setItemAnimator(new DefaultItemAnimator());
    searchResult.setLayoutManager(new LinearLayoutManager(this));
    searchResult.setHasFixedSize(false);
    adapter = new LocationSearchAdapter();
    searchResult.setAdapter(adapter);
    adapter.setOnLocationSelected((province, city, county) -> {
      Intent intent = new Intent();
      // Callers read the three values back under the keys "province", "city" and "county".
      intent.putExtra("province", province);
      intent.putExtra("city", city);
      intent.putExtra("county", county);
      setResult(Activity.RESULT_OK, intent);
      finish();
    });
  }

  /**
   * Each match in province, city and county is wrapped in a red font tag. For example, "东" in "山东"
   * becomes "山<font color='#ff0000'>东</font>". Every occurrence is replaced.
   */
  private void searchByName(String text) {
    new RemoteRouteDataSource().searchByName(text,
        new HttpObserver<>(this, true, locations -> {
          //高亮匹配的关键字
          for (SearchLocation location : locations) {
            // contains and replace match the query literally and case-sensitively, not as a regex,
            // so a character such as '.' in the query matches only itself.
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
          // The adapter receives the strings after the markup has been added.
          adapter.addAll(locations);
          // The Kotlin callback returns Unit, so the Java lambda must return Unit.INSTANCE.
          return Unit.INSTANCE;
        }));
  }

  public class SearchListener implements FloatingSearchView.OnSearchListener {

    @Override
    public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
    }

    @Override
    public void onSearchAction(String currentQuery) {
      // Empty queries are ignored and send no request.
      if (!TextUtils.isEmpty(currentQuery)) {
        searchByName(currentQuery);
      }

    }
  }
}
