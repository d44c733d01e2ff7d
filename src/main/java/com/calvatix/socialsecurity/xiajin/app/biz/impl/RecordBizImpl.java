/*
 * Loads the user's record screens: payment records by insurance type, yearly authorization and
 * grant records, payment and medicine payment status, and a grant summary. Most methods follow the
 * same path: check for the "local-app-server" host, build a service under the insurance module
 * path, send the stored token and hand the stream to ApiManager.toSubscribe. loadAuthRecordByYear
 * alone goes through RetrofitEngine and picks its service by route instead of by host. Methods
 * that map through HttpResultFunc give their observer the unwrapped payload, and the rest deliver
 * the full ResponseEntity.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.GrantRecord;
import com.calvatix.socialsecurity.xiajin.app.bean.GrantSummary;
import com.calvatix.socialsecurity.xiajin.app.bean.MedicinePayStatus;
import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;
import com.calvatix.socialsecurity.xiajin.app.bean.PayStatus;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.IRecordBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;

import io.reactivex.Observer;

import java.util.ArrayList;

public class RecordBizImpl implements IRecordBiz {
    @Override
    public void loadPayRecordByInsuranceType(String route, String insuranceType, Observer<ResponseEntity<ArrayList<PayRecord>>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // The request carries the token and insuranceType. With no host registered, the
            // observer is never called.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                    .loadPayRecordByInsuranceType(AppSingleton.getInstance().getToken(), insuranceType), observer);
        }
    }

    @Override
    public void loadAuthRecordByYear(String route, String year, Observer<ArrayList<AgentMember>> observer) {
        // There is no host check here. The service comes from
        // RetrofitEngine.getRouteApiService(route), and the result is unwrapped through
        // HttpResultFunc so the observer sees the member list directly.
        RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getRouteApiService(route).loadAuthRecordByYear(AppSingleton.getInstance().getToken(), year).map(new HttpResultFunc<>()), observer);
    }

    @Override
    public void loadGrantRecordByYear(String route, String year, Observer<ArrayList<GrantRecord>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // The year string is passed through as given, with no parsing or range check.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                    .loadGrantRecordByYear(AppSingleton.getInstance().getToken(), year)
                    .map(new HttpResultFunc<>()), observer);
        }
    }

    @Override
    public void loadPayStatus(String type, ArrayMap<String, Object> params, Observer<ResponseEntity<PayStatus>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // The reply arrives as a ResponseEntity holding one PayStatus, not the map of Boolean
            // flags that PayBizImpl.loadPayStatus returns.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                    .loadPayStatus(AppSingleton.getInstance().getToken(), params), observer);
        }
    }

    @Override
    public void loadMedicineStatus(String type, ArrayMap<String, Object> params, Observer<ResponseEntity<MedicinePayStatus>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // This calls the medicine-specific endpoint loadMedicinePayStatus on the same
            // insurance path, so both status queries share one base URL.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                    .loadMedicinePayStatus(AppSingleton.getInstance().getToken(), params), observer);
        }
    }

    @Override
    public void loadGrantSummary(String type, Observer<GrantSummary> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // The request needs only the token, and the summary is unwrapped through
            // HttpResultFunc before the observer sees it.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                    .loadGrantSummary(AppSingleton.getInstance().getToken())
                    .map(new HttpResultFunc<>()), observer);
        }
    }
}
