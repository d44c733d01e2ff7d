/*
 * Fetches what the splash screen uses: an image body from the app service and a server profile map
 * from the default service. Both take a path from the caller and hand the unmapped result to the
 * observer through subscribeWithThreads.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import android.support.v4.util.ArrayMap;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.biz.ISplashBiz;
import com.calvatix.energy_drink.template_social_android.network.ApiService;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class SplashBizImpl implements ISplashBiz {

    @Override
    public void downloadSplashImage(String path, Observer<ResponseBody> observer) {
        RetrofitEngine retrofitEngine = RetrofitEngine.getInstance();
        LogUtility.w("RetrofitEngine.getInstance()" + retrofitEngine);

        // Logs the engine and service before use, so a null instance shows up in the log ahead of
        // the call made on it.
        ApiService appService = retrofitEngine.getAppService();
        LogUtility.w("RetrofitEngine.getInstance().getApiService():" + appService);


        // The call made is loadErrorProfile. The observer gets the raw ResponseBody and has to
        // read the bytes itself.
        Observable<ResponseBody> observable = appService.loadErrorProfile(path);
        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void querySplashConfig(String path, Observer<Response<ArrayMap<String, String>>> observer) {
        // Uses getDefaultService. The observer receives the full Retrofit Response, so the HTTP
        // status and headers are available along with the ArrayMap body.
        Observable<Response<ArrayMap<String, String>>> observable = RetrofitEngine.getInstance()
                .getDefaultService()
                .loadServerProfile(path);

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }
}
