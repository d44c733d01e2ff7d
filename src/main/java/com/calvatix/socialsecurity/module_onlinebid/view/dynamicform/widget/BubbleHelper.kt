/*
 * Inflates a bubble-shaped popup layout, puts the given text into its text view and shows it as a
 * popup centred over the calling activity's window.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.widget

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import com.daasuu.bl.BubbleLayout
import com.daasuu.bl.BubblePopupHelper
import com.calvatix.socialsecurity.module_onlinebid.R

object BubbleHelper {
    /**
     * The context must be an Activity, because the popup is anchored to its window's decor view;
     * any other Context makes the cast throw ClassCastException.
     */
    fun showBubble(context: Context, text: String) {
        // Inflated with a null parent; the cast fails if the layout's root view is not a
        // BubbleLayout.
        val layout = LayoutInflater.from(context).inflate(
            R.layout.layout_sample_popup,
            null
        ) as BubbleLayout
        layout.findViewById<TextView>(R.id.sample_bubble_text).text = text
        // The bubble is shown in the middle of the calling activity's window.
        BubblePopupHelper.create(context, layout)
            .showAtLocation((context as Activity).window.decorView, Gravity.CENTER, 0, 0)
    }
}
