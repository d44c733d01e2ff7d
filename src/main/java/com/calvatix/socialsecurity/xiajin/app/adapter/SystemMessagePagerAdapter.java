package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager of the system-message tabs (notices, order messages); the tab titles come from the
 * SlidingTabLayout the pager is bound to.
 */
public class SystemMessagePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public SystemMessagePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
