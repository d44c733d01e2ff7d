/*
 * Turns raw touches on a RecyclerView into item tap and long-press callbacks. Each event passes
 * through onInterceptTouchEvent into a GestureDetector. The detector finds the child view under
 * the touch point and its adapter position, then calls the listener. No callback is made when
 * there is no child at that point or the position is NO_POSITION.
 */
package com.calvatix.socialsecurity.module_common.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Reports a tap or a long press on an item of recyclerView with the item's view and adapter position.
 */
class RecyclerViewClickListener(context: Context, private val recyclerView: RecyclerView, private val listener: OnItemClickListener) : RecyclerView.OnItemTouchListener {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
        fun onItemLongClick(view: View?, position: Int)
    }

    /**
     * The detector only observes the events. A tap is reported on finger-up, and a long press is
     * reported while the finger is still down.
     */
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap in empty space, such as below the last item, finds no child, and nothing is
            // reported.
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return false
            val position = recyclerView.getChildAdapterPosition(child)
            // NO_POSITION is returned for a view whose item was removed or whose adapter change
            // has not been laid out yet, so such taps are dropped.
            if (position != RecyclerView.NO_POSITION) listener.onItemClick(child, position)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return
            val position = recyclerView.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION) listener.onItemLongClick(child, position)
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        detector.onTouchEvent(e)
        // Returning false never claims the gesture, so scrolling and the children's own touch
        // handling go on unchanged.
        return false
    }

    /**
     * Empty because RecyclerView calls this only after onInterceptTouchEvent returns true, which
     * this class never does.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
