/*
 * Converts one NV21 camera frame to ARGB pixels with integer arithmetic, builds a bitmap from them
 * and returns a rotated copy, so callers get an upright picture from a raw preview buffer.
 */
package com.calvatix.socialsecurity_recognize.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

/**
 * 预览帧（NV21）转图片
 */
public class ImageUtils {

    /**
     * 把一帧 NV21 预览数据转成竖直方向的图片：前置摄像头转 270°，后置转 90°（与拍照时相同）。
     * 数据长度不足 width * height * 3 / 2 时返回 null。
     */
    public static Bitmap cropFace(byte[] nv21, int width, int height, Integer cameraId) {
        int frameSize = width * height;
        // A full NV21 frame is width*height luma bytes followed by half as many interleaved chroma
        // bytes; for example, 640x480 needs 460800 bytes.
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < frameSize * 3 / 2) {
            return null;
        }
        int[] argb = new int[frameSize];
        for (int row = 0; row < height; row++) {
            // Each chroma row serves two luma rows, so rows 2 and 3 both start reading at
            // frameSize + width.
            int uvIndex = frameSize + (row >> 1) * width;
            int u = 0;
            int v = 0;
            for (int col = 0; col < width; col++) {
                int y = Math.max((nv21[row * width + col] & 0xff) - 16, 0);
                // One V,U pair covers two neighbouring pixels: it is read on even columns and
                // reused on the odd one.
                if ((col & 1) == 0) {
                    v = (nv21[uvIndex++] & 0xff) - 128;
                    u = (nv21[uvIndex++] & 0xff) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // Channels are clamped to 18 bits, and the shifts move each channel's top eight
                // bits into its own ARGB byte.
                argb[row * width + col] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.postRotate(cameraId != null && cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
        Bitmap rotated = Bitmap.createBitmap(frame, 0, 0, width, height, matrix, true);
        // createBitmap may hand back its source, so the frame is recycled only when it is a
        // separate bitmap.
        if (rotated != frame) {
            frame.recycle();
        }
        return rotated;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 262143);
    }
}
