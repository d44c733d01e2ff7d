/*
 * Presenter for the major description screen that loads courses recommended for the major. It
 * passes the caller's query map to MajorDesModelImpl. That model skips the request when the host
 * or token is empty, and the view then gets no callback at all. On result code 0 only the page's
 * content list reaches the view; other codes and observer errors go to showError.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.presenter;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.MajorDesModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl.MajorDesModelImpl;
import com.calvatix.socialsecurity.xiajin.app.modules.training.view.MajorDesView;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;

/**
 * 专业描述presenter
 */

public class MajorDesPresenter {

    private MajorDesModel majorDesModel;
    private MajorDesView majorDesView;

    public MajorDesPresenter(MajorDesView majorDesView){
        this.majorDesView = majorDesView;
        this.majorDesModel = new MajorDesModelImpl();
    }

    public void getRecommendCourse(ArrayMap<String,Object> dataMap){
        majorDesModel.getRecommendCourse(dataMap, new HttpObserverNew<>(majorDesView.loadContext(), false, new HttpDataListenerNew<ResponseEntity<PageBean<CourseBean>>>() {
            @Override
            public void onSuccess(ResponseEntity<PageBean<CourseBean>> data) {
                if (null != majorDesView) {
                    if (data.getResultCode() == 0){
                        // Only content is taken from the page, the same way the fragment course
                        // list shows its items.
                        majorDesView.showRecommendCourse(data.getData().content);
                    }else{
                        majorDesView.showError(ApiException.getApiExceptionMessage(data));
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Observer failures end in the same error display as a non-zero result code.
                if (null != majorDesView) {
                    majorDesView.showError(errorMessage);
                }
            }
        }));
    }
}
