/*
 * Wraps the insurance payment calls on local-app-server: loading the payment configuration,
 * submitting a payment with caller-built parameters, and querying an order's status. Each method
 * builds the service on the insurance v2.0 path, passes the session token and subscribes the
 * caller's observer. No request is made when the host is missing.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.PayEmploymentBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.IPayEmploymentInfoBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

public class IPayEmploymentInfoBizImpl implements IPayEmploymentInfoBiz{

    @Override
    public void getConfigPayInfo(Observer<ResponseEntity<PayEmploymentBean>> observer) {
        // Only the token is sent; the configuration comes back as a PayEmploymentBean in the
        // response entity.
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null){
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class).getConfigPayInfo(AppSingleton.getInstance().getToken()),observer);
        }
    }

    @Override
    public void appPay(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer) {
        // The params map goes to the server as the caller built it, after the token. The string
        // result is delivered only through the observer.
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null){
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class).appPay(AppSingleton.getInstance().getToken(),params),observer);
        }
    }

    /**
     * 获取订单状态
     * @param params
     * @param observer
     */
    @Override
    public void getPayOrderStatus(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer) {
        // Uses the same token-then-params order as appPay. The status comes back as a plain string
        // in the response entity.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class).getPayOrderStatus(AppSingleton.getInstance().getToken(), params), observer);
        }
    }

}
