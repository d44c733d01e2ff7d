/*
 * Startup requests for the server profile and the error profile.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

import retrofit2.Response;

public interface ISplashBiz {
    /**
     * Wrapped in Retrofit's Response, so the caller sees the HTTP status and headers as well as
     * the ArrayMap body.
     */
    void loadServerProfile(String type, Observer<Response<ArrayMap<String, String>>> observer);

    void loadErrorProfile(String version, String errorBaseUrl, Observer<ResponseBody> observer);
}
