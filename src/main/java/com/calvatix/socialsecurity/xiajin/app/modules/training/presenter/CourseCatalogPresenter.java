/*
 * Presenter that asks the catalog model for one course's catalog and forwards the result to the
 * view. The constructor creates the model, so every instance uses CourseCatalogModelImpl. A
 * response counts as success only when its result code is 0. A non-zero code and an observer error
 * both end in showError.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.presenter;

import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.CourseCatalogModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCatalogBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl.CourseCatalogModelImpl;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.CourseCatalogView;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;

/**
 * 课程目录presenter
 */

public class CourseCatalogPresenter {

    private CourseCatalogModel courseCatalogModel;
    private CourseCatalogView courseCatalogView;

    public CourseCatalogPresenter(CourseCatalogView courseCatalogView){
        this.courseCatalogView = courseCatalogView;
        this.courseCatalogModel = new CourseCatalogModelImpl();
    }

    public void getCourseCatalog(String courseId){
        courseCatalogModel.getCourseCatalog(courseId, new HttpObserverNew<>(courseCatalogView.loadContext(), false, new HttpDataListenerNew<ResponseEntity<PageBean<CourseCatalogBean>>>() {
            @Override
            public void onSuccess(ResponseEntity<PageBean<CourseCatalogBean>> data) {
                if (null != courseCatalogView) {
                    if (data.getResultCode() == 0){
                        // The whole page object is handed to the view, not just its content list.
                        courseCatalogView.showCourseCatalog(data.getData());
                    }else{
                        // ApiException turns the failed response into the text shown; for example,
                        // a reply with code 1 lands here instead of showing data.
                        courseCatalogView.showError(ApiException.getApiExceptionMessage(data));
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Errors raised by the observer itself arrive as a ready message and go to the
                // same error display.
                if (null != courseCatalogView) {
                    courseCatalogView.showError(errorMessage);
                }
            }
        }));
    }
}
