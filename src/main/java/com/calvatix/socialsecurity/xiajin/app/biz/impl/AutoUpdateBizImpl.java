/*
 * Implements app updating as two operations: asking the update server for a newer version, and
 * downloading an APK from a URL the caller supplies. The version check uses the app-update-server
 * host with no path suffix. It sends a fixed app identifier, the platform name and the caller's
 * version string. With no host configured, it sends nothing and the observer is never called.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.os.Environment;
import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.VersionBean;
import com.calvatix.socialsecurity.xiajin.app.biz.IAutoUpdateBiz;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.FileDownloadObserver;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.ProgressListener;

import io.reactivex.Observer;

import java.io.File;

/**
 * 版本更新 Biz
 */

public class AutoUpdateBizImpl implements IAutoUpdateBiz {

    @Override
    public void checkForUpdate(String version, Observer<ResponseEntity<VersionBean>> observer) {
        if (ExtensionsKt.getServerHosts().get("app-update-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                    ExtensionsKt.getServerHosts().get("app-update-server"), ApiService.class)
                    .requestNewAppVersion("Xiajin-Society", "Android", version), observer);
        }
    }

    @Override
    public void downloadApkFile(String url, FileDownloadObserver<ArrayMap<String, Object>>
            observer, ProgressListener progressListener) {
        // An empty map is passed as the extra request parameters; the file is saved as
        // social-update.apk in the public Downloads directory, with progress reported to the given
        // listener.
        ArrayMap<String, Object> map = new ArrayMap<>();
        RetrofitEngine.downloadFile(url, map, new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                , "social-update.apk"), observer, progressListener);
    }
}
