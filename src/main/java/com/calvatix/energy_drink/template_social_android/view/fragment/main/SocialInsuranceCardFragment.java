/*
 * Shows the social security card page. Once the view exists, it finds the vertical infinite-cycle
 * pager in the layout and gives it a VerticalPagerAdapter built with the fragment's context.
 */
package com.calvatix.energy_drink.template_social_android.view.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gigamole.infinitecycleviewpager.VerticalInfiniteCycleViewPager;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.energy_drink.template_social_android.adapter.VerticalPagerAdapter;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;

/**
 * 社保卡
 */
public class SocialInsuranceCardFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social_insurance_card, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager is set up after super.onViewCreated, on the view that onCreateView just
        // returned.
        initViewPager(view);
    }

    private void initViewPager(View view) {
        // The layout fragment_social_insurance_card must contain a VerticalInfiniteCycleViewPager
        // with the id vicvp.
        VerticalInfiniteCycleViewPager verticalInfiniteCycleViewPager = view.findViewById(R.id.vicvp);
        VerticalPagerAdapter pagerAdapter = new VerticalPagerAdapter(getContext());
        verticalInfiniteCycleViewPager.setAdapter(pagerAdapter);
    }
}
