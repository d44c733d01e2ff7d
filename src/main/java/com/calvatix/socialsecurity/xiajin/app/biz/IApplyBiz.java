/*
 * Registration requests. Each takes its request values in an ArrayMap and reports through an
 * RxJava Observer instead of a return value.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;

import io.reactivex.Observer;

/**
 * @function 注册页面请求
 */

public interface IApplyBiz {
    void requestRegisterSMSCode(ArrayMap<String, Object> params, Observer<Object> observer);

    void verifyUser(ArrayMap<String, Object> params, Observer<ResponseEntity<Object>> observer);

    /**
     * The Observer here receives a plain String, unlike verifyUser and loadPhoneByIdNumber, whose
     * results arrive wrapped in ResponseEntity.
     */
    void doRegister(ArrayMap<String, Object> params, Observer<String> observer);

    void loadPhoneByIdNumber(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer);
}
