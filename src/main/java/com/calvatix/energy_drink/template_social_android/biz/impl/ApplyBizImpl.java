/*
 * Four apply-related calls, each sending the caller's params map to a RetrofitEngine service and
 * subscribing the given observer through subscribeWithThreads. The endpoints go by other names:
 * submitApply calls validateUser, queryApplyResult calls register, cancelApply calls
 * requestSMSCaptcha and checkApplyStatus calls loadPhoneByIdNumber. No user name is added here, so
 * every value the request carries must already be in params.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.biz.IApplyBiz;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class ApplyBizImpl implements IApplyBiz {

    @Override
    public void submitApply(ArrayMap<String, Object> params, Observer<ResponseEntity<Object>> observer) {
        // This reply is not passed through HttpResultFunc, so the observer receives the whole
        // ResponseEntity rather than only its payload.
        Observable<ResponseEntity<Object>> observable = RetrofitEngine.getInstance()
                .getAppService()
                .validateUser(params);

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void queryApplyResult(ArrayMap<String, Object> params, Observer<String> observer) {
        // HttpResultFunc turns the reply into the bare String the observer expects.
        Observable<String> observable = RetrofitEngine.getInstance()
                .getAppService()
                .register(params)
                .map(new HttpResultFunc<String>());

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void cancelApply(ArrayMap<String, Object> params, Observer<Object> observer) {
        // Uses getSmsService; the other three methods in this class use getAppService.
        Observable<Object> observable = RetrofitEngine.getInstance()
                .getSmsService()
                .requestSMSCaptcha(params)
                .map(new HttpResultFunc<Object>());

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void checkApplyStatus(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer) {
        // Like submitApply, this call leaves the ResponseEntity unmapped for the observer.
        Observable<ResponseEntity<String>> observable = RetrofitEngine.getInstance()
                .getAppService()
                .loadPhoneByIdNumber(params);

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void cancelRequests() {

    }
}
