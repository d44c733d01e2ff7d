package com.calvatix.socialsecurity.module_common.widget

import android.content.Context
import android.support.v7.widget.AppCompatCheckBox
import android.util.AttributeSet

/**
 * The round "don't show again" check box of the dialogs.
 */
class SmoothCheckBox(context: Context, attrs: AttributeSet? = null) : AppCompatCheckBox(context, attrs)
