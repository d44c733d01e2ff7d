/*
 * Fetches user info and binds a device token.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

public interface IUserInfoBiz {
    void accessUserInfo(Observer<ResponseEntity<Object>> observer);

    /**
     * The bind result is the raw OkHttp ResponseBody, not parsed into a ResponseEntity.
     */
    void bindUserDeviceToken(ArrayMap<String, Object> params, Observer<ResponseBody> observer);
}
