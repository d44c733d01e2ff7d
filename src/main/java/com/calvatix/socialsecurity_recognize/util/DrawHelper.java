/*
 * Converts face boxes from preview-frame coordinates into the coordinates of the view that draws
 * them. The constructor fixes the frame and view sizes, the camera and the flip flags, and
 * setCameraDisplayOrientation can change the angle later. draw maps each DrawInfo through
 * adjustRect into a new list and replaces what FaceRectView shows, so an empty or null list clears
 * the view.
 */
package com.calvatix.socialsecurity_recognize.util;

import android.graphics.Rect;
import android.hardware.Camera;

import com.calvatix.socialsecurity_recognize.data.bean.DrawInfo;
import com.calvatix.socialsecurity_recognize.widget.FaceRectView;

import java.util.ArrayList;
import java.util.List;

/**
 * 把预览帧坐标中的人脸框换算到预览控件上，交给 FaceRectView 绘制
 */
public class DrawHelper {
    /**
     * The canvas sizes follow the view's own orientation, while the preview sizes follow the
     * camera frame's.
     */
    private int previewWidth, previewHeight, canvasWidth, canvasHeight, cameraDisplayOrientation, cameraId;
    private boolean isMirror;
    private boolean mirrorHorizontal;
    private boolean mirrorVertical;

    /**
     * @param previewWidth             预览帧宽度
     * @param previewHeight            预览帧高度
     * @param canvasWidth              绘制控件宽度
     * @param canvasHeight             绘制控件高度
     * @param cameraDisplayOrientation 预览的显示角度
     * @param cameraId                 相机 id
     * @param isMirror                 预览是否已水平镜像显示
     * @param mirrorHorizontal         另行水平翻转
     * @param mirrorVertical           另行垂直翻转
     */
    public DrawHelper(int previewWidth, int previewHeight, int canvasWidth, int canvasHeight, int cameraDisplayOrientation,
                      int cameraId, boolean isMirror, boolean mirrorHorizontal, boolean mirrorVertical) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.cameraDisplayOrientation = cameraDisplayOrientation;
        this.cameraId = cameraId;
        this.isMirror = isMirror;
        this.mirrorHorizontal = mirrorHorizontal;
        this.mirrorVertical = mirrorVertical;
    }

    public void setCameraDisplayOrientation(int cameraDisplayOrientation) {
        this.cameraDisplayOrientation = cameraDisplayOrientation;
    }

    public void draw(FaceRectView faceRectView, List<DrawInfo> drawInfoList) {
        if (faceRectView == null) {
            return;
        }
        // New DrawInfo objects are built, so the caller's rects stay in frame coordinates.
        List<DrawInfo> adjusted = new ArrayList<>();
        if (drawInfoList != null) {
            for (DrawInfo drawInfo : drawInfoList) {
                adjusted.add(new DrawInfo(adjustRect(drawInfo.getRect()), drawInfo.getName(), drawInfo.getColor()));
            }
        }
        // Clearing before adding means each call replaces the shown boxes instead of adding to
        // them.
        faceRectView.clearFaceInfo();
        faceRectView.addFaceInfo(adjusted);
    }

    /**
     * 缩放到控件大小并按显示角度旋转，再按需要翻转
     */
    private Rect adjustRect(Rect ftRect) {
        // A zero preview size would mean dividing by zero below, so an empty rect is returned
        // instead.
        if (ftRect == null || previewWidth == 0 || previewHeight == 0) {
            return new Rect();
        }
        // At 90 or 270 degrees the frame's width runs along the view's height, so the ratios pair
        // the frame width with the canvas height. Example: a 1280×720 frame shown at 90° in a
        // 1080×1920 view scales by 1920/1280 = 1.5 and 1080/720 = 1.5.
        boolean rotated = cameraDisplayOrientation % 180 != 0;
        float horizontalRatio = (float) (rotated ? canvasHeight : canvasWidth) / previewWidth;
        float verticalRatio = (float) (rotated ? canvasWidth : canvasHeight) / previewHeight;
        // 前置摄像头的预览先水平镜像，再按显示角度旋转
        boolean front = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Example: for the front camera, a box from x 100 to 300 in a 1280-wide frame becomes 980
        // to 1180 before scaling.
        int left = (int) ((front ? previewWidth - ftRect.right : ftRect.left) * horizontalRatio);
        int right = (int) ((front ? previewWidth - ftRect.left : ftRect.right) * horizontalRatio);
        int top = (int) (ftRect.top * verticalRatio);
        int bottom = (int) (ftRect.bottom * verticalRatio);
        Rect rect = new Rect();
        switch (cameraDisplayOrientation) {
            case 90:
                // Scaled x becomes the view's y, and scaled y is measured back from the right
                // edge. Continuing the example, a scaled y of 150 to 450 maps to x 630 to 930 on
                // the 1080-wide view.
                rect.set(canvasWidth - bottom, left, canvasWidth - top, right);
                break;
            case 180:
                rect.set(canvasWidth - right, canvasHeight - bottom, canvasWidth - left, canvasHeight - top);
                break;
            case 270:
                // The opposite turn: scaled y is used as x directly, and scaled x is measured up
                // from the bottom.
                rect.set(top, canvasHeight - right, bottom, canvasHeight - left);
                break;
            default:
                // 0° and any angle other than 90, 180 or 270 keep the scaled box unchanged.
                rect.set(left, top, right, bottom);
                break;
        }
        // A mirrored preview and an extra horizontal flip cancel each other out, so the box is
        // flipped only when exactly one of them is set.
        if (isMirror ^ mirrorHorizontal) {
            int oldLeft = rect.left;
            rect.left = canvasWidth - rect.right;
            rect.right = canvasWidth - oldLeft;
        }
        if (mirrorVertical) {
            int oldTop = rect.top;
            rect.top = canvasHeight - rect.bottom;
            rect.bottom = canvasHeight - oldTop;
        }
        return rect;
    }

    @Override
    public String toString() {
        return "DrawHelper{previewWidth=" + previewWidth + ", previewHeight=" + previewHeight
                + ", canvasWidth=" + canvasWidth + ", canvasHeight=" + canvasHeight
                + ", cameraDisplayOrientation=" + cameraDisplayOrientation + ", cameraId=" + cameraId
                + ", isMirror=" + isMirror + ", mirrorHorizontal=" + mirrorHorizontal
                + ", mirrorVertical=" + mirrorVertical + "}";
    }
}
