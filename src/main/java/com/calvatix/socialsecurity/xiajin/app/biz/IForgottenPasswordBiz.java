/*
 * Password-reset requests. Each sends an ArrayMap of values and reports its ResponseEntity through
 * the Observer.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;

import io.reactivex.Observer;

public interface IForgottenPasswordBiz {
    //获取短信验证码
    void validatePhone(ArrayMap<String, Object> params, Observer<ResponseEntity<Object>> observer);

    //校验短信验证码，然后重置密码
    void phoneLogin(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer);

}
