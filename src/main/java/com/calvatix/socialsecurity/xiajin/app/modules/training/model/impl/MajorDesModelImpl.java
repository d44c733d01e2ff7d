/*
 * Requests a page of recommended courses from the training service. Before any request, the server
 * host and the session token are checked. If either is empty, the method returns without calling
 * the observer, so the caller gets neither data nor an error. Otherwise a service is built on the
 * training base path, and the call is handed to ApiManager together with the caller's observer.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.MajorDesModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class MajorDesModelImpl implements MajorDesModel {
    @Override
    public void getRecommendCourse(ArrayMap<String, Object> dataMap, Observer<ResponseEntity<PageBean<CourseBean>>> observer) {
        if (TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server")) || TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            return;
        }
        ApiService apiService = ApiManager.INSTANCE
                .createService(
                        ExtensionsKt.getServerHosts().get("employment-app-server") + "/training/v1.0/mobile/",
                        ApiService.class
                );
        // Recommendations use the general course-list endpoint, filtered only by the caller's
        // query map and sent with the token checked above.
        Observable<ResponseEntity<PageBean<CourseBean>>> call = apiService.getCourseList(AppSingleton.getInstance().getToken(), dataMap);
        ApiManager.INSTANCE.toSubscribe(call, observer);
    }
}
