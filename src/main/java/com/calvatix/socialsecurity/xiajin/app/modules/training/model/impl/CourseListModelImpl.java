/*
 * Groups four fetches: course categories, sign-up information, dictionary data and banners. Each
 * call first checks that the "employment-app-server" host and the stored token are non-empty, then
 * builds a service against its own base path: training for categories and sign-up data, employment
 * for the dictionaries, and cms v2.0 for banners. Results reach the caller only through the
 * observer passed in, and a failed check leaves that observer uncalled.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.impl;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.CourseListModel;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.BannerBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCategoryBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSignBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.JobDicBean;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

import java.util.ArrayList;

public class CourseListModelImpl implements CourseListModel {


    /**
     * 获取课程分类
     */
    @Override
    public void getCourseCategory(int categoryId, Observer<ResponseEntity<ArrayList<CourseCategoryBean>>> observer) {
        // An empty host or token skips the request silently and leaves the observer uncalled.
        if (!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server")) && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("employment-app-server") + "/training/v1.0/mobile/", ApiService.class).getCourseCategory(AppSingleton.getInstance().getToken(), categoryId), observer);
        }
    }

    /**
     * 获取报名信息
     */
    @Override
    public void getCourseSignInfo(Observer<ResponseEntity<CourseSignBean>> observer) {
        // Only the token is sent with this request, with no course or user id beside it.
        if (!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server")) && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("employment-app-server") + "/training/v1.0/mobile/", ApiService.class).getCourseSignInfo(AppSingleton.getInstance().getToken()), observer);
        }
    }

    /**
     * 获取字典数据
     */
    @Override
    public void getDicInfo(Observer<ResponseEntity<JobDicBean>> observer) {
        // The token must be present for the request to go out, although getDicInfo is called
        // without it; the base path here is the employment service, not training.
        if (!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server")) && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("employment-app-server") + "/employment/v1.0/mobile/", ApiService.class).getDicInfo(), observer);
        }
    }

    /**
     * 获取轮播图
     */
    @Override
    public void getBannerList(ArrayMap<String, Object> params, Observer<ResponseEntity<ArrayList<BannerBean>>> observer) {
        // Uses the same token check as the other calls although getBannerList receives only
        // params; banners come from the cms v2.0 path.
        if (!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("employment-app-server")) && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("employment-app-server") + "/cms/v2.0/mobile/", ApiService.class).getBannerList(params), observer);
        }
    }
}
