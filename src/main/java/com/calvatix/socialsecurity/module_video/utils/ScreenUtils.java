/*
 * Static helper that reads the display width in pixels from a context's resources on each call,
 * with no caching.
 */
package com.calvatix.socialsecurity.module_video.utils;

import android.content.Context;

public class ScreenUtils {
    /**
     * Screen width in pixels.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
