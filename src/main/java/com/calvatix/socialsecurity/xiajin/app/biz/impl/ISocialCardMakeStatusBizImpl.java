/*
 * Queries social card production status on local-app-server's online v2.0 path. There are matching
 * pairs of methods: one for another person by ID number and one for the signed-in user. The
 * canQuery pair call the same ApiService checkUserOrder endpoints as IPayEmploymentBizImpl and
 * return a PayBackBean rather than a card status. Every method sends the session token and skips
 * the request when the host is missing.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MakeCardStatusBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.ISocialCardMakeStatusBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

public class ISocialCardMakeStatusBizImpl implements ISocialCardMakeStatusBiz {

    @Override
    public void queryMakeCardStatus(String idNumber, Observer<ResponseEntity<MakeCardStatusBean>> observer) {
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null){
            // Maps to ApiService.getCardInfo. The ID number is not checked here before sending.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", ApiService.class).getCardInfo(AppSingleton.getInstance().getToken(),idNumber),observer);
        }
    }

    @Override
    public void queryMakeCardStatusForSelf( Observer<ResponseEntity<MakeCardStatusBean>> observer) {
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null){
            // The ForSelf form carries no ID number, only the token.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", ApiService.class).getCardInfoForSelf(AppSingleton.getInstance().getToken()),observer);
        }
    }


    @Override
    public void canQueryMakeCardStatus(String templateId, String idNumber, Observer<ResponseEntity<PayBackBean>> observer) {
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null){
            // This is the identical request to IPayEmploymentBizImpl.checkUserOrder, so a change
            // to that endpoint affects both classes.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", ApiService.class).checkUserOrder(AppSingleton.getInstance().getToken(),templateId,idNumber),observer);
        }
    }

    @Override
    public void canQueryMakeCardStatusForSelf(String templateId, Observer<ResponseEntity<PayBackBean>> observer) {
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null){
            // Mirrors IPayEmploymentBizImpl.checkUserOrderForSelf, sending only the token and the
            // template id.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/online/v2.0/mobile/", ApiService.class).checkUserOrderForSelf(AppSingleton.getInstance().getToken(),templateId),observer);
        }
    }



}
