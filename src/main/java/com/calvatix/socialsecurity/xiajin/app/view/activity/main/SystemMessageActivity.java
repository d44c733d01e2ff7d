/*
 * Shows a two-tab message screen. init builds a notice fragment and an order-message fragment and
 * sets them on the pager through a SystemMessagePagerAdapter. initTabs then binds the tab strip to
 * that pager with matching titles. onCreate binds the layout and sets the title before init runs,
 * because init looks up the pager and tabs from the inflated layout.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.SystemMessagePagerAdapter;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.NoticeMessageFragment;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.OrderMessageFragment;
import com.calvatix.socialsecurity.xiajin.app.widget.SlidingViewPager;

import java.util.ArrayList;

/**
 * 系统消息
 */
public class SystemMessageActivity extends UiBaseActivity {

  /**
   * Titles are matched to pages by position, so their order must follow the order of the fragments
   * added in init.
   */
  private final String[] TAB_TITLES = { "通知公告", "工单消息" };
  // 界面控件
  private SlidingTabLayout mMessageTab;
  private SlidingViewPager messageVp;
  private ArrayList<Fragment> mFragments;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_system_message);
    ButterKnife.bind(this);
    initTitle("我的消息", true, false);
    setHomeAction(view -> finish());
    init();
  }

  private void init() {
    mFragments = new ArrayList<>();
    mFragments.add(NoticeMessageFragment.newInstance());
    mFragments.add(OrderMessageFragment.newInstance());
    messageVp = findViewById(R.id.message_vp);
    messageVp.canSliding = false;
    SystemMessagePagerAdapter adapter = new SystemMessagePagerAdapter(getSupportFragmentManager(),
        mFragments);
    messageVp.setAdapter(adapter);
    // With two fragments this passes 1, which covers every page besides the current one.
    messageVp.setOffscreenPageLimit((mFragments.size() - 1));
    initTabs();
  }

  /**
   * Reads messageVp, so it must run after init has assigned the pager and its adapter.
   */
  private void initTabs() {
    mMessageTab = findViewById(R.id.system_message_tab);
    mMessageTab.setViewPager(messageVp, TAB_TITLES, this, mFragments);
  }
}
