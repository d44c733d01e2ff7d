/*
 * Shows a course's description as HTML in a WebView. onViewCreated finds the WebView and asks
 * CourseDetailPresenter for the detail of the "courseId" argument. The presenter answers through
 * showCourseDetail or showError, and the WebView is destroyed together with the fragment.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.presenter.CourseDetailPresenter;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.CourseDetailView;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;

/**
 * 课程介绍: the course's HTML description, the first tab of AlreadySignUpFragment.
 */
public class CourseDetailFragment extends BaseFragment implements CourseDetailView {
    private WebView webView;
    /**
     * Created with this fragment as its view; its replies arrive through the CourseDetailView
     * methods here.
     */
    private CourseDetailPresenter presenter = new CourseDetailPresenter(this);

    /**
     * Arguments must carry "courseId".
     */
    public static CourseDetailFragment newInstance(Bundle bundle) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.course_detail_web);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //设置图片适应屏幕
        // Without arguments no request is made and the page stays blank.
        if (getArguments() != null) {
            presenter.getCourseDetail(getArguments().getString("courseId"));
        }
    }

    @Override
    public void showCourseDetail(CourseBean courseBean) {
        // A null bean or empty content leaves whatever the WebView already shows.
        if (webView != null && !ValidatesUtil.isNull(courseBean) && !ValidatesUtil.isEmpty(courseBean.content)) {
            // Images scale to the view width, as in the major description.
            String content = courseBean.content.replace("<img", "<img style=\"display: ;max-width:100%;\"");
            // A null base URL means the content loads against about:blank, so only absolute image
            // and link addresses resolve.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    @Override
    public Context loadContext() {
        // Null once the fragment is detached from its activity.
        return getActivity();
    }

    @Override
    public void showError(String message) {
        // A reply that arrives after detaching is dropped instead of toasting on a null context.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the view was never created.
        if (webView != null) {
            webView.destroy();
        }
    }
}
