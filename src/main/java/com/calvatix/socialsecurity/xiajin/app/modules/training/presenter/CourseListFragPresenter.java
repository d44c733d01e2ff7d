/*
 * Presenter for the course list fragment. It forwards the caller's query map to
 * CourseListFragModelImpl and hands the resulting courses to the view. Some presenters pass the
 * whole page; this one unwraps it and gives the view only its content list. Result code 0 means
 * success; any other code, and any observer error, goes to showError.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.presenter;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.CourseListFragModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl.CourseListFragModelImpl;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.CourseListFragView;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;

/**
 * 专业课程列表fragment的presenter
 */

public class CourseListFragPresenter {

    private CourseListFragModel courseListModel;
    private CourseListFragView courseListView;

    public CourseListFragPresenter(CourseListFragView courseListView) {
        this.courseListView = courseListView;
        this.courseListModel = new CourseListFragModelImpl();
    }


    /**
     * The map is passed through unchanged, so any query keys must be set by the caller.
     */
    public void getCourseList(ArrayMap<String, Object> dataMap) {
        courseListModel.getCourseList(dataMap, new HttpObserverNew<>(courseListView.loadContext(), false, new HttpDataListenerNew<ResponseEntity<PageBean<CourseBean>>>() {
            @Override
            public void onSuccess(ResponseEntity<PageBean<CourseBean>> data) {
                if (null != courseListView) {
                    if (data.getResultCode() == 0) {
                        // Only the content field is read; the rest of the page object does not
                        // reach the view.
                        courseListView.showCourseList(data.getData().content);
                    } else {
                        courseListView.showError(ApiException.getApiExceptionMessage(data));
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Observer failures share the error display used for non-zero result codes.
                if (null != courseListView) {
                    courseListView.showError(errorMessage);
                }
            }
        }));
    }
}
