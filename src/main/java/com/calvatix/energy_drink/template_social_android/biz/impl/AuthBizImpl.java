/*
 * Handles the authentication calls against a host the caller passes in: uploading a file,
 * submitting auth params and fetching an AuthCycle. submitAuth and queryAuthCycle2 send
 * AppSingleton's current user name plus params to a service from createService(url), then
 * subscribe the observer through RetrofitEngine. The file upload takes its own route through
 * RetrofitEngine.uploadFile, which reports the raw ResponseBody to a FileUploadObserver.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.bean.AuthCycle;
import com.calvatix.energy_drink.template_social_android.biz.IAuthBiz;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileUploadObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;

import okhttp3.ResponseBody;

public class AuthBizImpl implements IAuthBiz {

    @Override
    public void uploadAuthFile( String url, File file, FileUploadObserver<ResponseBody> observer) {
        RetrofitEngine.uploadFile(url, file, observer);
    }

    @Override
    public void submitAuth(String url, ArrayMap<String, Object> params, Observer<ResponseEntity<Object>> observer) {
        // Returns the ResponseEntity without mapping it, so the observer decides how to read the
        // result.
        Observable<ResponseEntity<Object>> observable = RetrofitEngine.getInstance()
                .createService(url)
                .authUpload(AppSingleton.getInstance().getUserName(), params);
        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void queryAuthCycle2(String url, ArrayMap<String, Object> params, Observer<AuthCycle> observer) {
        // HttpResultFunc unwraps the reply so the observer receives an AuthCycle directly.
        Observable<AuthCycle> observable = RetrofitEngine.getInstance()
                .createService(url)
                .queryAuthCycle(AppSingleton.getInstance().getUserName(), params).map(new HttpResultFunc<AuthCycle>());

        RetrofitEngine.subscribeWithThreads(observable, observer);

    }


}
