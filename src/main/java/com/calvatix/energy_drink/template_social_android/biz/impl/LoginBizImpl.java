/*
 * Network calls for the login screen: password login, a phone-based call named register, a status
 * check and a conditional file download. The three Observable calls pass the raw ResponseEntity to
 * the observer through subscribeWithThreads. downloadLoginFile takes its URL from the server hosts
 * map in AppSingleton, so it depends on that map holding the security-public-key-url key.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.energy_drink.template_social_android.biz.ILoginBiz;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileDownloadObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;

public class LoginBizImpl implements ILoginBiz {

    @Override
    public void login(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer) {
        Observable<ResponseEntity<String>> observable = RetrofitEngine.getInstance()
                .getAppService()
                .loginWithPassword(params);

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void downloadLoginFile(String lastModifiedStr, File lastFile, FileDownloadObserver<ArrayMap<String, Object>> observer) {
        ArrayMap<String, Object> params = new ArrayMap<>();

        // The If-Modified-Since entry is added only when an earlier timestamp is given. For
        // example, a null or "" lastModifiedStr leaves params empty.
        if (!TextUtils.isEmpty(lastModifiedStr)) {
            params.put("If-Modified-Since", lastModifiedStr);
        }

        String webFileUrl = (String) AppSingleton.getInstance().getServerHosts().get("security-public-key-url");
        // lastFile is both where the download is written and the file whose timestamp the caller
        // supplied.
        RetrofitEngine.downloadFile(webFileUrl, params, lastFile, observer);

    }

    @Override
    public void register(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer) {
        // Named register, but it calls phoneLogin on the app service.
        Observable<ResponseEntity<String>> observable = RetrofitEngine.getInstance()
                .getAppService()
                .phoneLogin(params);

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void fetchLoginStatus(@Nullable String phone, Observer<ResponseEntity<Integer>> observer) {
        // A null or empty phone is replaced by "-". Any other value is trimmed: " 13800 " becomes
        // "13800". A whitespace-only phone such as "  " passes the isEmpty check and trims to "".
        // The call made is getForgetPasswordStatus.
        Observable<ResponseEntity<Integer>> observable = RetrofitEngine.getInstance()
                .getAppService()
                .getForgetPasswordStatus((phone == null || TextUtils.isEmpty(phone))?"-":phone.toString().trim());

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void cancelRequests() {

    }

}
