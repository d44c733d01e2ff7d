/*
 * Adapts a lambda to SwipeRefreshLayout's refresh callback for the retired-user screen, invoking
 * it on each refresh and ignoring its result.
 */
package com.calvatix.socialsecurity_recognize.flow.main.ui.fragment

import android.support.v4.widget.SwipeRefreshLayout

private class RetiredUserRefreshListener(private val function: () -> Unit?) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function.invoke()
    }
}
