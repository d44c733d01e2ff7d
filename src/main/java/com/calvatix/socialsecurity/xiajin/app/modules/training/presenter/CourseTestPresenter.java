/*
 * Presenter for the course test screen. It sends the caller's query map to CourseTestModelImpl and
 * delivers a page of test entries to the view. The whole page object is passed on, leaving any
 * unwrapping to the view. Result code 0 means success. ApiException turns other codes into text,
 * and these, like observer errors, are shown through showError.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.presenter;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.CourseTestModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseTestBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl.CourseTestModelImpl;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.CourseTestView;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;

/**
 * 课程测试Presenter
 */

public class CourseTestPresenter {

    private CourseTestModel courseTestModel;
    private CourseTestView courseTestView;

    public CourseTestPresenter(CourseTestView courseTestView){
        this.courseTestView = courseTestView;
        this.courseTestModel = new CourseTestModelImpl();
    }

    /**
     * The map is forwarded unchanged, and every query key comes from the caller.
     */
    public void getCourseTest(ArrayMap<String,Object> dataMap){
        courseTestModel.getCourseTest(dataMap, new HttpObserverNew<>(courseTestView.loadContext(),
                false, new HttpDataListenerNew<ResponseEntity<PageBean<CourseTestBean>>>() {
            @Override
            public void onSuccess(ResponseEntity<PageBean<CourseTestBean>> data) {
                if (null != courseTestView) {
                    // For example, code 0 shows the page, while code 1 takes the else branch and
                    // shows ApiException's message instead.
                    if (data.getResultCode() == 0){
                        courseTestView.showCourseTest(data.getData());
                    }else{
                        courseTestView.showError(ApiException.getApiExceptionMessage(data));
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (null != courseTestView) {
                    courseTestView.showError(errorMessage);
                }
            }
        }));
    }
}
