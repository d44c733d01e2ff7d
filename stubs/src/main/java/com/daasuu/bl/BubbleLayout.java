// Stand-in for BubbleLayout (com.daasuu:BubbleLayout), which no registry serves: a FrameLayout drawn as a white
// rounded bubble with a grey outline and an arrow on the side ArrowDirection names; its children sit inside.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private ArrowDirection arrowDirection = ArrowDirection.TOP;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        fill.setColor(Color.WHITE);
        stroke.setColor(Color.LTGRAY);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(dp);
        int pad = (int) (8 * dp);
        setPadding(getPaddingLeft() + pad, getPaddingTop() + pad + (int) (8 * dp), getPaddingRight() + pad, getPaddingBottom() + pad);
    }

    public ArrowDirection getArrowDirection() {
        return arrowDirection;
    }

    public void setArrowDirection(ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arrow is always drawn on the top edge, 16 dp from the left, 16 dp wide and 8 dp
        // high, whatever arrowDirection holds. No bubble XML attribute is read here, whereas
        // BubbleLayout takes the arrow's side, size and position, the corners, the colours and the
        // stroke from the direction and its attributes.
        float arrow = 8 * dp, x = 16 * dp, c = 4 * dp, l = dp / 2, t = arrow, r = getWidth() - l, b = getHeight() - l;
        Path path = new Path();
        path.moveTo(l + c, t);
        path.lineTo(x, t);
        path.lineTo(x + arrow, l);
        path.lineTo(x + 2 * arrow, t);
        path.lineTo(r - c, t);
        path.quadTo(r, t, r, t + c);
        path.lineTo(r, b - c);
        path.quadTo(r, b, r - c, b);
        path.lineTo(l + c, b);
        path.quadTo(l, b, l, b - c);
        path.lineTo(l, t + c);
        path.quadTo(l, t, l + c, t);
        path.close();
        canvas.drawPath(path, fill);
        canvas.drawPath(path, stroke);
        super.onDraw(canvas);
    }
}
