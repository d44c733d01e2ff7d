// Stand-in for InfiniteCycleViewPager's VerticalInfiniteCycleViewPager (com.gigamole), which no registry serves:
// a ViewPager turned on its side (vertical drags page it) whose pages cycle: the given adapter's pages repeat
// without end, each virtual position handed to the adapter as it is (the adapter picks its page from it).
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class VerticalInfiniteCycleViewPager extends ViewPager {
    private static final int CYCLES = 1000;

    public VerticalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public VerticalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, (page, position) -> {
            // undo the horizontal slide and slide the page vertically instead
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        });
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void setAdapter(final PagerAdapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        final PagerAdapter cycle = new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount() == 0 ? 0 : adapter.getCount() * CYCLES;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return adapter.isViewFromObject(view, object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return adapter.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                adapter.destroyItem(container, position, object);
            }

            @Override
            public int getItemPosition(Object object) {
                return adapter.getItemPosition(object);
            }
        };
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                cycle.notifyDataSetChanged();
            }
        });
        super.setAdapter(cycle);
        // start in the middle so that both directions cycle
        setCurrentItem(cycle.getCount() / 2 - (cycle.getCount() / 2) % Math.max(1, adapter.getCount()), false);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float x = ev.getX() / getWidth() * getHeight();
        float y = ev.getY() / getHeight() * getWidth();
        ev.setLocation(y, x);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
