/*
 * Computes, on the first call only, where the scan frame sits on screen from the system display
 * metrics. It then keeps that Rect in the single process-wide instance for every later call.
 */
package com.calvatix.socialsecurity.xiajin.app.zxing.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 扫码相机的管理类：给出扫描框（取景框）在屏幕上的位置
 */
public final class CameraManager {

    private static final CameraManager cameraManager = new CameraManager();

    private Rect framingRect;

    private CameraManager() {
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 屏幕中央的正方形扫描框，边长为屏幕短边的 5/8
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            // Example: on a 1080×1920 screen the side is 1080*5/8 = 675, left is (1080-675)/2 =
            // 202 and top is (1920-675)/2 = 622, so the frame is centred.
            int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - size) / 2;
            int top = (metrics.heightPixels - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }
}
