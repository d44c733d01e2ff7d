/*
 * Issues the main screen's network requests. Each method reads a host from the shared server-host
 * map, appends a versioned path, and builds an ApiService on that base URL through ApiManager. It
 * then passes the call and the caller's observer to ApiManager.toSubscribe. IM token and app-key
 * calls go to im-server; unread count, user query and the home list go to local-app-server; the
 * log check goes to config-app-server. When the needed host is absent the method returns without
 * sending anything.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.IMKeyBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MainListBean;
import com.calvatix.socialsecurity.xiajin.app.bean.QueryUserBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.IMainFragBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;

import io.reactivex.Observer;

import java.util.ArrayList;

public class IMainFragBizImpl implements IMainFragBiz {


    @Override
    public void getIMToken(String userId, Observer<ResponseEntity<IMInfoBean>> observer) {
        // The host is read twice, once for this check and once for the URL. When it is null the
        // observer is never subscribed, so nothing ever completes on it.
        if(ExtensionsKt.getServerHosts().get("im-server") != null){
            // The session token and the User-Agent header value are read when the call is made, so
            // a token changed just before this call is the one sent. The userId is passed through
            // unchanged.
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("im-server")
                            + "/im/v1.0/mobile/", ApiService.class).getIMToken(AppSingleton.getInstance().getToken(), UserAgentInterceptor.Companion.getUserAgentHeaderValue(), userId), observer);
        }
    }

    @Override
    public void refreshIMToken( Observer<ResponseEntity<IMInfoBean>> observer) {
        // Uses the same im-server base path as getIMToken but sends no user id, only the token and
        // the User-Agent value.
        if(ExtensionsKt.getServerHosts().get("im-server") != null){
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("im-server")
                            + "/im/v1.0/mobile/", ApiService.class).refreshIMToken(AppSingleton.getInstance().getToken(),UserAgentInterceptor.Companion.getUserAgentHeaderValue()), observer);
        }
    }

    @Override
    public void getUnReadNum(ArrayMap<String,Object> params, Observer<ResponseEntity<Integer>> observer) {
        // The caller's params map is sent as given, together with the User-Agent value and the
        // token. This request goes to the notice v1.0 path rather than the v2.0 paths used
        // elsewhere.
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null){
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server")
                            + "/notice/v1.0/mobile/", ApiService.class).getUnReadMsgNum(params,UserAgentInterceptor.Companion.getUserAgentHeaderValue(), AppSingleton.getInstance().getToken()), observer);
        }
    }

    /**
     * 获取IM appKey and appSecret
     * @param observer
     */
    @Override
    public void getIMAppKey(Observer<ResponseEntity<IMKeyBean>> observer){
        if(ExtensionsKt.getServerHosts().get("im-server") != null){
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("im-server")
                            + "/im/v1.0/mobile/", ApiService.class).getIMAppKey(AppSingleton.getInstance().getToken(), UserAgentInterceptor.Companion.getUserAgentHeaderValue()), observer);
        }

    }

    @Override
    public void sendQueryRequest(String userId, Observer<ResponseEntity<QueryUserBean>> observer) {
        // Unlike the IM calls, no User-Agent value is passed explicitly here; the request carries
        // only the token and the userId.
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null){
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/",ApiService.class).queryUserId(AppSingleton.getInstance().getToken(),userId),observer);
        }
    }

    @Override
    public void checkLog(Observer<ResponseEntity<Boolean>> observer) {
        // Stricter than the other methods: TextUtils.isEmpty rejects an empty host string as well
        // as null. The next check also skips the request when the token is null or empty, so
        // without a session no request reaches config-app-server.
        if(!TextUtils.isEmpty(ExtensionsKt.getServerHosts().get("config-app-server"))){
            if(!TextUtils.isEmpty(AppSingleton.getInstance().getToken())){
                ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("config-app-server") + "/config/v2.0/mobile/",ApiService.class).checkLog(AppSingleton.getInstance().getToken()),observer);
            }
        }
    }

    @Override
    public void getMainList(Observer<ResponseEntity<ArrayList<MainListBean>>> observer) {
        // Only the token is sent; the result arrives as an ArrayList of MainListBean inside the
        // response entity.
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null){
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/foundation/v2.0/mobile/",ApiService.class).getMainList(AppSingleton.getInstance().getToken()),observer);
        }
    }
}
