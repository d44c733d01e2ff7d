/*
 * Implements authentication uploads and auth cycle lookup through RetrofitEngine, with the caller
 * choosing which server or route each call targets. A file goes up through the universal file
 * upload helper, whose observer gets the raw ResponseBody. Image URL submission and cycle queries
 * go through the route-specific ApiService with the AppSingleton token.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.IAuthBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver;

import io.reactivex.Observer;

import java.io.File;

import okhttp3.ResponseBody;

public class AuthBizImpl implements IAuthBiz {

    @Override
    public void uploadAuthImage(String appServer, File file, FileUploadObserver<ResponseBody> observer) {
        RetrofitEngine.universalFileUpload(appServer, file, observer);
    }

    @Override
    public void uploadAuthImageUrl(String appServer, ArrayMap<String, Object> params
            , Observer<ResponseEntity<Object>> observer) {
        RetrofitEngine.toSubscribe(RetrofitEngine.getInstance()
                .getRouteApiService(appServer).authUpload(AppSingleton.getInstance().getToken()
                        , params), observer);
    }

    @Override
    public void queryAuthCycle(String routeName, ArrayMap<String, Object> params, Observer<ResponseEntity<AuthCycle>>
            observer) {
        // The routeName string picks the service, the params map is forwarded unchanged, and the
        // observer receives a ResponseEntity wrapping an AuthCycle.
        RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getRouteApiService(routeName).
                queryAuthCycle(AppSingleton.getInstance().getToken(), params), observer);
    }
}
