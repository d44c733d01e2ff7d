/*
 * Picks a camera preview size for a view. The DisplayMetrics overload passes the screen size to
 * the width-and-height overload, which walks every supported size once and keeps the best one so
 * far.
 */
package com.calvatix.socialsecurity_recognize.util;

import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 相机预览尺寸的选择
 */
public class CameraUtil {

    /**
     * 宽高比相差在此之内视为相同
     */
    private static final float RATIO_TOLERANCE = 0.05f;

    public static Camera.Size getBestSupportedSize(List<Camera.Size> sizes, DisplayMetrics metrics) {
        return getBestSupportedSize(sizes, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 选出宽高比最接近显示区域的预览尺寸；比例相同时取不超过显示区域的最大尺寸。
     * 相机尺寸总是横向的，所以按长边/短边比较。
     */
    public static Camera.Size getBestSupportedSize(List<Camera.Size> sizes, int viewWidth, int viewHeight) {
        int longSide = Math.max(viewWidth, viewHeight);
        int shortSide = Math.min(viewWidth, viewHeight);
        // A zero short side would mean dividing by zero, so 4:3 becomes the target ratio in that
        // case.
        float ratio = shortSide == 0 ? 4f / 3f : (float) longSide / shortSide;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        boolean bestFits = false;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - ratio);
            boolean fits = size.width <= longSide && size.height <= shortSide;
            boolean better;
            // When the two ratios differ by more than RATIO_TOLERANCE, the ratio alone decides.
            // Within the tolerance, a size that fits the view beats one that doesn't. Among sizes
            // that fit, the larger area wins; among sizes that don't, the smaller one wins.
            if (best == null || Math.abs(diff - bestDiff) > RATIO_TOLERANCE) {
                better = best == null || diff < bestDiff;
            } else if (fits != bestFits) {
                better = fits;
            } else {
                // Example for a 1080×1920 view: 1920×1080 and 1280×720 both have ratio 1.78 and
                // both fit, so 1920×1080 wins on area, while 1600×1200 (ratio 1.33) is 0.44 off
                // and loses.
                better = fits ? size.width * size.height > best.width * best.height
                        : size.width * size.height < best.width * best.height;
            }
            if (better) {
                best = size;
                bestDiff = diff;
                bestFits = fits;
            }
        }
        // Null only when sizes is empty.
        return best;
    }
}
