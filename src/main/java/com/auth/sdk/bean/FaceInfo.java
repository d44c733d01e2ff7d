package com.auth.sdk.bean;

import android.graphics.Rect;

/**
 * One detected face: its box in detection coordinates, the detection angle and the rotated image
 * it was found in. The native detector fills rect.
 */
public class FaceInfo {
    Rect rect;
    int orient;
    byte[] rgb_big;

    public FaceInfo() {
        rect = new Rect();
    }

    public FaceInfo(FaceInfo info) {
        rect = new Rect(info.rect);
        orient = info.orient;
        rgb_big = info.rgb_big;
    }

    public Rect getRect() {
        return rect;
    }

    public int getOrient() {
        return orient;
    }

    public void setOrient(int orient) {
        this.orient = orient;
    }

    public void setRgb_big(byte[] rgb_big) {
        this.rgb_big = rgb_big;
    }
}
