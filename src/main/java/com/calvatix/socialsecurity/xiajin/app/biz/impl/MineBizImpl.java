/*
 * Fetches agent recognition and agent payment lists for the user's own pages. Each method reads
 * the "local-app-server" host, builds a service under its module path, sends the stored token with
 * the caller's params, and unwraps the reply through HttpResultFunc. The resulting stream and the
 * observer are then handed to ApiManager.toSubscribe.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.AgentPayInfo;
import com.calvatix.socialsecurity.xiajin.app.bean.AgentRecognizeInfo;
import com.calvatix.socialsecurity.xiajin.app.biz.IMineBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;

import io.reactivex.Observer;

import java.util.ArrayList;

public class MineBizImpl implements IMineBiz {
    @Override
    public void loadAgentRecognizeInfo(ArrayMap<String, Object> params, Observer<ArrayList<AgentRecognizeInfo>> observer) {
        // The host is read once into a local, so the null check and the URL use the same value. If
        // no such host is registered, the method returns and the observer is never called.
        String host = ExtensionsKt.getServerHosts().get("local-app-server");
        if (host != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(host + "/certification/v2.0/mobile/", ApiService.class)
                    .loadAgentRecognizeInfo(AppSingleton.getInstance().getToken(), params)
                    .map(new HttpResultFunc<>()), observer);
        }
    }

    @Override
    public void loadAgentPayInfo(ArrayMap<String, Object> params, Observer<ArrayList<AgentPayInfo>> observer) {
        String host = ExtensionsKt.getServerHosts().get("local-app-server");
        if (host != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(host + "/insurance/v2.0/mobile/", ApiService.class)
                    .loadAgentPayInfo(AppSingleton.getInstance().getToken(), params)
                    .map(new HttpResultFunc<>()), observer);
        }
    }
}
