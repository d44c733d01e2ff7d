/*
 * Checks for a newer app version and downloads the update package. checkVersion asks the update
 * service for a version, passing two fixed platform strings, and gives the
 * ResponseEntity<VersionBean> straight to the observer. downloadUpdate fetches the given URL into
 * a fixed file in the public Downloads directory through RetrofitEngine.downloadFile.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import android.os.Environment;
import android.support.v4.util.ArrayMap;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.bean.VersionBean;
import com.calvatix.energy_drink.template_social_android.biz.IAutoUpdateBiz;
import com.calvatix.energy_drink.template_social_android.network.ApiService;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileDownloadObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;

public class AutoUpdateBizImpl implements IAutoUpdateBiz {

    @Override
    public void checkVersion(Observer<ResponseEntity<VersionBean>> observer) {
        RetrofitEngine retrofitEngine = RetrofitEngine.getInstance();
        // Logs each instance before it is used, so a null engine or service shows up in the log
        // ahead of the call made on it.
        LogUtility.w("RetrofitEngine.getInstance()" + retrofitEngine);

        ApiService apiService = retrofitEngine.getUpdateService();
        LogUtility.w("RetrofitEngine.getInstance().getUpdateService():" + apiService);

        // Both platform strings are constants and are passed to requestNewAppVersion in this
        // order.
        String platform1 = "Xiajin-Society";
        String platform2 = "Android";

        Observable<ResponseEntity<VersionBean>> observable = apiService.requestNewAppVersion(platform1, platform2);
        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void downloadUpdate(String url, FileDownloadObserver<ArrayMap<String, Object>> observer) {
        // 下载到Download目录
        File destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "social-update.apk");
        // Passes an empty params map. The target file is always named social-update.apk, so every
        // update goes to the same path.
        RetrofitEngine.downloadFile(url, new ArrayMap<String, Object>(), destFile, observer);
    }

    @Override
    public void cancelRequests() {

    }
}
