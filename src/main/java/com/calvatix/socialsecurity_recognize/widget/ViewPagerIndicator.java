/*
 * Builds a row of round dots in a LinearLayout and recolours them when a ViewPager page is
 * selected. It does not register itself on the pager, so the caller must add it as the page change
 * listener.
 */
package com.calvatix.socialsecurity_recognize.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ViewPager 的圆点指示器：在容器里放 count 个圆点，当前页的圆点高亮
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {
    private static final int COLOR_SELECTED = Color.parseColor("#1890ff");
    private static final int COLOR_NORMAL = Color.parseColor("#d9d9d9");

    private final LinearLayout dotsContainer;
    private final int count;

    public ViewPagerIndicator(Context context, ViewPager viewPager, LinearLayout dotsContainer, int count) {
        this.dotsContainer = dotsContainer;
        this.count = count;
        // Converts 8dp to pixels; at density 3 that gives 24px dots with 12px on each side.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        // Clearing first keeps child i of the container equal to dot i, which select relies on.
        dotsContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(params);
            dotsContainer.addView(dot);
        }
        // Highlights the pager's current page at once, before any page change event arrives.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < count; i++) {
            // A new oval drawable is made for each dot on every call; a position outside
            // 0..count-1 leaves every dot gray.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            dotsContainer.getChildAt(i).setBackground(drawable);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
