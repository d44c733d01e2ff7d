/*
 * Shows a titled list of sub-menu entries passed in by the caller. The "title" extra sets the
 * header and the serializable "menuBeanList" extra feeds SubMenuListAdapter in a vertical
 * RecyclerView. The home action finishes the activity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.SubMenuListAdapter;

import java.util.List;

public class SocialCardSubListActivity extends UiBaseActivity {

    private RecyclerView subMenuList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_card_sub_list);
        String title = getIntent().getStringExtra("title");
        // A null or empty "title" extra falls back to "详细". Otherwise the extra is read again,
        // which gives the same value as title.
        initTitle(TextUtils.isEmpty(title) ? "详细" : getIntent().getStringExtra("title"), true, false);
        setHomeAction(view -> finish());
        subMenuList = findViewById(R.id.sub_menu_list);
        subMenuList.setLayoutManager(new LinearLayoutManager(this));
        subMenuList.setItemAnimator(new DefaultItemAnimator());
        subMenuList.setHasFixedSize(false);
        // The raw List cast needs the extra to be a List. Any other serializable type throws
        // ClassCastException here.
        SubMenuListAdapter subMenuListAdapter = new SubMenuListAdapter((List) getIntent().getSerializableExtra("menuBeanList"),this);
        subMenuList.setAdapter(subMenuListAdapter);
    }



}
