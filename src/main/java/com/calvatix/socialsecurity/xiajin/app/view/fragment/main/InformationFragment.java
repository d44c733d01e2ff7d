/*
 * Information tab that loads a list of laws through LawsPresenter and shows it in a RecyclerView
 * wrapped by a MultipleStatusView. showLaws stores the full list in originData and renders it. The
 * search box filters originData by title without a new request, while pull-to-refresh and retry
 * reload through the presenter. showError stops the refresh spinner and switches to the error
 * state. Tapping an item opens its content URL in SimpleWebActivity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.LawsRecyclerAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.presenter.LawsPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.ILawsView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯Fragment
 */
public class InformationFragment extends BaseFragment implements ILawsView {

    private View mView;
    private LawsPresenter lawsPresenter = new LawsPresenter(this);
    private MultipleStatusView lawsStatusView;
    /**
     * Last full list from showLaws, which searches filter and an empty search restores. It starts
     * empty, so a search before loading shows the empty state.
     */
    private List<LawsBean> originData = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;

    /**
     * Attaches an empty argument bundle, and the fragment reads no arguments.
     */
    public static InformationFragment newInstance() {
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_information, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mView = view;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View statusBarView = view.findViewById(R.id.info_status_bar_view);
            int statusBarHeight = OthersUtils.getStatusBarHeight(getActivity());
            // ConstraintLayout params are used because the params class must match the spacer's
            // parent layout.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            statusBarView.setLayoutParams(params);
        }

        AppCompatEditText searchView = view.findViewById(R.id.law_search_view);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action filters. Returning false lets the editor's default
                // handling continue for every action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keywords = searchView.getText().toString();
                    if (!TextUtils.isEmpty(keywords)) {
                        List<LawsBean> newData = new ArrayList<>();
                        for (LawsBean lawsBean : originData) {
                            // Case-sensitive substring match on the title, run over the cached
                            // list without a network call. For example, the keyword "pension"
                            // matches "pension rules" but not "Pension rules".
                            if (lawsBean.getTitle().contains(keywords)) {
                                newData.add(lawsBean);
                            }
                        }
                        initViews(newData);
                    } else {
                        initViews(originData);
                    }

                }
                return false;
            }
        });
        lawsStatusView = view.findViewById(R.id.laws_status_view);
        // The loading state shows at once until showLaws or showError replaces it.
        lawsStatusView.showLoading();
        // 重新加载监听
        lawsStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry switches back to loading before the new request, so the error view does
                // not stay on screen.
                lawsStatusView.showLoading();
                lawsPresenter.loadLawsData(false);
            }
        });

        refreshLayout = view.findViewById(R.id.law_list_refresh_view);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorGreen),
                getResources().getColor(R.color.colorOrange), getResources().getColor(android.R.color.holo_red_light));
        // 下拉刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the search box so its text matches the unfiltered list that showLaws will
                // render.
                searchView.setText("");
                lawsPresenter.loadLawsData(false);
            }
        });
        // 初始化数据
        initData();
        // 初始化位置
        initLocationView();
    }

    /**
     * Shows the county name only when the province, city and county of the selected location are
     * all non-empty. Otherwise the layout's own text stays.
     */
    private void initLocationView() {
        TextView locationTv = mView.findViewById(R.id.action_select_location);
        if (AppSingleton.getInstance().getSelectedLocation() != null
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
            locationTv.setText(AppSingleton.getInstance().getSelectedLocation().getCounty());
        }
    }

    /**
     * Rebuilds the layout manager and adapter on every call. An empty list, or a fragment with no
     * context, shows the empty state and hides the list.
     */
    private void initViews(List<LawsBean> mList) {
        RecyclerView lawRv = mView.findViewById(R.id.laws_list);
        //加载数据
        if (mList.size() > 0 && (getContext() != null)) {
            lawsStatusView.showContent();
            lawRv.setVisibility(View.VISIBLE);
            lawRv.setLayoutManager(new LinearLayoutManager(getContext()));
            lawRv.setItemAnimator(new DefaultItemAnimator());
            lawRv.setHasFixedSize(false);
            LawsRecyclerAdapter mAdapter = new LawsRecyclerAdapter(getContext(), mList);
            lawRv.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(mLawsBean -> {
                // Each item opens SimpleWebActivity with the item's content passed as the
                // detailUrl extra.
                startActivity(new Intent(getContext(), SimpleWebActivity.class)
                        .putExtra("detailUrl", mLawsBean.getContent()));
            });
        } else {
            lawsStatusView.showEmpty();
            lawRv.setVisibility(View.GONE);
        }
    }

    private void initData() {
        lawsPresenter.loadLawsData(false);
    }

    @Override
    public void showLaws(List<LawsBean> lawsBeanList) {
        // Stops the spinner only when a pull-to-refresh is in progress. The initial load and retry
        // use the status view instead.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Replacing originData here means later searches filter the newest list.
        originData = lawsBeanList;
        // 初始化界面
        initViews(lawsBeanList);
    }

    @Override
    public void showError(String errorMsg) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // 显示错误视图
        lawsStatusView.showError();
        // The toast is skipped when the fragment is detached and has no context.
        if (getContext() != null) {
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Context loadContext() {
        return getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the status view's animation once the view is destroyed.
        if (lawsStatusView != null) {
            lawsStatusView.cancelAnimation();
        }
    }
}
