/*
 * Runs the course home screen around one ParentRecyclerView, whose multi-type adapter gets
 * banners, categories and sign-up notices from separate presenter callbacks. Banner, category and
 * dictionary requests are sent in onCreate and again from the status view's retry button, while
 * the sign info request runs on every onResume. Only the category result moves the status view
 * from loading to content or empty, and mCategoryShown stops later errors from replacing that with
 * the error view. The search and mine buttons open pages of the training-web-server host in
 * JsBridgeWebViewAct.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Toast;

import com.calvatix.common.MultipleStatusView;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.adapter.CourseListMultiTypeAdapter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.BannerBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCategoryBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSignBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.JobDicBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.presenter.CourseListPresenter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.CourseListView;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.JsBridgeWebViewAct;
import com.calvatix.socialsecurity.xiajin.app.widget.nestedrecycle.ParentRecyclerView;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * @description: 课程首页
 */
public class CourseListActivity extends UiBaseActivity implements View.OnClickListener, CourseListView {

    private CourseListMultiTypeAdapter mAdapter;
    private MultipleStatusView mStatusView;
    /**
     * Set by the first category result, including an empty one, and never cleared.
     */
    private boolean mCategoryShown;

    private CourseListPresenter presenter = new CourseListPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        findViewById(R.id.back_img).setOnClickListener(v -> finish());
        ParentRecyclerView mCourseRv = findViewById(R.id.course_rv);
        // The layout manager is set up before the adapter is attached.
        mCourseRv.initLayoutManager();
        findViewById(R.id.mine_img).setOnClickListener(this);
        findViewById(R.id.search_tv).setOnClickListener(this);
        mAdapter = new CourseListMultiTypeAdapter(this);
        mCourseRv.setAdapter(mAdapter);
        mStatusView = findViewById(R.id.status_view);
        // showCourseCategory leaves the loading state, switching to content or empty; showError switches to error.
        mStatusView.showLoading();
        // Retry repeats the three startup requests; sign info is not repeated here because
        // onResume already fetches it.
        mStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBannerList();
                presenter.getCourseCategory();
                presenter.getDicInfo();
            }
        });
        getBannerList();
        presenter.getCourseCategory();
        presenter.getDicInfo();
    }

    /**
     * Builds the banner request with fixed bannerType and areaId values and hands the map to the
     * presenter.
     */
    private void getBannerList() {
        //banner列表请求参数
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("bannerType", 3);
        params.put("areaId", 371427);
        presenter.getBannerList(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the notice data is
        // fetched again each time the screen returns to the front.
        presenter.getCourseSignInfo();
    }

    @Override
    public Context loadContext() {
        return CourseListActivity.this;
    }

    /**
     * 展示课程分类
     */
    @Override
    public void showCourseCategory(ArrayList<CourseCategoryBean> list) {
        mCategoryShown = true;
        if (!ValidatesUtil.isEmpty(list)) {
            mStatusView.showContent();
            mAdapter.setCourseCategory(list);
        } else {
            mStatusView.showEmpty();
        }
    }

    @Override
    public void showCourseSignInfo(CourseSignBean bean) {
        mAdapter.setNoticeData(bean);
    }

    @Override
    public void showDicInfo(JobDicBean result) {
        // Stored in the static AppConfig.JOB_DIC for other code to read; nothing on this screen
        // shows it.
        AppConfig.JOB_DIC = result;
    }

    @Override
    public void showBannerList(ArrayList<BannerBean> bannerList) {
        mAdapter.setBannerData(bannerList);
    }

    @Override
    public void showError(String msg) {
        // Errors from any request show a toast. Until the categories are shown, the status view
        // switches to the error view so the user can retry.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        if (!mCategoryShown) {
            mStatusView.showError();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons use the same host key and differ only in the page path after the hash; the
        // query marks the page as opened from the native app.
        if (v.getId() == R.id.search_tv) {
            startActivity(new Intent(this, JsBridgeWebViewAct.class).putExtra("url", ExtensionsKt.getServerHosts().get("training-web-server") + "/#/pages/training/search?isAppOpen=true&platform=native"));
        } else if (v.getId() == R.id.mine_img) {
            startActivity(new Intent(this, JsBridgeWebViewAct.class)
                    .putExtra("url", ExtensionsKt.getServerHosts().get("training-web-server") + "/#/pages/mine/training/index?isAppOpen=true&platform=native"));
        }
    }
}
