package com.calvatix.socialsecurity.xiajin.app.widget.nestedrecycle

import android.content.Context
import android.graphics.Rect
import android.support.v4.view.NestedScrollingParent2
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Outer list of a nested pair: its last item holds the pages of [ChildRecyclerView]s. It scrolls
 * until that item fills it; from then on the current child list scrolls, and the outer list scrolls
 * back only once the child is at its top. A fling that reaches the end goes on in the child.
 */
class ParentRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle), NestedScrollingParent2 {

    private var nestedScrolling = false
    private var pendingFlingVelocity = 0

    /**
     * True when the current child list can still scroll towards its top.
     */
    val isChildRecyclerViewCanScrollUp: Boolean
        get() = currentChild()?.canScrollVertically(-1) ?: false

    fun initLayoutManager() {
        layoutManager = object : LinearLayoutManager(context) {
            // At the end, own drags stop so that the child list gets them.
            override fun canScrollVertically(): Boolean = nestedScrolling || !(isScrollEnd() && currentChild() != null)
        }
    }

    /**
     * The child list shown on screen inside the last item (the current page), if any.
     */
    private fun currentChild(): ChildRecyclerView? {
        val last = getChildAt(childCount - 1) ?: return null
        return if (getChildAdapterPosition(last) == (adapter?.itemCount ?: 0) - 1) shownChild(last) else null
    }

    private fun shownChild(view: View): ChildRecyclerView? {
        if (view is ChildRecyclerView) return if (view.isShown && view.getGlobalVisibleRect(Rect())) view else null
        if (view is ViewGroup) for (i in 0 until view.childCount) shownChild(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun isScrollEnd(): Boolean {
        val last = getChildAt(childCount - 1) ?: return true
        return getChildAdapterPosition(last) == (adapter?.itemCount ?: 0) - 1 && last.bottom <= height - paddingBottom
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        pendingFlingVelocity = if (velocityY > 0) velocityY else 0
        return super.fling(velocityX, velocityY)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        if (pendingFlingVelocity > 0 && isScrollEnd()) {
            val velocity = pendingFlingVelocity
            pendingFlingVelocity = 0
            stopScroll()
            currentChild()?.fling(0, velocity)
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) pendingFlingVelocity = 0
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean =
        target is ChildRecyclerView && axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {}

    override fun onStopNestedScroll(target: View, type: Int) {}

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {}

    /**
     * Moving up, this list scrolls first until its end; moving down, it scrolls once the child is
     * at its top.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if ((dy > 0 && !isScrollEnd()) || (dy < 0 && !target.canScrollVertically(-1))) {
            nestedScrolling = true
            scrollBy(0, dy)
            nestedScrolling = false
            consumed[1] = dy
        }
    }
}
