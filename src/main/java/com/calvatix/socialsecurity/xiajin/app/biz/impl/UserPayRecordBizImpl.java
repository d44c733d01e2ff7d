/*
 * Supplies the payment record screen with two lists from the insurance module of the
 * "local-app-server" host: the configured insurance types, and the payment records filtered by an
 * insurance type and a pay status. Both methods send the stored token and skip the request when
 * the host is missing. Each gives the observer the whole ResponseEntity rather than an unwrapped
 * list.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordInsuranceTypeBean;
import com.calvatix.socialsecurity.xiajin.app.biz.IUserPayRecordBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

import java.util.ArrayList;

public class UserPayRecordBizImpl implements IUserPayRecordBiz {
    @Override
    public void getConfigInsuranceType(Observer<ResponseEntity<ArrayList<UserPayRecordInsuranceTypeBean>>> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // The request carries the token and nothing else.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                    .getConfigInsuranceType(AppSingleton.getInstance().getToken()), observer);
        }
    }

    @Override
    public void getPayByInsuranceTypeNew(int insuranceType, int payStatus, Observer<ResponseEntity<ArrayList<UserPayRecordBean>>> observer) {
        // The two int arguments go into the request directly, so no params map needs building.
        // With no host, the observer is never called.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // insuranceType and payStatus are passed through unchecked, so zero or negative values reach
            // the server as given. The observer gets the full ResponseEntity.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                    .getPayByInsuranceTypeNew(AppSingleton.getInstance().getToken(), insuranceType, payStatus), observer);
        }
    }
}
