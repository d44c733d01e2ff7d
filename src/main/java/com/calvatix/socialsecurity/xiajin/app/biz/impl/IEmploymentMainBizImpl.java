/*
 * Implements instant messaging setup and video upload. IM calls go to the im-server host under the
 * IM mobile path, and VOD calls go to the vod-server host under the VOD mobile path. Each of these
 * calls checks its host first; when the host is missing, it sends nothing and leaves the observer
 * uncalled. Each IM and VOD call carries the AppSingleton token, and all but refreshUploadAuth
 * also carry the User-Agent value from UserAgentInterceptor. Video files themselves go through the
 * RetrofitEngine universal upload to the media file server.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.UploadAuthBean;
import com.calvatix.socialsecurity.xiajin.app.biz.IEmploymentMainBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver;

import io.reactivex.Observer;

import java.io.File;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class IEmploymentMainBizImpl implements IEmploymentMainBiz {

    @Override
    public void getIMAccid(String mobile, String userName, Observer<ResponseEntity<IMInfoBean>> observer) {
        if (ExtensionsKt.getServerHosts().get("im-server") != null) {
            // The mobile number and user name are sent to obtain an IM account id, which the
            // observer receives inside an IMInfoBean.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("im-server") + "/im/v1.0/mobile/", ApiService.class).getAccid(AppSingleton.getInstance().getToken(), UserAgentInterceptor.Companion.getUserAgentHeaderValue(), mobile, userName), observer);
        }
    }

    @Override
    public void getIMToken(String accid, Observer<ResponseEntity<IMInfoBean>> observer) {
        if (ExtensionsKt.getServerHosts().get("im-server") != null) {
            // Sends the given account id along with the token and header to obtain an IM token.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("im-server") + "/im/v1.0/mobile/", ApiService.class).getIMToken(AppSingleton.getInstance().getToken(), UserAgentInterceptor.Companion.getUserAgentHeaderValue(), accid), observer);
        }
    }

    @Override
    public void refreshIMToken(Observer<ResponseEntity<IMInfoBean>> observer) {
        if (ExtensionsKt.getServerHosts().get("im-server") != null) {
            // The refresh sends no account id; only the token and header identify the caller.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("im-server") + "/im/v1.0/mobile/", ApiService.class).refreshIMToken(AppSingleton.getInstance().getToken(), UserAgentInterceptor.Companion.getUserAgentHeaderValue()), observer);
        }
    }

    @Override
    public void getUploadAuth(RequestBody body, Observer<ResponseEntity<UploadAuthBean>> observer) {
        if (ExtensionsKt.getServerHosts().get("vod-server") != null) {
            // The RequestBody is passed through already built, so the caller decides its content
            // type and encoding.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("vod-server") + "/vod/v1.0/mobile/", ApiService.class).getUploadUrl(AppSingleton.getInstance().getToken(), UserAgentInterceptor.Companion.getUserAgentHeaderValue(), body), observer);
        }
    }

    @Override
    public void refreshUploadAuth(RequestBody body, Observer<ResponseEntity<UploadAuthBean>> observer) {
        if (ExtensionsKt.getServerHosts().get("vod-server") != null) {
            // Unlike getUploadAuth, this call passes no User-Agent value to refreshUploadUrl, only
            // the token and the body.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("vod-server") + "/vod/v1.0/mobile/", ApiService.class).refreshUploadUrl(AppSingleton.getInstance().getToken(), body), observer);
        }
    }

    @Override
    public void uploadVideo(File file, FileUploadObserver<ResponseBody> observer) {
        // The full upload URL is the media-hr-file-server host plus a fixed file upload path; no
        // token is passed here.
        RetrofitEngine.universalFileUpload(ExtensionsKt.getServerHosts().get("media-hr-file-server") + "/file/v1.0/api/upload", file, observer);
    }
}
