/*
 * Fetches the catalog chapters of a course as a page of CourseCatalogBean for the given id. The
 * base URL is the "employment-app-server" host plus the training path, the stored token goes with
 * the request, and the result reaches the caller only through the observer handed to
 * ApiManager.toSubscribe.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl;

import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.CourseCatalogModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCatalogBean;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

public class CourseCatalogModelImpl implements CourseCatalogModel {

    /**
     * 获取课程目录
     */
    @Override
    public void getCourseCatalog(String id, Observer<ResponseEntity<PageBean<CourseCatalogBean>>> observer) {
        // When either the host entry or the token is empty, the method returns without sending
        // anything, so the observer is never called and the caller gets no error either.
        if (!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server")) && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("employment-app-server") + "/training/v1.0/mobile/", ApiService.class).getCourseCatalog(AppSingleton.getInstance().getToken(), id), observer);
        }
    }
}
