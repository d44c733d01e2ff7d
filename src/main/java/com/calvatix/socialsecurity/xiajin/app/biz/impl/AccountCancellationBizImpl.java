/*
 * Implements account cancellation as three remote calls to the security path of the local app
 * server: reading the cancellation hint, reading the validation type, and submitting the
 * cancellation. Each method looks up the local-app-server host and builds a service for that host
 * plus the fixed mobile path. It passes the token from CommonSingleton and hands the call and the
 * caller's observer to ApiManager.toSubscribe. When the host is not configured, nothing is sent
 * and the observer gets no callback, so callers cannot rely on an error to learn of it.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.AccountCancellationHintBean;
import com.calvatix.socialsecurity.xiajin.app.bean.AccountCancellationTypeBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.AccountCancellationBiz;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

public class AccountCancellationBizImpl implements AccountCancellationBiz {
    /**
     * 获取注销提示信息
     */
    @Override
    public void getCancellationHint(Observer<ResponseEntity<AccountCancellationHintBean>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class).getCancellationHint(CommonSingleton.INSTANCE.getToken()), observer);
        }
    }

    /**
     * 验证类型
     */
    @Override
    public void getValidationType(Observer<ResponseEntity<AccountCancellationTypeBean>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class).getValidationType(CommonSingleton.INSTANCE.getToken()), observer);
        }
    }

    /**
     * 注销账户
     */
    @Override
    public void accountCancellation(ArrayMap<String, Object> body, Observer<ResponseEntity<String>> observer) {
        // The caller's body map is forwarded unchanged with the token, and the response reaches
        // the observer as a ResponseEntity carrying a String.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class).accountCancellation(CommonSingleton.INSTANCE.getToken(), body), observer);
        }
    }

}
