/*
 * Requests for the login stage: password or phone login, the forget-password status, user info, ID
 * card image upload and URL submit, IM token fetch and refresh, and the login public key download.
 * Every method returns void and reports only through the observer it is given.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.FileDownloadObserver;
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver;

import io.reactivex.Observer;

import java.io.File;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * @function over loginPresenter
 */

public interface ILoginBiz {
    /**
     * Both login methods take the same ArrayMap shape and give back a String inside
     * ResponseEntity.
     */
    void loginWithPassword(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer);

    void loginWithPhone(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer);

    void getForgetPasswordStatus(String type, Observer<ResponseEntity<Integer>> observer);

    void accessUserInfo(Observer<ResponseEntity<Object>> observer);

    /**
     * Takes a File and a FileUploadObserver, so its result is the raw ResponseBody rather than a
     * ResponseEntity.
     */
    void uploadIdCardImage(File file, FileUploadObserver<ResponseBody> observer);

    /**
     * Unlike the other calls here, this one gets a bare Map rather than a ResponseEntity.
     */
    void sendUrlToServer(ArrayMap<String, Object> params, Observer<Map<String, Object>> observer);

    void getIMToken(String type, Observer<ResponseEntity<IMInfoBean>> observer);

    void refreshIMToken(Observer<ResponseEntity<IMInfoBean>> observer);

    /**
     * 加载登录公钥
     * @param ifModifiedSince
     * @param file
     * @param observer
     */
    void loadPublicKey(String ifModifiedSince, File file, FileDownloadObserver<ArrayMap<String, Object>> observer);
}
