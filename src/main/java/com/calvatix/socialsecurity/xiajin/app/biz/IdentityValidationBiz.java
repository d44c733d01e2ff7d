/*
 * Declares calls to get and check a captcha code; each takes a request map and reports a wrapped
 * result to an RxJava observer.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;

import io.reactivex.Observer;

/**
 * 身份验证 Biz
 */

public interface IdentityValidationBiz {

    void getCaptchaCode(ArrayMap<String, Object> body, Observer<ResponseEntity<Object>> observer);

    void validationCaptchaCode(ArrayMap<String, Object> body, Observer<ResponseEntity<Boolean>> observer);

}
