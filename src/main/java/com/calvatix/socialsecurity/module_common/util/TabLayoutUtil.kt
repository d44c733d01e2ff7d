/*
 * Resizes the tabs of a TabLayout so its indicator appears narrower.
 */
package com.calvatix.socialsecurity.module_common.util

import android.support.design.widget.TabLayout
import android.widget.LinearLayout

object TabLayoutUtil {
    /** Narrows the indicator: each tab gets leftDip/rightDip margins inside its equal share. */
    @JvmStatic
    fun setIndicator(tabs: TabLayout, leftDip: Int, rightDip: Int) {
        // The first child of the TabLayout is taken as the strip that holds the tab views.
        val strip = tabs.getChildAt(0) as LinearLayout
        val density = tabs.resources.displayMetrics.density
        for (i in 0 until strip.childCount) {
            val tab = strip.getChildAt(i)
            tab.setPadding(0, 0, 0, 0)
            // Zero width with weight 1 gives every tab an equal share of the strip.
            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            // Margins are converted from dip to px. For example, leftDip 10 at density 3 gives 30
            // px.
            params.leftMargin = (leftDip * density).toInt()
            params.rightMargin = (rightDip * density).toInt()
            tab.layoutParams = params
        }
    }
}
