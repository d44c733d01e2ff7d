/*
 * Presenter for the major detail screen. It asks MajorDetailModelImpl for one course by id and
 * shows it. That model returns without a request, and so without any callback, when the host or
 * token is empty. A reply with result code 0 shows the CourseBean; any other code or an observer
 * error is shown as an error message.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.presenter;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.MajorDetailModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl.MajorDetailModelImpl;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.MajorDetailView;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;

/**
 * 专业详情presenter
 */

public class MajorDetailPresenter {

    private MajorDetailModel majorDetailModel;
    private MajorDetailView majorDetailView;

    public MajorDetailPresenter(MajorDetailView majorDetailView){
        this.majorDetailView = majorDetailView;
        this.majorDetailModel = new MajorDetailModelImpl();
    }

    /**
     * The id is passed on as given, and the major is fetched through the course detail endpoint.
     */
    public void getCourseDetail(String courseId){
        majorDetailModel.getCourseDetail(courseId, new HttpObserverNew<>(majorDetailView.loadContext(), false, new HttpDataListenerNew<ResponseEntity<CourseBean>>() {
            @Override
            public void onSuccess(ResponseEntity<CourseBean> data) {
                if (null != majorDetailView) {
                    // For example, code 0 shows the bean, while a non-zero code goes to
                    // ApiException for the error text instead.
                    if (data.getResultCode() == 0){
                        majorDetailView.showCourseDetail(data.getData());
                    }else{
                        majorDetailView.showError(ApiException.getApiExceptionMessage(data));
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (null != majorDetailView) {
                    majorDetailView.showError(errorMessage);
                }
            }
        }));
    }
}
