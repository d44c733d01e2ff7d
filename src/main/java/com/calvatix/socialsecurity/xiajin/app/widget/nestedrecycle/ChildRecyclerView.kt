package com.calvatix.socialsecurity.xiajin.app.widget.nestedrecycle

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * Inner list of a nested pair (see [ParentRecyclerView]): it scrolls, flings included, through
 * nested scrolling (on by default), and the outer list takes its share.
 */
class ChildRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle)
