/*
 * Extends pull-to-refresh so the refresh gesture only starts when the nested content can no longer
 * scroll up. On attach it caches the first direct ParentRecyclerView child. Each scroll check then
 * defers to that child's isChildRecyclerViewCanScrollUp value.
 */
package com.calvatix.socialsecurity.xiajin.app.widget.nestedrecycle

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet

class StoreSwipeRefreshLayout : SwipeRefreshLayout {

    private var mParentRecyclerView: ParentRecyclerView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The lookup runs only while nothing is cached, so it repeats on later attaches if no such
        // child was found.
        if (mParentRecyclerView == null) {
            //得到SwipeRefreshLayout下的ParentRecyclerView
            (0 until childCount)
                .map { getChildAt(it) }
                .filterIsInstance<ParentRecyclerView>()
                .run {
                    mParentRecyclerView = firstOrNull()
                    // The return exits onAttachedToWindow itself, because run is inline.
                    return
                }
        }
    }

    override fun canChildScrollUp(): Boolean {
        //解决event冲突
        return if (!super.canChildScrollUp()) {
            // With no ParentRecyclerView cached this yields false, so refresh is allowed.
            mParentRecyclerView?.isChildRecyclerViewCanScrollUp ?: false
        } else {
            true
        }
    }
}
