/*
 * Requests a page of CourseTestBean records from the training service, sending the caller's query
 * map and the stored token. The page is delivered only through the observer, and only when the
 * host entry and the token are both present.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.CourseTestModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseTestBean;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

public class CourseTestModelImpl implements CourseTestModel {

    /**
     * 获取课程测试列表
     */
    @Override
    public void getCourseTest(ArrayMap<String, Object> params, Observer<ResponseEntity<PageBean<CourseTestBean>>> observer) {
        // If the host or the token is empty the method returns at once without a request, so the
        // observer gets no callback.
        if (!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server")) && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            // params goes out unchanged, so the caller chooses which query keys the service sees.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("employment-app-server") + "/training/v1.0/mobile/", ApiService.class).getCourseTest(AppSingleton.getInstance().getToken(), params), observer);
        }
    }


}
