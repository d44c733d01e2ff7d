/*
 * Static helpers for converting between dp and pixels, widening TabLayout tabs through reflection,
 * probing whether the camera can be opened and building a descending integer range, plus a small
 * holder that pairs a resource id with a title.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class Utils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 33 dp at density 1.5 gives 49.5 + 0.5 = 50.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static void setUpIndicatorWidth(Context context, TabLayout tabLayout) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField looks only at the runtime class itself. For a TabLayout subclass
            // the lookup throws, the exception is caught, tabStrip stays null and the method
            // returns without changing anything.
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        LinearLayout layout = null;
        try {
            if (tabStrip != null) {
                layout = (LinearLayout) tabStrip.get(tabLayout);
            }
            if (layout == null) {
                return;
            }
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Zero width with weight 1 splits the strip evenly among the tabs. The 50 dp
                // margins on each side are set only on API 17 and above, where setMarginStart and
                // setMarginEnd exist.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginStart(dip2px(context,50));
                    params.setMarginEnd(dip2px(context,50));
                }
                child.setLayoutParams(params);
                child.invalidate();
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when Camera.open throws. A camera that did open is released straight away
     * so that later code can open it again.
     */
    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        if (canUse && mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    public static Integer[] rangeInteger(Integer minNum, Integer maxNum) {

        if (minNum > maxNum) {
            throw new IndexOutOfBoundsException("max number must bigger than min number");
        }

        // Fills the array from max down to min, so min 3 and max 6 give [6, 5, 4, 3]. When min
        // equals max, the single slot is written twice and ends as min. Null arguments fail when
        // they are unboxed.
        Integer[] integers = new Integer[maxNum - minNum + 1];
        integers[0] = maxNum;
        for (int i = 1; i < maxNum - minNum; i++) {
            integers[i] = maxNum - i;
        }
        integers[maxNum - minNum] = minNum;
        return integers;
    }

    /**
     * Mutable holder pairing an int resource id with a title string.
     */
    public static class LibraryObject {
        private int mRes;
        private String mTitle;

        public LibraryObject(int res, String title) {
            mRes = res;
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public int getRes() {
            return mRes;
        }

        public void setRes(int res) {
            mRes = res;
        }
    }
}
