package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.widget

import android.content.Context
import android.view.LayoutInflater

import com.daasuu.bl.BubbleLayout
import com.daasuu.bl.BubblePopupHelper
import com.calvatix.socialsecurity.module_onlinebid.R

object BubbleHelper {
    fun showBubble(context: Context, text: String) {
        // The layout's root must be a BubbleLayout, or this cast throws ClassCastException.
        val layout = LayoutInflater.from(context).inflate(
            R.layout.layout_sample_popup,
            null
        ) as BubbleLayout
        BubblePopupHelper.create(context, layout)
    }
}
