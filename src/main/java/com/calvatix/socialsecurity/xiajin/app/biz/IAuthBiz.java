/*
 * Auth requests keyed by an id: fetch the auth cycle, upload an image file, or send image details
 * in a parameter map.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver;

import io.reactivex.Observer;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * @function 认证页面需要realize的请求
 */

public interface IAuthBiz {
    void queryAuthCycle(String id, ArrayMap<String, Object> params, Observer<ResponseEntity<AuthCycle>> observer);

    /**
     * Uses FileUploadObserver rather than a plain Observer, and receives the raw OkHttp
     * ResponseBody instead of a parsed ResponseEntity.
     */
    void uploadAuthImage(String id, File file, FileUploadObserver<ResponseBody> observer);

    void uploadAuthImageUrl(String id, ArrayMap<String, Object> params, Observer<ResponseEntity<Object>> observer);
}
