/*
 * Connects LocationSearchActivity's two view fields to views found by id in a given root view. The
 * lookups are optional, so a missing id leaves the field null rather than failing. unbind nulls
 * both fields and drops the target reference.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.calvatix.energy_drink.template_social_android.R;

public class LocationSearchActivity_ViewBinding implements Unbinder {
    private LocationSearchActivity target;

    @UiThread
    public LocationSearchActivity_ViewBinding(LocationSearchActivity target, View source) {
        this.target = target;

        target.mSearchView = Utils.findOptionalViewAsType(source, R.id.action_search_location, "field 'mSearchView'", FloatingSearchView.class);
        target.searchResult = Utils.findOptionalViewAsType(source, R.id.location_search_result, "field 'searchResult'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocationSearchActivity target = this.target;
        // Clearing the target makes unbind work only once, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchView = null;
        target.searchResult = null;
    }
}
