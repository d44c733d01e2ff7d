/*
 * Queries insurance payment data: the categories offered for an area, payable items by type or by
 * member, and the paid status of an insurance type. All four methods share one shape: look up the
 * "local-app-server" host, skip the call if it is missing, build a service under a module path and
 * subscribe the observer. Only loadTypeByArea maps the reply through HttpResultFunc, so its
 * observer receives the bare list. The other three observers receive the whole ResponseEntity and
 * must read its fields themselves.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.IPayBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Map;

public class PayBizImpl implements IPayBiz {
    @Override
    public void loadTypeByArea(ArrayMap<String, Object> params, Observer<ArrayList<PayInsuranceCategory>> observer) {
        // The host map is read here for the check and again below to build the URL. When it is
        // null nothing is sent and the observer gets no callback.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                    .loadTypeByArea(AppSingleton.getInstance().getToken(), params)
                    .map(new HttpResultFunc<>()), observer);
        }
    }

    @Override
    public void loadPayCategory(String type, ArrayMap<String, Object> params, Observer<ResponseEntity<ArrayList<PayCategory>>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // Here type travels as its own argument beside the params map, while loadTypeByArea
            // sends only the map.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                    .loadPayCategory(AppSingleton.getInstance().getToken(), type, params), observer);
        }
    }

    @Override
    public void loadPayStatus(String insuranceType, ArrayMap<String, Object> params, Observer<ResponseEntity<Map<String, Boolean>>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                    .loadPayStatus(AppSingleton.getInstance().getToken(), insuranceType, params), observer);
        }
    }

    @Override
    public void loadPayCategoryByMember(String type, ArrayMap<String, Object> params, Observer<ResponseEntity<ArrayList<PayCategory>>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // This call targets the resident module path rather than the insurance path the other
            // methods use, so host H gives H/resident/v2.0/mobile/.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", ApiService.class)
                    .loadPayCategoryByMember(AppSingleton.getInstance().getToken(), params), observer);
        }
    }
}
