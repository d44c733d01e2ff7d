// Stand-in for FlycoTabLayout (com.flyco.tablayout:FlycoTabLayout_Lib), which no registry serves: the row of tabs
// that CommonTabLayout and SlidingTabLayout share; the selected tab is coloured, shows its selected icon and is
// underlined.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

final class TabStrip extends LinearLayout {
    /**
     * The text and indicator colours are fixed here, whereas FlycoTabLayout reads them from its
     * tl_ XML attributes.
     */
    private static final int SELECTED = 0xFF1E88E5, NORMAL = 0xFF666666;
    private final Paint indicator = new Paint();
    private final List<CustomTabEntity> tabs = new ArrayList<>();
    int current;

    TabStrip(Context context) {
        super(context);
        setWillNotDraw(false);
        indicator.setColor(SELECTED);
    }

    static CustomTabEntity titled(final String title) {
        return new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return title;
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        };
    }

    void setTabs(List<CustomTabEntity> entities, IntConsumer onTabClick) {
        removeAllViews();
        tabs.clear();
        tabs.addAll(entities);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setOnClickListener(v -> onTabClick.accept(position));
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        select(Math.max(0, Math.min(current, tabs.size() - 1)));
    }

    void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? SELECTED : NORMAL);
            CustomTabEntity entity = tabs.get(i);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon(), 0, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View tab = getChildAt(current);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - 2 * getResources().getDisplayMetrics().density, tab.getRight(), getHeight(), indicator);
        }
    }
}
