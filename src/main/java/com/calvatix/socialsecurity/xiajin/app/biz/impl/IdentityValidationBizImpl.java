/*
 * Requests an SMS captcha from sms-server, and verifies an entered code on local-app-server's
 * security v2.0 path. Both pass caller-built parameter maps and report only through the observer.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.IdentityValidationBiz;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

public class IdentityValidationBizImpl implements IdentityValidationBiz {
    @Override
    public void getCaptchaCode(ArrayMap<String, Object> params, Observer<ResponseEntity<Object>> observer) {
        // The sms-server host is used as the whole base URL with no path appended. No token is
        // sent; only the params map.
        if(ExtensionsKt.getServerHosts().get("sms-server") != null){
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("sms-server"), ApiService.class).requestSMSCaptcha(params), observer);
        }
    }

    @Override
    public void validationCaptchaCode(ArrayMap<String, Object> params, Observer<ResponseEntity<Boolean>> observer) {
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null){
            // The token here comes from CommonSingleton rather than AppSingleton, which the other
            // classes in this package read.
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class).validationCaptchaCode(CommonSingleton.INSTANCE.getToken(),params), observer);
        }

    }
}
