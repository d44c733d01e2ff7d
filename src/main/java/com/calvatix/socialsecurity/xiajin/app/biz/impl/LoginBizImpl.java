/*
 * Handles sign-in and account traffic: password and phone login, forgotten-password status, user
 * info, IM tokens, ID card image upload, and downloading a security public key into a local file.
 * Most methods read a host, build an ApiService through ApiManager and subscribe the caller's
 * observer, doing nothing when the host is absent. The key download and the image upload go
 * through RetrofitEngine instead, with progress reporting.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.ILoginBiz;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.FileDownloadObserver;
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver;
import com.calvatix.socialsecurity.module_common.http.FileUploadRequestBody;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.ProgressListener;

import io.reactivex.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class LoginBizImpl implements ILoginBiz {


    @Override
    public void sendUrlToServer(ArrayMap<String, Object> params, Observer<Map<String, Object>> observer) {
    }

    @Override
    public void loadPublicKey(String ifModifiedSince, File file, FileDownloadObserver<ArrayMap<String, Object>> observer) {
        // Headers start empty, and If-Modified-Since is added only for a non-empty value. So a
        // call with null or "" makes an unconditional download, while a stored timestamp turns it
        // into an HTTP conditional request.
        ArrayMap<String, Object> headers = new ArrayMap<>();
        if (!TextUtils.isEmpty(ifModifiedSince)) {
            headers.put("If-Modified-Since", ifModifiedSince);
        }
        // The full key URL is the security-public-key-url entry as stored. The headers, target
        // file and observer all go to RetrofitEngine.downloadFile.
        RetrofitEngine.downloadFile(ExtensionsKt.getServerHosts().get("security-public-key-url"), headers, file, observer, new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                // Progress is only logged. For example, 512 bytes of 2048 logs "download public
                // key 512/2048".
                L.d("download public key " + bytesRead + "/" + contentLength);
            }
        });
    }

    @Override
    public void loginWithPassword(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer) {
        // Login requests carry only the caller's params, with no token argument.
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null){
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class).loginWithPassword(params), observer);
        }
    }

    @Override
    public void loginWithPhone(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer) {
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null){
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class).phoneLogin(params), observer);
        }
    }

    @Override
    public void getForgetPasswordStatus(@Nullable String account, Observer<ResponseEntity<Integer>> observer){
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null){

            // A null or empty account is replaced with "-", and anything else is trimmed. For
            // example, " abc " becomes "abc", but a blank "   " passes the check and trims to an
            // empty string.
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class).getForgetPasswordStatus(account != null && !TextUtils.isEmpty(account) ? account.trim() : "-"), observer);
        }
    }




    @Override
    public void accessUserInfo(Observer<ResponseEntity<Object>> observer) {
        // A non-null token is required, and the user info comes back untyped as Object in the
        // response entity.
        if(ExtensionsKt.getServerHosts().get("local-app-server") != null && AppSingleton.getInstance().getToken() != null){
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/resident/v2.0/mobile/", ApiService.class).accessUserInfo(AppSingleton.getInstance().getToken()), observer);
        }
    }


    @Override
    public void uploadIdCardImage(File file, FileUploadObserver<ResponseBody> observer) {
        // The observer is given to the request body as well as to RetrofitEngine.uploadFile, so
        // one observer is shared by both.
        FileUploadRequestBody requestBody = new FileUploadRequestBody(file, observer);
        // Two form parts are sent, both using file.getName(): the file content under "file" and
        // its bare name under "file_name".
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file_name", file.getName());
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(body);
        parts.add(part);
        // The upload address is fixed here rather than read from the server-host map.
        RetrofitEngine.uploadFile("http://image.example:8083/api/images", parts, observer);
    }


    @Override
    public void getIMToken(String phone, Observer<ResponseEntity<IMInfoBean>> observer) {
        // Sends the same im-server request as IMainFragBizImpl.getIMToken, with the phone number
        // in the user id position.
        if(ExtensionsKt.getServerHosts().get("im-server") != null){
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("im-server")
                            + "/im/v1.0/mobile/", ApiService.class).getIMToken(AppSingleton.getInstance().getToken(), UserAgentInterceptor.Companion.getUserAgentHeaderValue(), phone), observer);
        }
    }

    @Override
    public void refreshIMToken( Observer<ResponseEntity<IMInfoBean>> observer) {
        // Duplicates IMainFragBizImpl.refreshIMToken, so a change to the IM path or its arguments
        // has to be made in both.
        if(ExtensionsKt.getServerHosts().get("im-server") != null){
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("im-server")
                            + "/im/v1.0/mobile/", ApiService.class).refreshIMToken(AppSingleton.getInstance().getToken(),UserAgentInterceptor.Companion.getUserAgentHeaderValue()), observer);
        }
    }
}
