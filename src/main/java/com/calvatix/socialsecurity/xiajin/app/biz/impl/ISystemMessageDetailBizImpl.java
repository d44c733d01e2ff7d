/*
 * Marks a system message as read. It sends the caller's parameters, the User-Agent value and the
 * session token to the notice v1.0 path on local-app-server.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.ISystemMessageDetailBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

public class ISystemMessageDetailBizImpl implements ISystemMessageDetailBiz {

    @Override
    public void markMsgRead(ArrayMap<String,Object> params, Observer<ResponseEntity<Boolean>> observer) {
        // The token must be non-null here as well as the host, but an empty token still passes.
        // When either check fails the observer is never subscribed.
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null && AppSingleton.getInstance().getToken() != null){
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/notice/v1.0/mobile/", ApiService.class).markMsgRead(params,UserAgentInterceptor.Companion.getUserAgentHeaderValue(), AppSingleton.getInstance().getToken()), observer);
        }
    }
}
