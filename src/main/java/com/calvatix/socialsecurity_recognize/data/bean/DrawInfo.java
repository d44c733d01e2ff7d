/*
 * Holder with no setters for one face box to draw: its Rect, a label and a colour. DrawHelper
 * builds a new one with the box converted to view coordinates.
 */
package com.calvatix.socialsecurity_recognize.data.bean;

import android.graphics.Rect;

/**
 * 预览画面上一个人脸框：预览帧坐标中的位置、标注文字和颜色
 */
public class DrawInfo {
    private Rect rect;
    private String name;
    private int color;

    public DrawInfo(Rect rect, String name, int color) {
        this.rect = rect;
        this.name = name;
        this.color = color;
    }

    public Rect getRect() {
        return rect;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
