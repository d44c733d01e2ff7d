/*
 * Fetches startup profiles. Neither method sends a token, and both take their base URL from the
 * caller instead of from the server host map.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.biz.ISplashBiz;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class SplashBizImpl implements ISplashBiz {

    @Override
    public void loadErrorProfile(String version, String errorBaseUrl, Observer<ResponseBody> observer) {
        if (errorBaseUrl != null) {
            // The errorBaseUrl value is used as given with no path appended, and the observer gets
            // the raw ResponseBody.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(errorBaseUrl, ApiService.class)
                    .loadCodeMessage(version), observer);
        }
    }

    @Override
    public void loadServerProfile(String authBaseUrl, Observer<Response<ArrayMap<String, String>>> observer) {
        if (authBaseUrl != null) {
            // The authBaseUrl value serves both as the base of the service and as the request
            // argument. The observer receives the full Response, so status and headers stay
            // available.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(authBaseUrl + "/config/v2.0/mobile/", ApiService.class)
                    .loadServerProfile(authBaseUrl), observer);
        }
    }
}
