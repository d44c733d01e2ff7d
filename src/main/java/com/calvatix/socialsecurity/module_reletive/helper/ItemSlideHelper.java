package com.calvatix.socialsecurity.module_reletive.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe a list row to the left to reveal what lies past its right edge (e.g. a delete button).
 * The row is scrolled by at most Callback.getHorizontalRange; on release it opens fully or closes,
 * after the direction of a fling or else after how far it was dragged. A touch anywhere but the
 * revealed part of the open row closes it.
 */
public class ItemSlideHelper implements RecyclerView.OnItemTouchListener, GestureDetector.OnGestureListener {

    private static final int SETTLE_DURATION = 200;

    private final Callback mCallback;
    private final GestureDetectorCompat mGestureDetector;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;

    private View mTargetView;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    /** Set by a horizontal fling: true opens, false closes, null lets the position decide. */
    private Boolean mFlingOpen;
    private ValueAnimator mSettleAnimator;

    public ItemSlideHelper(Context context, Callback callback) {
        mCallback = callback;
        mGestureDetector = new GestureDetectorCompat(context, this);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mDragging = false;
                mFlingOpen = null;
                View target = mCallback.findTargetView(x, y);
                if (mTargetView != null && mTargetView.getScrollX() != 0) {
                    // A touch on the revealed part goes to it; any other touch closes the row.
                    if (target == mTargetView && x >= mTargetView.getRight() - mTargetView.getScrollX()) {
                        return false;
                    }
                    settle(0);
                    mTargetView = null;
                    return true;
                }
                mTargetView = target;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTargetView == null || getRange() <= 0) {
                    return false;
                }
                float dx = x - mDownX;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(y - mDownY)) {
                    mDragging = true;
                    mLastX = x;
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        if (!mDragging || mTargetView == null) {
            return;
        }
        int range = getRange();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = mTargetView.getScrollX() + (int) (mLastX - e.getX());
                mTargetView.scrollTo(Math.max(0, Math.min(range, scrollX)), 0);
                mLastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                boolean open = mFlingOpen != null ? mFlingOpen : mTargetView.getScrollX() > range / 2;
                settle(open ? range : 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private int getRange() {
        RecyclerView.ViewHolder holder = mCallback.getChildViewHolder(mTargetView);
        return holder == null ? 0 : mCallback.getHorizontalRange(holder);
    }

    private void settle(int scrollX) {
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        final View view = mTargetView;
        mSettleAnimator = ValueAnimator.ofInt(view.getScrollX(), scrollX).setDuration(SETTLE_DURATION);
        mSettleAnimator.addUpdateListener(animation -> view.scrollTo((Integer) animation.getAnimatedValue(), 0));
        mSettleAnimator.start();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs(velocityX) > mMinFlingVelocity && Math.abs(velocityX) > Math.abs(velocityY)) {
            mFlingOpen = velocityX < 0;
        }
        return false;
    }

    /**
     * Supplied by the adapter: how far a row may slide and how rows are found under a touch.
     */
    public interface Callback {
        int getHorizontalRange(RecyclerView.ViewHolder holder);

        RecyclerView.ViewHolder getChildViewHolder(View childView);

        View findTargetView(float x, float y);
    }
}
