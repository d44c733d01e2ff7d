/*
 * Implements registration: checking the user, registering, requesting an SMS code and finding a
 * phone number by ID number. Three of these calls go to the local-app-server host through
 * ApiManager and are skipped, with no observer callback, when that host is missing. The SMS
 * request instead goes through the RetrofitEngine SMS service with no host check. None of these
 * calls sends a token.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.IApplyBiz;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;

import io.reactivex.Observer;

public class ApplyBizImpl implements IApplyBiz {

    @Override
    public void verifyUser(ArrayMap<String, Object> body, Observer<ResponseEntity<Object>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class).validateUser(body), observer);
        }
    }

    @Override
    public void doRegister(ArrayMap<String, Object> body, Observer<String> observer) {
        // Registration maps the response through HttpResultFunc, so its observer takes a String
        // payload, while verifyUser and loadPhoneByIdNumber hand the observer the whole
        // ResponseEntity.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class)
                    .register(body).map(new HttpResultFunc<>()), observer);
        }
    }

    @Override
    public void requestRegisterSMSCode(ArrayMap<String, Object> params, Observer<Object> observer) {
        // Uses the RetrofitEngine subscribe helper rather than ApiManager, and also maps through
        // HttpResultFunc, so the observer gets an Object payload.
        RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getSmsService()
                .requestSMSCaptcha(params)
                .map(new HttpResultFunc<>()), observer);
    }

    @Override
    public void loadPhoneByIdNumber(ArrayMap<String, Object> body, Observer<ResponseEntity<String>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", ApiService.class).loadPhoneByIdNumber(body), observer);
        }
    }
}
