// Stand-in for StepView (com.github.baoyachi:StepView), which no registry serves: draws the steps top to bottom
// (or bottom to top with reverseDraw), each an icon with its text, joined by lines. Steps before the
// complecting position are complete, the one at it is the current (attention) step, the rest are still to come.
package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VerticalStepView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float icon;
    private List<String> texts = new ArrayList<>();
    private int position;
    private boolean reverse;
    private float proportion = 1;
    private int completedLine = Color.DKGRAY, uncompletedLine = Color.LTGRAY, completedText = Color.BLACK, uncompletedText = Color.GRAY;
    private Drawable completeIcon, defaultIcon, attentionIcon;

    public VerticalStepView(Context context) {
        this(context, null);
    }

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = 20 * getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    private VerticalStepView changed() {
        requestLayout();
        invalidate();
        return this;
    }

    public VerticalStepView setStepsViewIndicatorComplectingPosition(int complectingPosition) {
        position = complectingPosition;
        return changed();
    }

    public VerticalStepView reverseDraw(boolean isReverSe) {
        reverse = isReverSe;
        return changed();
    }

    public VerticalStepView setStepViewTexts(List<String> stepTexts) {
        texts = stepTexts == null ? new ArrayList<String>() : stepTexts;
        return changed();
    }

    /** In sp. */
    public VerticalStepView setTextSize(int textSize) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        return changed();
    }

    /** The length of the line between two steps, as a multiple of the icon size. */
    public VerticalStepView setLinePaddingProportion(float linePaddingProportion) {
        proportion = linePaddingProportion;
        return changed();
    }

    public VerticalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLine = color;
        return changed();
    }

    public VerticalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        uncompletedLine = color;
        return changed();
    }

    public VerticalStepView setStepViewComplectedTextColor(int color) {
        completedText = color;
        return changed();
    }

    public VerticalStepView setStepViewUnComplectedTextColor(int color) {
        uncompletedText = color;
        return changed();
    }

    public VerticalStepView setStepsViewIndicatorCompleteIcon(Drawable drawable) {
        completeIcon = drawable;
        return changed();
    }

    public VerticalStepView setStepsViewIndicatorDefaultIcon(Drawable drawable) {
        defaultIcon = drawable;
        return changed();
    }

    public VerticalStepView setStepsViewIndicatorAttentionIcon(Drawable drawable) {
        attentionIcon = drawable;
        return changed();
    }

    private float rowHeight() {
        return icon * (1 + proportion);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getPaddingTop() + getPaddingBottom() + Math.max(0, texts.size() * rowHeight() - icon * proportion));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = texts.size();
        float left = getPaddingLeft();
        for (int i = 0; i < n; i++) {
            float top = getPaddingTop() + (reverse ? n - 1 - i : i) * rowHeight();
            if (i < n - 1) {
                paint.setColor(i < position ? completedLine : uncompletedLine);
                paint.setStrokeWidth(icon / 10);
                float nextTop = getPaddingTop() + (reverse ? n - 2 - i : i + 1) * rowHeight();
                canvas.drawLine(left + icon / 2, Math.min(top, nextTop) + icon, left + icon / 2, Math.max(top, nextTop), paint);
            }
            Drawable d = i < position ? completeIcon : i == position ? attentionIcon : defaultIcon;
            // When no drawable is set for a step's state, this stub draws a filled circle in the
            // line colour, while the library falls back to icons bundled with it.
            if (d != null) {
                d.setBounds((int) left, (int) top, (int) (left + icon), (int) (top + icon));
                d.draw(canvas);
            } else {
                paint.setColor(i <= position ? completedLine : uncompletedLine);
                canvas.drawCircle(left + icon / 2, top + icon / 2, icon / 2, paint);
            }
            paint.setColor(i <= position ? completedText : uncompletedText);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(texts.get(i), left + icon * 1.5f, top + icon / 2 - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
