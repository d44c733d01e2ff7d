/*
 * Two forgotten-password steps, each forwarding the caller's params unchanged to the app service
 * and handing the unmapped ResponseEntity to the observer through subscribeWithThreads.
 * verifyIdentity calls loginWithPhone and resetPassword calls validatePhone.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.biz.IForgottenPasswordBiz;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class ForgottenPasswordBizImpl implements IForgottenPasswordBiz {

    @Override
    public void verifyIdentity(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer) {
        // No user name from AppSingleton is attached; everything sent comes from params.
        Observable<ResponseEntity<String>> observable = RetrofitEngine.getInstance()
                .getAppService()
                .loginWithPhone(params);

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void resetPassword(ArrayMap<String, Object> params, Observer<ResponseEntity<Object>> observer) {
        Observable<ResponseEntity<Object>> observable = RetrofitEngine.getInstance()
                .getAppService()
                .validatePhone(params);

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void cancelRequests() {

    }
}
