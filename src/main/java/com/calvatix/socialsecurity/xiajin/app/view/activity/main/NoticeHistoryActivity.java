/*
 * Lists notices for every route of the current user, sending one request per route id and
 * reloading each time the screen resumes. Route details come from a local route database through
 * RouteDaoUtil. Each request goes to that route's own URL and carries the user's token. Results
 * from all requests are appended to one adapter. The empty container replaces the list when the
 * user has no route ids or none of them is stored locally.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calvatix.dolphin.module_route.database.dao.RouteDaoUtil;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.NoticeHistoryAdapter;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;

/**
 * 历史通知
 */
public class NoticeHistoryActivity extends UiBaseActivity {

    private RecyclerView historyList;
    /**
     * One adapter for the life of the screen; loadList clears and refills it.
     */
    private NoticeHistoryAdapter adapter;
    /**
     * Reads route entities by id from local storage.
     */
    private RouteDaoUtil routeDaoUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_history);
        initTitle("通知公告", true, false);
        setHomeAction(view -> finish());
        routeDaoUtil = new RouteDaoUtil(this);
        historyList = findViewById(R.id.notice_history_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        //设置固定大小
        historyList.setHasFixedSize(false);
        historyList.setItemAnimator(new DefaultItemAnimator());
        historyList.setNestedScrollingEnabled(false);
        adapter = new NoticeHistoryAdapter();
        historyList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so notices are fetched again after returning to the screen.
        loadList();
    }

    private void loadList() {
        // Requires a current user with a non-null, non-empty route id list; otherwise the empty
        // state is shown.
        if (AppSingleton.getInstance().getCurrentUserInfo() != null
                && AppSingleton.getInstance().getCurrentUserInfo().getRouteId() != null
                && !AppSingleton.getInstance().getCurrentUserInfo().getRouteId().isEmpty()) {
            // One request per route id. The adapter is cleared once before the requests, and each
            // success appends its notices, so the list holds the notices of every route.
            adapter.cleanData();
            boolean anyRouteFound = false;
            for (Long routeId : AppSingleton.getInstance().getCurrentUserInfo().getRouteId()) {
                // An id with no stored entity is skipped, and no request is sent for it.
                RouteEntity routeEntity = routeDaoUtil.queryRouteById(routeId);
                if (routeEntity != null) {
                    anyRouteFound = true;
                    ArrayMap<String, Object> params = new ArrayMap<>();
                    // Location params are added only when province, city and county are all
                    // non-empty.
                    if (!TextUtils.isEmpty(routeEntity.getProvince()) && !TextUtils.isEmpty(routeEntity.getCity()) && !TextUtils.isEmpty(routeEntity.getCounty())) {
                        params.put("province", routeEntity.getProvince());
                        params.put("city", routeEntity.getCity());
                        params.put("county", routeEntity.getCounty());
                    }
                    // insuranceType is sent for every found route, with or without location.
                    params.put("insuranceType", routeEntity.getInsuranceType());
                    // Each route has its own base URL, and the current token goes with every
                    // request.
                    RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getRouteApiService(routeEntity.getRouteUrl())
                                    .loadNotifications(AppSingleton.getInstance().getToken(), params)
                                    .map(new HttpResultFunc<>()),
                            new HttpObserver<>(this, true, data -> {
                                // Each success appends its whole batch, so notices stay grouped by
                                // route in the order the responses arrive.
                                adapter.addAll(data);
                                historyList.setVisibility(View.VISIBLE);
                                findViewById(R.id.empty_container).setVisibility(View.GONE);
                            })
                    );
                }
            }
            // Only when none of the route ids has a stored entity is the list hidden and the
            // empty container shown.
            if (!anyRouteFound) {
                historyList.setVisibility(View.GONE);
                findViewById(R.id.empty_container).setVisibility(View.VISIBLE);
            }
        } else {
            historyList.setVisibility(View.GONE);
            findViewById(R.id.empty_container).setVisibility(View.VISIBLE);
        }
    }
}
