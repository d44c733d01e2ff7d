/*
 * Loads the courses of one category in pages into a two-column grid, 10 per request, with a
 * zero-based page counter. The category id comes from the fragment arguments, and because refresh
 * is disabled, only load-more asks for later pages. showCourseList keeps currPage, mCourseList and
 * the adapter data in step: it starts a new list on page 0 and moves to the next page only when
 * content is shown. The inner ChildRecyclerView is given to the host through OnLoadFinishListener
 * or getChildRv.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.adapter.CourseListAdapter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.presenter.CourseListFragPresenter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.CourseListFragView;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;
import com.calvatix.socialsecurity.xiajin.app.widget.nestedrecycle.ChildRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;

/**
 * @description: 课程列表碎片
 */
public class CourseListFragment extends BaseFragment implements CourseListFragView, OnLoadMoreListener {

    private MultipleStatusView mStatusView;
    private ChildRecyclerView mCourseChildRv;
    private SmartRefreshLayout mRefreshLayout;
    private CourseListAdapter mCourseAdapter;
    private String mCategoryId;
    /**
     * Next page to request, starting at 0; it advances only after a result that leaves the merged
     * list non-empty.
     */
    private int currPage = 0;

    /**
     * It must be set before onViewCreated to receive the list view, because it is only called
     * there.
     */
    private OnLoadFinishListener mListener;
    private ArrayList<CourseBean> mCourseList = new ArrayList<>();

    private CourseListFragPresenter presenter = new CourseListFragPresenter(this);

    public static CourseListFragment newInstance(Bundle bundle) {
        CourseListFragment fragment = new CourseListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCourseChildRv = view.findViewById(R.id.course_child_rv);
        // Handed over as soon as the view is found, before its adapter and layout manager are set.
        if (mListener != null) mListener.onListener(mCourseChildRv);
        mStatusView = view.findViewById(R.id.status_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        //课程列表适配器
        mCourseAdapter = new CourseListAdapter(mCourseList);
        mCourseChildRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mCourseChildRv.setAdapter(mCourseAdapter);
        //设置课程列表条目点击事件
        mCourseAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (!ValidatesUtil.isEmpty(mCourseList)) {
                Intent intent = new Intent(getContext(), MajorDetailActivity.class);
                intent.putExtra("courseId", mCourseList.get(position).id);
                startActivity(intent);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setEnableRefresh(false);
        if (getArguments() != null) {
            mCategoryId = getArguments().getString("categoryId");
            //获取课程列表
            getCourseList();
        }
    }

    public void setListener(OnLoadFinishListener Listener) {
        this.mListener = Listener;
    }

    public ChildRecyclerView getChildRv() {
        if (mCourseChildRv == null)
            mCourseChildRv = getView().findViewById(R.id.course_child_rv);
        return mCourseChildRv;
    }

    /**
     * 获取课程列表
     */
    private void getCourseList() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Fixed filter values; categoryId is only added when it is non-empty, so without it the
        // request has no category filter.
        params.put("groupCode", 3);
        params.put("optTab", 3);
        if (!TextUtils.isEmpty(mCategoryId))
            params.put("categoryId", mCategoryId);
        // The page size of 10 must match the 10 in showCourseList's end-of-data check.
        params.put("page", currPage);
        params.put("size", 10);
        presenter.getCourseList(params);
    }

    @Override
    public Context loadContext() {
        return getContext();
    }


    @Override
    public void showCourseList(ArrayList<CourseBean> list) {
        // Page 0 starts a new list object and turns load-more back on; the adapter is pointed at
        // the new list by setNewData below.
        if (currPage == 0) {
            mCourseList = new ArrayList<>();
            mRefreshLayout.setEnableLoadMore(true);
        }
        mCourseList.addAll(list);
        // The merged list is checked, not the page alone. Pages of 10, 10 and 4 leave 24 rows,
        // turn load-more off after the third, and leave currPage at 3.
        if (ValidatesUtil.isEmpty(mCourseList)) {
            mStatusView.showEmpty();
        } else {
            if (ValidatesUtil.isEmpty(list) || list.size() < 10)
                mRefreshLayout.setEnableLoadMore(false);
            mStatusView.showContent();
            mCourseAdapter.setNewData(mCourseList);
            currPage++;
        }
        // Called on every result, including page 0, where no load-more is running.
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void showError(String msg) {
        // A failure on the first page shows the error view. On later pages the rows stay, a toast
        // is shown and currPage is unchanged, so the next load-more asks for the same page again.
        if (currPage == 0) {
            mStatusView.showError();
        } else {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getCourseList();
    }

    /**
     * Callback that gives the host this fragment's ChildRecyclerView once onViewCreated has found
     * it.
     */
    public interface OnLoadFinishListener {
        void onListener(ChildRecyclerView childRv);
    }
}
