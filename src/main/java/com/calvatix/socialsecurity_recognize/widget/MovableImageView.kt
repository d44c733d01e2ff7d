/*
 * Makes an ImageView that the finger can drag vertically, shifting its position by the change in
 * screen-space Y between move events. A touch released within 100 ms counts as a click. The
 * listener is told when a touch starts and when it ends or is cancelled.
 */
package com.calvatix.socialsecurity_recognize.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.ImageView

/**
 * 位置可变更的ImageView
 */

class MovableImageView : ImageView {

    var downTime = 0L
    var upTime = 0L
    var onScrollingListener: OnScrollingListener? = null
    var currentY = 0f
    /**
     * Set when the view is attached; while it is still 0, every drag is ignored.
     */
    var windowHeight = 0


    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowHeight = wm.defaultDisplay.height
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // rawY is in screen coordinates, so the deltas stay correct while the view itself moves
        // under the finger.
        val currentY = event?.rawY
        when(event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                onScrollingListener?.onScroll(true)
                // Storing 0 here blocks all moves until the next down, because ACTION_MOVE
                // requires a non-zero last Y.
                this.currentY = currentY?: 0f
            }

            MotionEvent.ACTION_MOVE -> {
                //手指移动时，更新位置
                if (currentY != null && this.currentY != 0f && windowHeight != 0
                        && currentY < windowHeight - 400 && currentY > 400) {
                    moveView((currentY - this.currentY).toInt())
                    this.currentY = currentY
                }
            }

            MotionEvent.ACTION_UP -> {
                upTime = System.currentTimeMillis()
                // The click test checks duration only, so a drag shorter than 100 ms also fires a
                // click.
                if (upTime - downTime < 100) {
                    performClick()
                }
                onScrollingListener?.onScroll(false)
            }

            MotionEvent.ACTION_CANCEL -> {
                onScrollingListener?.onScroll(false)
            }
        }

        // Consumes every event, which keeps the rest of the gesture coming to this view.
        return true
    }

    private fun moveView(offsetY: Int) {
        offsetTopAndBottom(offsetY)
    }

    interface OnScrollingListener {
        fun onScroll(isScrolling: Boolean)
    }

}
