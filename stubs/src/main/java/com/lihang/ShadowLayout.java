// Stand-in for ShadowLayout (com.github.lihangleo2:ShadowLayout), which no registry serves: a FrameLayout that
// draws a white rounded card with a soft shadow behind its children.
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws a white rounded card under a shadow fixed at 5dp, ignoring the XML attributes the library
 * reads for shadow, corners and colour.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float shadow;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadow = 5 * getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(shadow, 0, shadow / 3, 0x33000000);
        int pad = (int) shadow;
        setPadding(getPaddingLeft() + pad, getPaddingTop() + pad, getPaddingRight() + pad, getPaddingBottom() + pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(new RectF(shadow, shadow, getWidth() - shadow, getHeight() - shadow), shadow, shadow, paint);
        super.onDraw(canvas);
    }
}
