/*
 * Lets a ViewPager's swipe gestures be switched off through the public canSliding flag, which both
 * touch hooks check before passing the event on to ViewPager. setCurrentItem and other calls from
 * code still change pages.
 */
package com.calvatix.socialsecurity.xiajin.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off (canSliding false); pages still change in code.
 */
public class SlidingViewPager extends ViewPager {
    public boolean canSliding = true;

    public SlidingViewPager(Context context) {
        super(context);
    }

    public SlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super means the pager never takes touches away from its
        // children while swiping is off.
        return canSliding && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSliding && super.onTouchEvent(ev);
    }
}
