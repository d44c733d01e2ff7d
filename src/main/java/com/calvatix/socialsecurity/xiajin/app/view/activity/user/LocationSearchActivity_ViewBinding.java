/*
 * ButterKnife binder for LocationSearchActivity: it looks up the search view and result list and
 * assigns them to the activity's fields. Optional lookup leaves a field null when its id is
 * absent. unbind clears both fields and drops the target.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.calvatix.socialsecurity.xiajin.app.R;

public class LocationSearchActivity_ViewBinding implements Unbinder {
  private LocationSearchActivity target;

  /**
   * Binds against the window's decor view, so the whole activity layout is searched.
   */
  @UiThread
  public LocationSearchActivity_ViewBinding(LocationSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationSearchActivity_ViewBinding(LocationSearchActivity target, View source) {
    this.target = target;

    target.mSearchView = Utils.findOptionalViewAsType(source, R.id.action_search_location, "field 'mSearchView'", FloatingSearchView.class);
    target.searchResult = Utils.findOptionalViewAsType(source, R.id.location_search_result, "field 'searchResult'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    LocationSearchActivity target = this.target;
    // A second call throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.searchResult = null;
  }
}
