/*
 * Declares an abstract, raw-typed RecyclerView adapter with no members of its own.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class QueryRecordAdapter extends RecyclerView.Adapter{
}
