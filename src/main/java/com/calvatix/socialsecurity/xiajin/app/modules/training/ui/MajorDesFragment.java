/*
 * Shows a major's description above a short list of recommended courses. onViewCreated reads the
 * serializable "courseBean" argument. When the bean is present, it adds a header holding a WebView
 * that renders the bean's HTML content and attaches the adapter. It then asks the presenter for
 * three recommended courses in every case, and they arrive in showRecommendCourse. Tapping a
 * course opens the detail activity with that course's id. onDestroy tears down the WebView.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.adapter.MajorDesAdapter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.presenter.MajorDesPresenter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.MajorDesView;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;

import java.util.ArrayList;

public class MajorDesFragment extends BaseFragment implements MajorDesView {
    private RecyclerView majorDesRv;
    private WebView webView;
    private MajorDesAdapter mMajorDesAdapter;

    private CourseBean mCourseBean;
    private ArrayList<CourseBean> mCourseList = new ArrayList<>();
    private MajorDesPresenter presenter = new MajorDesPresenter(this);

    public static MajorDesFragment newInstance(@Nullable Bundle args) {
        MajorDesFragment fragment = new MajorDesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_major_des, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The adapter is created on every path, but it is attached to the RecyclerView only when a
        // course bean is present.
        mMajorDesAdapter = new MajorDesAdapter(mCourseList);

        if (getArguments() != null) {
            mCourseBean = (CourseBean) getArguments().getSerializable("courseBean");
            if (!ValidatesUtil.isNull(mCourseBean)) {
                // The header goes in before setAdapter, so it appears on the first layout pass.
                mMajorDesAdapter.addHeaderView(getHeaderView());
                majorDesRv.setAdapter(mMajorDesAdapter);
                majorDesRv.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        }
        // The recommendation request is sent even when there are no arguments or no bean.
        getRecommendCourse();
    }

    /**
     * 获取推荐课程
     */
    private void getRecommendCourse() {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("groupCode", 3);
        arrayMap.put("isOther", 1);
        // Asks for the first page (0) with at most 3 courses.
        arrayMap.put("page", 0);
        arrayMap.put("size", 3);
        presenter.getRecommendCourse(arrayMap);
    }

    /**
     * 初始化视图
     *
     * @param view parameter
     */
    private void initView(View view) {
        majorDesRv = view.findViewById(R.id.major_des_rv);
    }

    /**
     * 获取头部视图
     *
     * @return 头部视图
     */
    private View getHeaderView() {

        // Inflated against the RecyclerView's parent with attachToRoot false, so layout params
        // come from that parent while the adapter does the attaching.
        View headView = getLayoutInflater().inflate(R.layout.layout_major_des_header, (ViewGroup) majorDesRv.getParent(), false);
        webView = headView.findViewById(R.id.major_des_web);
        webView.setWebViewClient(new WebViewClient() {   //重写方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside the same WebView, and returning true marks each URL as handled
                // here.
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //设置图片适应屏幕
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setNestedScrollingEnabled(false);  //嵌套滑动
        String content = mCourseBean.content;
        // Null or empty content leaves the WebView blank.
        if (!ValidatesUtil.isEmpty(content)) {
            // Every "<img" gets an inline style that caps its width at 100% of the page, so "<img
            // src=a>" becomes "<img style=... src=a>".
            String replaceStr = content.replace("<img", "<img style=\"display: ;max-width:100%;\"");
            // The HTML string is loaded as UTF-8 with a null base URL and a null history URL.
            webView.loadDataWithBaseURL(null, replaceStr, "text/html", "UTF-8", null);
        }
        return headView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is set only when getHeaderView ran, which happens only when a course bean was
        // present.
        if (webView != null) {
            // The WebView is removed from its parent before the teardown calls and destroy.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public Context loadContext() {
        return null;
    }

    @Override
    public void showRecommendCourse(ArrayList<CourseBean> courseList) {
        if (!ValidatesUtil.isEmpty(courseList)) {
            // Replaces the adapter's data with this list; the header view stays in place.
            mMajorDesAdapter.setNewData(courseList);
            majorDesRv.setHasFixedSize(true);
            majorDesRv.setNestedScrollingEnabled(false);  //嵌套滑动
            // The cache holds as many views as there are recommended courses, at most 3 given the
            // requested size.
            majorDesRv.setItemViewCacheSize(courseList.size());  //设置缓存大小
            RecyclerView.RecycledViewPool mRecycledViewPool = new RecyclerView.RecycledViewPool();
            majorDesRv.setRecycledViewPool(mRecycledViewPool);
            mMajorDesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The listener reads from the courseList captured in this call.
                    if (!ValidatesUtil.isEmpty(courseList)) {
                        Intent intent = new Intent(getActivity(), MajorDetailActivity.class);
                        // Only the course id is passed, and the detail activity reads it from the
                        // "courseId" extra.
                        intent.putExtra("courseId", courseList.get(position).id);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void showError(String error) {

    }
}
