/*
 * Implements menu and business lookups, all against the online path on the local-app-server host.
 * Each method checks that the host is configured, builds the service, and passes the call and
 * observer to ApiManager.toSubscribe. Without the host, nothing is requested and the observer
 * hears nothing. Observers receive the whole ResponseEntity, not a mapped payload.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryBizAreaBean;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.UserBusinessBean;
import com.calvatix.socialsecurity.xiajin.app.biz.ICategoryMenuBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

import java.util.ArrayList;

/**
 * Biz 实现
 */

public class ICategoryMenuBizImpl implements ICategoryMenuBiz {

    @Override
    public void getBusinessArea(Observer<ResponseEntity<ArrayList<CategoryBizAreaBean>>> observer) {
        // Business areas are fetched with no token or parameters, yielding a list of
        // CategoryBizAreaBean.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", ApiService.class)
                    .getBusinessArea(), observer);
        }
    }

    /**
     * 获取集成卡菜单 Biz
     */
    @Override
    public void getCommonCardMenu(String type, ArrayMap<String, Object> body, Observer<ResponseEntity<CategoryCardMenuBean>> observer) {
        // The card type string and the body map are forwarded as given, without a token.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", ApiService.class).getCommonCardMenu(type, body), observer);
        }
    }

    @Override
    public void getUserBusinessList(String accountId, Observer<ResponseEntity<ArrayList<UserBusinessBean>>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // Only the AppSingleton token identifies the user in this request.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", ApiService.class).getUserBusinessList(AppSingleton.getInstance().getToken()), observer);
        }
    }
}
