/*
 * Requests a page of CourseBean items from the training service, using the caller's query map and
 * the stored token. The result arrives only through the observer, and only when the host entry and
 * the token are both set.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.CourseListFragModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

public class CourseListFragModelImpl implements CourseListFragModel {

    /**
     * 获取课程列表
     */
    @Override
    public void getCourseList(ArrayMap<String, Object> params, Observer<ResponseEntity<PageBean<CourseBean>>> observer) {
        // If the host or the token is empty, no request is made and the observer stays silent, so
        // the caller must not wait on it.
        if (!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server")) && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            // params is passed through as is, so the query keys are whatever the caller put in the
            // map.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("employment-app-server") + "/training/v1.0/mobile/", ApiService.class).getCourseList(AppSingleton.getInstance().getToken(), params), observer);
        }
    }

}
