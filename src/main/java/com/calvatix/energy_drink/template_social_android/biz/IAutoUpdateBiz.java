/*
 * Declares a version check that delivers a VersionBean inside a ResponseEntity, and a package
 * download from a caller-given URL. The download reports through a FileDownloadObserver typed on
 * an ArrayMap of values. Outstanding requests can be cancelled with cancelRequests from IBaseBiz.
 */
package com.calvatix.energy_drink.template_social_android.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.bean.VersionBean;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileDownloadObserver;

import io.reactivex.Observer;

public interface IAutoUpdateBiz extends IBaseBiz {

    /**
     * 检查版本更新
     */
    void checkVersion(Observer<ResponseEntity<VersionBean>> callback);

    /**
     * 下载安装包
     *
     * @param url      下载地址
     * @param callback 下载文件的回调
     */
    void downloadUpdate(String url, FileDownloadObserver<ArrayMap<String, Object>> callback);
}
