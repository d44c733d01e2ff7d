/*
 * Fetches the schedule list for the given id from the training service, with the stored token, and
 * returns it to the observer as a list of CourseSchedulingBean nodes. Nothing is requested unless
 * both the host entry and the token are set.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl;

import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.CourseSchedulingModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSchedulingBean;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

import java.util.ArrayList;

public class CourseSchedulingModelImpl implements CourseSchedulingModel {

    /**
     * 获取排课列表
     */
    @Override
    public void getCourseScheduling(String id, Observer<ResponseEntity<ArrayList<CourseSchedulingBean>>> observer) {
        // An empty host or token means no request and no observer callback, so the caller gets
        // neither data nor an error.
        if (!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server")) && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            // The top-level list comes back flat, but each node may carry its own children, so
            // readers walk them recursively.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("employment-app-server") + "/training/v1.0/mobile/", ApiService.class).getCourseScheduling(AppSingleton.getInstance().getToken(), id), observer);
        }
    }
}
