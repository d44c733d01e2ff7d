/*
 * Presenter for the course detail screen. It asks CourseDetailModelImpl for one course by id and
 * reports back to the view. The view is kept for the presenter's lifetime, and its context is
 * given to the observer of each request. Success needs result code 0; other codes and observer
 * errors go to showError.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.presenter;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.CourseDetailModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl.CourseDetailModelImpl;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.CourseDetailView;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;

/**
 * 课程详情presenter
 */

public class CourseDetailPresenter {

    private CourseDetailModel courseDetailModel;
    private CourseDetailView courseDetailView;

    public CourseDetailPresenter(CourseDetailView courseDetailView) {
        this.courseDetailView = courseDetailView;
        this.courseDetailModel = new CourseDetailModelImpl();
    }

    public void getCourseDetail(String courseId) {
        // Each call builds a new observer and listener, so repeated calls each report to the view
        // on their own.
        courseDetailModel.getCourseDetail(courseId, new HttpObserverNew<>(courseDetailView.loadContext(), false, new HttpDataListenerNew<ResponseEntity<CourseBean>>() {
            @Override
            public void onSuccess(ResponseEntity<CourseBean> data) {
                if (null != courseDetailView) {
                    // With code 0 the single CourseBean is shown. Any other code, say 500, is
                    // converted by ApiException into an error text.
                    if (data.getResultCode() == 0) {
                        courseDetailView.showCourseDetail(data.getData());
                    } else {
                        courseDetailView.showError(ApiException.getApiExceptionMessage(data));
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (null != courseDetailView) {
                    courseDetailView.showError(errorMessage);
                }
            }
        }));
    }
}
