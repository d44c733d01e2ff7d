/*
 * Shows a contact list fetched from the server for the selected location and lets the user filter
 * it by type. onCreate binds the list and status view first and only then starts the request,
 * because loadList drives mStatusView and its callback uses contactInfo. A successful, non-empty
 * response is rendered and kept in originData. The search box then filters originData locally,
 * without another request. The status view switches between loading, content, empty and error
 * states, and its retry button calls loadList again.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.ContactUsAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.ContactBean;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;

import java.util.ArrayList;

/**
 * 说明：联系我们
 */
public class ContactUsActivity extends UiBaseActivity {

    /**
     * List view shared by the initial load and by search results; initViews(list) looks it up
     * again on every search.
     */
    private RecyclerView contactInfo;
    /**
     * Last non-empty server result, filtered by the search box and restored by an empty query. It
     * starts empty, so a search before the first load shows the empty state.
     */
    private ArrayList<ContactBean> originData = new ArrayList<>();
    private MultipleStatusView mStatusView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initTitle("联系我们", true, false);
        setHomeAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // initViews must run before loadList, which calls mStatusView.showLoading straight away
        // and would otherwise hit an unbound view.
        initViews();
        initLocationView();
        loadList();
        AppCompatEditText searchView = findViewById(R.id.law_search_view);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action filters; any other editor action is ignored
                // here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchView.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        ArrayList<ContactBean> saveData = new ArrayList<>();
                        for (ContactBean bean : originData) {
                            // Matching is a case-sensitive substring test on the type, so key "社保"
                            // keeps a bean of type "社保咨询" and drops one of type "医保咨询".
                            if (bean.getType().contains(key)) {
                                saveData.add(bean);
                            }
                        }
                        initViews(saveData);
                    } else {
                        // An empty query shows the full last result again.
                        initViews(originData);
                    }
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the selected county in the title bar only when province, city and county are all
     * non-empty; otherwise the label keeps the visibility set in the layout.
     */
    private void initLocationView() {
        TextView selectView = findViewById(R.id.action_location);
        if (AppSingleton.getInstance().getSelectedLocation() != null) {
            if (!TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
                selectView.setVisibility(View.VISIBLE);
                selectView.setText(AppSingleton.getInstance().getSelectedLocation().getCounty());
            }
        }
    }


    /**
     * One-time setup of the list and the status view; the retry button fetches from the server
     * again.
     */
    @SuppressLint("WrongViewCast")
    private void initViews() {
        contactInfo = findViewById(R.id.notice_history_list);
        contactInfo.setLayoutManager(new LinearLayoutManager(this));
        //设置固定大小
        contactInfo.setHasFixedSize(false);
        contactInfo.setItemAnimator(new DefaultItemAnimator());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The call is guarded to API 21 and above.
            contactInfo.setNestedScrollingEnabled(false);
        }
        mStatusView=findViewById(R.id.contact_status_view);
        mStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadList();
            }
        });
    }

    /**
     * Renders a filtered or full list through a new adapter each time; an empty list hides the
     * RecyclerView and shows the empty state instead.
     */
    private void initViews(ArrayList<ContactBean> list) {
        contactInfo = findViewById(R.id.notice_history_list);
        if (list.size() > 0) {
            mStatusView.showContent();
            contactInfo.setVisibility(View.VISIBLE);
            contactInfo.setLayoutManager(new LinearLayoutManager(this));
            contactInfo.setItemAnimator(new DefaultItemAnimator());
            contactInfo.setHasFixedSize(false);
            ContactUsAdapter adapter = new ContactUsAdapter(list);
            contactInfo.setAdapter(adapter);
        } else {
            mStatusView.showEmpty();
            contactInfo.setVisibility(View.GONE);
        }

    }

    /**
     * Requests contacts for the selected location and shows the result, or the empty or error
     * state.
     */
    private void loadList() {
        mStatusView.showLoading();
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Location params are sent only when province, city and county are all non-empty;
        // otherwise the request goes out with no params.
        if (AppSingleton.getInstance().getSelectedLocation() != null) {
            if (!TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
                params.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
                params.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
                // The county value is sent under the key "country".
                params.put("country", AppSingleton.getInstance().getSelectedLocation().getCounty());
            }
        }
        // Without a "local-app-server" host there is no base URL, so the error state is shown and
        // no request is made.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // The base URL is that host plus the fixed foundation mobile path. HttpResultFunc maps
            // the response before the listener sees it.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/foundation/v2.0/mobile/", ApiService.class)
                            .loadContractInfo(params)
                            .map(new HttpResultFunc<>()),
                    new HttpObserverNew<>(this, false, new HttpDataListenerNew<ArrayList<ContactBean>>() {
                        @Override
                        public void onSuccess(ArrayList<ContactBean> data) {
                            if (data != null && data.size() > 0) {
                                contactInfo.setVisibility(View.VISIBLE);
                                mStatusView.showContent();
                                ContactUsAdapter adapter = new ContactUsAdapter(data);
                                contactInfo.setAdapter(adapter);
                                // Kept for searching. It is set only on a non-empty result, so an
                                // empty response leaves the earlier list in originData.
                                originData = data;

                            } else {
                                mStatusView.showEmpty();
                                contactInfo.setVisibility(View.GONE);

                            }
                        }

                        @Override
                        public void onError(String msg) {
                            // The message is not shown; the status view's retry button reloads.
                            mStatusView.showError();
                        }
                    }));
        } else {
            mStatusView.showError();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the status view's animation; the null check covers a destroy that happens before
        // initViews ran.
        if (mStatusView != null)
            mStatusView.cancelAnimation();
    }
}
