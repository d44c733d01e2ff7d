/*
 * Lists notices for the current user's insurance routes. onCreate sets up the action bar, with the
 * home button closing the screen, and a vertical list with its adapter, then calls loadNotices.
 * For each route id on the user that is found in the local database, a notifications request goes
 * to that route's own URL, sending the user name and a parameter map. Each successful result is
 * passed to the adapter. When there is no user, no route id, or no stored route, the list is
 * hidden and the empty container is shown instead.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.NoticeHistoryAdapter;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.RouteDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;

import java.util.List;

public class NoticeHistoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Package-private, and written from the network callbacks as well as onCreate.
     */
    NoticeHistoryAdapter adapter;
    private RouteDaoUtil routeDaoUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_history);
        initActionBar("通知公告",true,false);
        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        routeDaoUtil = new RouteDaoUtil(this);
        recyclerView = (RecyclerView) findViewById(R.id.notice_history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new NoticeHistoryAdapter();
        recyclerView.setAdapter(adapter);

        loadNotices();
    }

    private void loadNotices() {
        // The checks short-circuit in order, so getRouteId is called only once user info is known
        // to be non-null. An empty id list counts the same as no user.
        if (AppSingleton.getInstance().getUserInfo() == null
                || AppSingleton.getInstance().getUserInfo().getRouteId() == null
                || AppSingleton.getInstance().getUserInfo().getRouteId().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.empty_data_container).setVisibility(View.VISIBLE);
        } else {
            // Set by any matching route, even when its request later fails, so failed requests
            // leave the list visible and empty.
            boolean anyRouteFound = false;
            for (Long routeId :
                    AppSingleton.getInstance().getUserInfo().getRouteId()) {
                // Routes come from the local database. Only when none of the ids is found there
                // is the list hidden and the empty container shown.
                RouteEntity routeEntity = routeDaoUtil.queryRoute(routeId.longValue());
                if (routeEntity != null) {
                    anyRouteFound = true;
                    ArrayMap<String, Object> map = new ArrayMap<>();
                    // Location keys are sent only when all three parts are non-empty. For example,
                    // with province and city set but county empty, the map holds just
                    // insuranceType.
                    if (!TextUtils.isEmpty(routeEntity.getProvince())
                            && !TextUtils.isEmpty(routeEntity.getCity())
                            && !TextUtils.isEmpty(routeEntity.getCounty())) {
                        map.put("province", routeEntity.getProvince());
                        map.put("city", routeEntity.getCity());
                        map.put("county", routeEntity.getCounty());
                    }
                    // Sent for every found route, whatever the location check decided.
                    map.put("insuranceType", routeEntity.getInsuranceType());
                    // A service is built for each route from its routeUrl, so two found routes
                    // mean two separate requests. Each response reaches setData on its own; the
                    // results are not combined here.
                    RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance()
                                    .createService(routeEntity.getRouteUrl())
                                    .loadNotifications(AppSingleton.getInstance().getUserName(), map)
                                    .map(new HttpResultFunc<>())
                            , new HttpObserver(NoticeHistoryActivity.this, new HttpDataListener() {
                                @Override
                                public void onData(Object data) {
                                    adapter.setData((List) data);
                                }
                            }));
                }
            }
            // Reached only when the loop found no route at all. This matches the earlier empty
            // case, so the user sees the same empty state either way.
            if (!anyRouteFound) {
                recyclerView.setVisibility(View.GONE);
                findViewById(R.id.empty_data_container).setVisibility(View.VISIBLE);
            }
        }
    }
}
