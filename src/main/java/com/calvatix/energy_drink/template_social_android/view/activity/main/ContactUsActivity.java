/*
 * Fetches contact entries from the server for a fixed province, city and county, and lists them.
 * onCreate sets up the action bar, makes the home button close the screen, prepares the
 * RecyclerView and then starts the request. When HttpObserver passes the result to onData, the
 * result is wrapped in a ContactUsAdapter and attached. Until then the list has no adapter and
 * shows nothing.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.ContactUsAdapter;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;

import java.util.ArrayList;

public class ContactUsActivity extends BaseActivity {

    private TextView selectedAreaView;

    RecyclerView noticeHistoryList;

    private int pageIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_history);

        initActionBar("联系我们", true, false);

        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The response callback writes to noticeHistoryList, so the view lookup has to happen
        // before the request is started.
        setupRecyclerView();
        loadContractInfo2();
    }

    private void setupRecyclerView() {
        selectedAreaView = (TextView) findViewById(R.id.selected_area);
        noticeHistoryList = (RecyclerView) findViewById(R.id.notice_history_list);
        noticeHistoryList.setLayoutManager(new LinearLayoutManager(this));
        noticeHistoryList.setHasFixedSize(false);
        noticeHistoryList.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, the list does not coordinate its scrolling with an enclosing
        // scrolling parent.
        noticeHistoryList.setNestedScrollingEnabled(false);
    }

    private void loadContractInfo2() {

        // The area sent is hard-coded here. It is not read from the user's saved favorite
        // location.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("province", "山东省");
        params.put("city", "德州市");
        params.put("county", "夏津县");

        // HttpResultFunc is applied in map, so onData receives its output rather than the raw
        // response.
        RetrofitEngine.subscribe(RetrofitEngine.getInstance().getApiService().loadContractInfo(params)
                .map(new HttpResultFunc<>()), new HttpObserver(this, new HttpDataListener() {
            @Override
            public void onData(Object data) {

                // The result is cast to a raw ArrayList, so any other result type throws
                // ClassCastException here.
                ContactUsAdapter adapter = new ContactUsAdapter((ArrayList) data);
                noticeHistoryList.setAdapter(adapter);
            }
        }));
    }
}
