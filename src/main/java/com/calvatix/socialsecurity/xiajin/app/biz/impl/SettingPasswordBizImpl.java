/*
 * Sends a new user password to the security module of the "local-app-server" host, along with the
 * stored token and the caller's raw params map. The reply is unwrapped through HttpResultFunc and
 * passed to the observer as a plain Object. If the host is missing, nothing is sent and the
 * observer gets no callback.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.biz.ISettingPasswordBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;

import io.reactivex.Observer;

public class SettingPasswordBizImpl implements ISettingPasswordBiz {

    @Override
    public void setPassword(ArrayMap params, Observer<Object> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class)
                    .setupUserPassword(AppSingleton.getInstance().getToken(), params)
                    .map(new HttpResultFunc<>()), observer);
        }
    }
}
