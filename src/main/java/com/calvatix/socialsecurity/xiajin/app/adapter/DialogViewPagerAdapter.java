/*
 * Pages a fixed list of views that are already built. Each page key is the view itself, which is
 * added to the container when the page is created and removed when it is destroyed.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class DialogViewPagerAdapter extends PagerAdapter {

    private List<View> viewList;

    public DialogViewPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the view as the page key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must remove it before the pager creates
        // the same position again.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }
}
