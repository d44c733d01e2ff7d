/*
 * Hands out fragments from the list given at construction. Position n returns element n and the
 * page count is the list's size, so the list must hold one fragment per tab, in tab order.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager of the course list pages, one per course category.
 */
public class MajorPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MajorPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
