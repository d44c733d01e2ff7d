/*
 * Declares login and registration, which both report a ResponseEntity of String. It also declares
 * a login-status fetch from a caller-given URL that reports an Integer, and a download into a
 * given File.
 */
package com.calvatix.energy_drink.template_social_android.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileDownloadObserver;

import io.reactivex.Observer;

import java.io.File;

public interface ILoginBiz extends IBaseBiz {

    void login(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> callback);

    void fetchLoginStatus(String url, Observer<ResponseEntity<Integer>> callback);

    /**
     * Unlike the other calls here, this one carries a tag and reports through a
     * FileDownloadObserver typed on an ArrayMap.
     */
    void downloadLoginFile(String tag, File file, FileDownloadObserver<ArrayMap<String, Object>> callback);

    void register(ArrayMap<String, Object> map, Observer<ResponseEntity<String>> callback);
}
