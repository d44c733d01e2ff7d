/*
 * Shows the policy and law list supplied by LawsPresenter and filters it by title when the user
 * searches from the keyboard. The presenter is asked for data in onResume, on pull-to-refresh and
 * from the retry button. It answers through showLaws or showError, and both end any refresh
 * spinner. showLaws stores the full list in originData so searches run locally. Tapping an item
 * opens SimpleWebActivity with the item's content as the page address.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.LawsRecyclerAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.presenter.LawsPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.ILawsView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;

import java.util.ArrayList;
import java.util.List;

public class LawsActivity extends UiBaseActivity implements ILawsView {

    /**
     * Created with this view when the field is initialised, so it exists before onCreate runs.
     */
    private LawsPresenter lawsPresenter = new LawsPresenter(this);
    /**
     * Latest list from the presenter; the search box filters it, and an empty query shows it
     * whole.
     */
    private List<LawsBean> originData = new ArrayList<>();
    private MultipleStatusView lawsStatusView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laws);

        initTitle("政策法规", true, false);
        setHomeAction(view -> finish());

        AppCompatEditText searchView = findViewById(R.id.law_search_view);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchView.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        List<LawsBean> saveData = new ArrayList<>();
                        for (LawsBean bean : originData) {
                            // Case-sensitive substring match on the title, so key "养老" keeps
                            // "养老保险条例" and drops "工伤保险条例".
                            if (bean.getTitle().contains(key)) {
                                saveData.add(bean);
                            }
                        }
                        initViews(saveData);
                    } else {
                        initViews(originData);
                    }
                }
                // Returning false keeps the keyboard's default handling of the action.
                return false;
            }
        });
        lawsStatusView = findViewById(R.id.laws_status_view);
        // The loading state is shown before the first request, which onResume starts.
        lawsStatusView.showLoading();
        lawsStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lawsStatusView.showLoading();
                lawsPresenter.loadLawsData(false);
            }
        });
        refreshLayout = findViewById(R.id.law_list_refresh_view);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorGreen),
                getResources().getColor(R.color.colorOrange),
                getResources().getColor(android.R.color.holo_red_light));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the query first keeps the search box in step with the fresh, unfiltered
                // list that showLaws will render.
                searchView.setText("");
                lawsPresenter.loadLawsData(false);
            }
        });
    }

    /**
     * Reloads on every return to the screen, so the list and the location label follow changes
     * made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        initLocationView();
    }

    /**
     * Sets the label to the county only when province, city and county are all non-empty;
     * otherwise the label keeps its current text.
     */
    private void initLocationView() {
        TextView selectView = findViewById(R.id.action_select_location);
        if (AppSingleton.getInstance().getSelectedLocation() != null) {
            if(!TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
            && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
            && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty()))
            selectView.setText(AppSingleton.getInstance().getSelectedLocation().getCounty());
        }
    }

    private void initData() {
        lawsPresenter.loadLawsData(false);
    }

    /**
     * Each call builds a new adapter and layout manager; an empty list swaps the RecyclerView for
     * the empty state.
     */
    private void initViews(List<LawsBean> lawsBeans) {
        RecyclerView view = findViewById(R.id.laws_list);
        if (lawsBeans.size() > 0) {
            lawsStatusView.showContent();
            view.setVisibility(View.VISIBLE);
            view.setLayoutManager(new LinearLayoutManager(this));
            view.setItemAnimator(new DefaultItemAnimator());
            view.setHasFixedSize(false);
            LawsRecyclerAdapter adapter = new LawsRecyclerAdapter(this, lawsBeans);
            view.setAdapter(adapter);
            // The tapped item's content is passed as the "detailUrl" extra.
            adapter.setOnItemClickListener(event -> startActivity(new Intent(this, SimpleWebActivity.class).putExtra("detailUrl", event.getContent())));
        } else {
            lawsStatusView.showEmpty();
            view.setVisibility(View.GONE);
        }

    }

    @Override
    public void showLaws(List<LawsBean> lawsBeans) {
        // Stops the pull-to-refresh spinner if this result answers a refresh.
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        // Replaces the full list that searches filter.
        originData = lawsBeans;
        initViews(lawsBeans);
    }

    @Override
    public Context loadContext() {
        return this;
    }

    @Override
    public void showError(String msg) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        lawsStatusView.showError();
        // The presenter's message appears as a long toast over the error state.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the status view's animation when the activity is destroyed.
        if (lawsStatusView != null)
            lawsStatusView.cancelAnimation();
    }
}
