/*
 * Reads the signed-in resident's profile and registers the device token with the resident module
 * of the "local-app-server" host. Both methods send the stored token and skip the request when the
 * host is missing. Results are passed on without HttpResultFunc, so the caller unpacks the reply.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.IUserInfoBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

public class UserInfoBizImpl implements IUserInfoBiz {
    @Override
    public void accessUserInfo(Observer<ResponseEntity<Object>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // The profile arrives as ResponseEntity<Object>, which leaves the observer to
            // interpret its payload.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", ApiService.class)
                    .accessUserInfo(AppSingleton.getInstance().getToken()), observer);
        }
    }

    @Override
    public void bindUserDeviceToken(ArrayMap<String, Object> params, Observer<ResponseBody> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // The caller's params map is sent as given, and the observer gets the raw ResponseBody
            // rather than a parsed entity.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", ApiService.class)
                    .bindUserDeviceToken(AppSingleton.getInstance().getToken(), params), observer);
        }
    }
}
