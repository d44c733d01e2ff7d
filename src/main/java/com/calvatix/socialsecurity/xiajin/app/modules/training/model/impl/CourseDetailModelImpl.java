/*
 * Loads one course's details as a CourseBean by calling the training service at the configured
 * host with the stored token, and hands the response to the caller's observer.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl;

import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.CourseDetailModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

public class CourseDetailModelImpl implements CourseDetailModel {


    /**
     * 获取课程详情
     */
    @Override
    public void getCourseDetail(String courseId, Observer<ResponseEntity<CourseBean>> observer) {
        // Both the host entry and the token must be non-empty; otherwise nothing is sent and the
        // observer gets no callback at all.
        if (!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server")) && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            // With a host value H, the service is built against H + "/training/v1.0/mobile/", and
            // the ApiService path resolves against that base.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("employment-app-server") + "/training/v1.0/mobile/", ApiService.class).getCourseDetail(AppSingleton.getInstance().getToken(), courseId), observer);
        }
    }
}
