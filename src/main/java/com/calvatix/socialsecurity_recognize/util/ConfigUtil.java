/*
 * Stores one int, the last face tracking id, in a private SharedPreferences file so that it
 * outlives the process. With a null context, setTrackId does nothing and getTrackId returns 0.
 */
package com.calvatix.socialsecurity_recognize.util;

import android.content.Context;

/**
 * 保存人脸跟踪 id，换相机或重新进入识别时从上次的 id 继续编号
 */
public class ConfigUtil {
    private static final String APP_NAME = "recognizeConfig";
    private static final String TRACK_ID = "trackId";

    public static void setTrackId(Context context, int trackId) {
        if (context == null) {
            return;
        }
        // apply saves to disk in the background, but getTrackId already sees the new value once
        // this returns.
        context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(TRACK_ID, trackId)
                .apply();
    }

    public static int getTrackId(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE).getInt(TRACK_ID, 0);
    }
}
