/*
 * Draws a drawable as a horizontal divider under each visible RecyclerView item, spanning the
 * list's width inside its padding. getItemOffsets reserves the drawable's intrinsic height below
 * every item, and onDrawOver paints the drawable into that gap on top of the children.
 */
package com.calvatix.socialsecurity.xiajin.app.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDivider extends RecyclerView.ItemDecoration {

    private Drawable drawable;

    public ItemDivider(Context context, @DrawableRes int drawableId) {
        drawable = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The top sits below the child's bottom margin, where the reserved offset begins. For
            // example, a child ending at 200 with margin 8 and a 2 px drawable gets a divider from
            // 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + drawable.getIntrinsicHeight();
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, so the last item also gets a divider and its gap.
        outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
    }
}
