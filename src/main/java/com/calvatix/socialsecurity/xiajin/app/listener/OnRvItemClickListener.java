/*
 * Reports a list item click with the clicked view and its position.
 */
package com.calvatix.socialsecurity.xiajin.app.listener;

import android.view.View;

/**
 * RecyclerView 列表项点击回调
 */
public interface OnRvItemClickListener {
    void onItemClick(View v, int position);
}
