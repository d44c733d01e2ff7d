/*
 * Embeds a horizontal progress bar at the top of the WebView and drives it from the page's load
 * progress.
 */
package com.calvatix.socialsecurity.module_common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar

/**
 * A WebView with a thin progress bar along its top while a page loads.
 */
class ProgressWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    /**
     * The horizontal style draws a bar that fills from 0 to 100.
     */
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        // WebView lays out its children with AbsoluteLayout params, so the bar sits at 0,0. It is
        // 3 dp tall; at density 2 that is 6 px.
        @Suppress("DEPRECATION")
        addView(progressBar, AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (3 * resources.displayMetrics.density).toInt(), 0, 0))
        // Setting another WebChromeClient later replaces this one, and the bar then stops
        // updating.
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                // The bar hides once progress reaches 100 and shows again when a new load starts
                // below 100.
                progressBar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            }
        }
    }
}
