/*
 * Shows a paged list of course tests with pull-to-refresh and load-more, along with a total-hours
 * label fed by the event bus. currPage holds the paging state. getCourseTest requests page
 * currPage with size 10, using the "courseId" argument as majorId. showCourseTest appends the
 * result and advances currPage only when the accumulated list is non-empty, and updateList resets
 * currPage to 0 so that the next response replaces the list. The fragment registers with RxBus in
 * onViewCreated and unregisters in onDestroyView, so the two @Subscribe methods receive events
 * only while the view exists.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.adapter.CourseTestAdapter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseTestBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.presenter.CourseTestPresenter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.CourseTestView;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class CourseTestFragment extends BaseFragment implements CourseTestView, OnRefreshLoadMoreListener {
    private CourseTestAdapter courseTestAdapter;
    private MultipleStatusView courseTestStatusView;
    private Group courseTestGroup;
    private TextView testAllCourseTimeTv;
    private RecyclerView courseTestRv;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Rows accumulated across pages. A new list replaces it when page 0 arrives, and it reaches
     * the adapter through setNewData.
     */
    private ArrayList<CourseTestBean> mCourseTestList = new ArrayList<>();

    private String mCourseId;
    /**
     * Zero-based index of the next page to request. It starts at 0 and updateList resets it to 0.
     */
    private int currPage;
    private CourseTestPresenter presenter = new CourseTestPresenter(this);

    public static CourseTestFragment newInstance(@Nullable Bundle args) {
        CourseTestFragment fragment = new CourseTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_test, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //注册
        RxBus.get().register(this);
        testAllCourseTimeTv = view.findViewById(R.id.test_all_course_time_tv);
        courseTestStatusView = view.findViewById(R.id.course_test_status_view);
        // Loading is shown before the arguments check; without arguments no request is sent, so
        // the loading state stays.
        courseTestStatusView.showLoading();
        courseTestGroup = view.findViewById(R.id.course_test_group);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        courseTestRv = view.findViewById(R.id.course_test_rv);
        courseTestRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (getArguments() != null) {
            mCourseId = getArguments().getString("courseId");
            // The adapter starts over the initially empty list, and later pages are pushed in with
            // setNewData.
            courseTestAdapter = new CourseTestAdapter(mCourseTestList);
            courseTestRv.setAdapter(courseTestAdapter);
            getCourseTest();
        }
    }

    /**
     * 获取课程测试数据
     */
    private void getCourseTest() {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        // The page size of 10 matches the short-page check in showCourseTest, and the course id is
        // sent under the key majorId.
        arrayMap.put("page", currPage);
        arrayMap.put("size", 10);
        arrayMap.put("majorId", mCourseId);
        presenter.getCourseTest(arrayMap);
    }

    @Override
    public Context loadContext() {
        return getActivity();
    }

    @Override
    public void showCourseTest(PageBean<CourseTestBean> pageBean) {
        ArrayList<CourseTestBean> list = pageBean.content;
        // Page 0 means a first load or a refresh: start a new list, and turn load-more back on in
        // case an earlier last page turned it off.
        if (currPage == 0) {
            mCourseTestList = new ArrayList<>();
            mRefreshLayout.setEnableLoadMore(true);
        }
        mCourseTestList.addAll(list);
        // An empty list here can only come from an empty page 0, because currPage advances only
        // after rows have been added and later pages append to a non-empty list.
        if (ValidatesUtil.isEmpty(mCourseTestList)) {
            courseTestStatusView.showEmpty();
        } else {
            // A short page ends the paging: 7 rows turns load-more off, while a full page of 10
            // leaves it on.
            if (ValidatesUtil.isEmpty(list) || list.size() < 10) {
                mRefreshLayout.setEnableLoadMore(false);
            }
            courseTestStatusView.showContent();
            courseTestAdapter.setNewData(mCourseTestList);
            // currPage advances only when there is data, so an empty page 0 is requested again as
            // page 0 next time.
            currPage++;
        }
        // Both finish calls run on every path, so the spinner of whichever gesture started the
        // request stops.
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void showError(String error) {
        // A failure on the first page replaces the screen with the error state; a failure while
        // loading more keeps the rows and shows a toast.
        if (currPage == 0) {
            courseTestStatusView.showError();
        } else {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests currPage, which is the page after the last one that returned data.
        getCourseTest();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        updateList();
    }

    /**
     * 更新课程时间
     *
     * @param courseTime parameter
     */
    @Subscribe(tags = {
            @Tag("update_course_time")
    })
    public void updateCourseTime(Integer courseTime) {
        // A null value leaves the label unchanged; otherwise, for example, 12 becomes "12课时".
        if (!ValidatesUtil.isNull(courseTime)) {
            testAllCourseTimeTv.setText(courseTime + "课时");
        }
    }

    /**
     * 更新课程测试
     *
     * @param id parameter
     */
    @Subscribe(tags = {
            @Tag("update_course_test")
    })
    public void updateCourseTest(String id) {
        // The id is not used; every update_course_test event reloads from page 0.
        updateList();
    }

    /**
     * 更新列表数据
     */
    public void updateList() {
        // Resetting to 0 before the request makes showCourseTest replace the list instead of
        // appending to it.
        currPage = 0;
        getCourseTest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解绑
        RxBus.get().unregister(this);
    }
}
