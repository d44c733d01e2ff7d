/*
 * Loads one course's details for the major detail screen. It uses the same guard as
 * MajorDesModelImpl: an empty server host or token ends the method without calling the observer.
 * Otherwise it builds a service on the training base path and requests the detail by course id
 * with the current token. ApiManager then subscribes the observer to that call.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl;

import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.MajorDetailModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * 专业详情model实现类
 */

public class MajorDetailModelImpl implements MajorDetailModel {
    @Override
    public void getCourseDetail(String courseId, Observer<ResponseEntity<CourseBean>> observer) {
        if (TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server")) || TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            return;
        }
        ApiService apiService = ApiManager.INSTANCE
                .createService(
                        ExtensionsKt.getServerHosts().get("employment-app-server") + "/training/v1.0/mobile/",
                        ApiService.class
                );
        // The course id goes to the request unchanged; this method does not check it for null or
        // empty.
        Observable<ResponseEntity<CourseBean>> call = apiService.getCourseDetail(AppSingleton.getInstance().getToken(), courseId);
        ApiManager.INSTANCE.toSubscribe(call, observer);
    }
}
