/*
 * Declares a tagged fetch of the splash configuration and a download of the splash image from a
 * URL.
 */
package com.calvatix.energy_drink.template_social_android.biz;

import android.support.v4.util.ArrayMap;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

import retrofit2.Response;

public interface ISplashBiz {

    /**
     * The Retrofit Response gives the HTTP status code and headers as well as the string map body.
     */
    void querySplashConfig(String tag, Observer<Response<ArrayMap<String, String>>> callback);

    /**
     * The observer receives an OkHttp ResponseBody and must read and close its stream.
     */
    void downloadSplashImage(String imageUrl, Observer<ResponseBody> callback);

}
