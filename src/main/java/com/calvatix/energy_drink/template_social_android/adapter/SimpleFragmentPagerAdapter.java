/*
 * Pages through a list of fragments, creating each one and saving its state as the pager needs.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

public class SimpleFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages from getItem
        // instead of keeping the current fragments.
        return PagerAdapter.POSITION_NONE;
    }

    protected SimpleFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

}
