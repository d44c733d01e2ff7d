/*
 * Presenter that fetches the time schedule of one course and passes it to the view. The
 * constructor creates CourseSchedulingModelImpl, and the view's context is given to the observer
 * built for each request. The schedule arrives as a list of CourseSchedulingBean entries. Result
 * code 0 shows it; any other code or an observer error goes to showError.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.presenter;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.CourseSchedulingModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSchedulingBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl.CourseSchedulingModelImpl;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.CourseSchedulingView;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;

import java.util.ArrayList;

/**
 * 课程时间安排presenter
 */

public class CourseSchedulingPresenter {

    private CourseSchedulingModel courseSchedulingModel;
    private CourseSchedulingView courseSchedulingView;

    public CourseSchedulingPresenter(CourseSchedulingView courseSchedulingView){
        this.courseSchedulingView = courseSchedulingView;
        this.courseSchedulingModel = new CourseSchedulingModelImpl();
    }

    public void getCourseScheduling(String courseId){
        courseSchedulingModel.getCourseScheduling(courseId, new HttpObserverNew<>(courseSchedulingView.loadContext(), false,
                new HttpDataListenerNew<ResponseEntity<ArrayList<CourseSchedulingBean>>>() {
            @Override
            public void onSuccess(ResponseEntity<ArrayList<CourseSchedulingBean>> data) {
                if (null != courseSchedulingView) {
                    // For example, a reply with code 0 and three entries shows three schedule
                    // items. The list is passed on as received, with no sorting or filtering here.
                    if (data.getResultCode() == 0){
                        courseSchedulingView.showCourseScheduling(data.getData());
                    }else{
                        courseSchedulingView.showError(ApiException.getApiExceptionMessage(data));
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Observer failures use the same error display, so the screen has a single error
                // path.
                if (null != courseSchedulingView) {
                    courseSchedulingView.showError(errorMessage);
                }
            }
        }));
    }
}
