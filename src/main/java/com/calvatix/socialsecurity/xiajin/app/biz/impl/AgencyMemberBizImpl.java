/*
 * Implements agent member management against the local app server: adding a member, listing
 * authorized members, deleting one, and loading insurance types by area. Every method checks for
 * the local-app-server host, builds a service for a path chosen per call and attaches the token
 * from AppSingleton. It maps the response through HttpResultFunc before ApiManager.toSubscribe
 * delivers it. Because of that mapping, the observers are typed on the payload, such as
 * ArrayList<AgentMember>, not on ResponseEntity. With no host configured, no request is made and
 * the observer is never called.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.biz.IAgencyMemberBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;

import io.reactivex.Observer;

import java.util.ArrayList;

/**
 * 业务实现
 */
public class AgencyMemberBizImpl implements IAgencyMemberBiz {

    @Override
    public void doAddMember(ArrayMap<String, Object> body, Observer<Object> observer) {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", ApiService.class)
                    .doAddMember(AppSingleton.getInstance().getToken(), body)
                    .map(new HttpResultFunc<>()), observer);
        }
    }

    @Override
    public void loadMemberList(String order, ArrayMap<String, Object> body, Observer<ArrayList<AgentMember>> observer) {
        // The member list comes from the certification path, while adding and deleting use the
        // resident path; only the token and body are sent.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/certification/v2.0/mobile/", ApiService.class)
                    .loadAgencyAuthMembers(AppSingleton.getInstance().getToken(), body)
                    .map(new HttpResultFunc<>()), observer);
        }
    }

    @Override
    public void deleteAuthMember(String orgCode, String id, Observer<Object> observer) {
        // Only the member id and the token reach the request.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", ApiService.class)
                    .deleteAuthMember(AppSingleton.getInstance().getToken(), id)
                    .map(new HttpResultFunc<>()), observer);
        }
    }

    @Override
    public void loadInsuranceTypeByPlace(ArrayMap<String, Object> body, Observer<ArrayList<PayInsuranceCategory>> observer) {
        // The area lookup goes to the insurance path, so the four methods span three path prefixes
        // on the same host.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                    .loadTypeByArea(AppSingleton.getInstance().getToken(), body)
                    .map(new HttpResultFunc<>()), observer);
        }
    }
}
