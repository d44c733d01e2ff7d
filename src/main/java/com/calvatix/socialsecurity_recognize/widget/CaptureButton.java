/*
 * Draws a circular shutter button: a white disc with a smaller inner disc that turns light gray
 * while the view is pressed.
 */
package com.calvatix.socialsecurity_recognize.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形拍照（快门）按钮：白色外圈，内圆按下时变灰
 */
public class CaptureButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CaptureButton(Context context) {
        this(context, null);
    }

    public CaptureButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Made clickable so that touches set the pressed state that onDraw reads.
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For example, a 100x80 view gives a radius of 40 and an inner disc of radius 30.
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(isPressed() ? Color.LTGRAY : Color.parseColor("#1890ff"));
        canvas.drawCircle(cx, cy, radius * 0.75f, paint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on each state change so the inner colour follows press and release.
        invalidate();
    }
}
