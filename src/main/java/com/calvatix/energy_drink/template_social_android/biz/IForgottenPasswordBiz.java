/*
 * Declares identity verification and password reset. Each takes an ArrayMap of parameters and
 * reports a ResponseEntity to an RxJava Observer.
 */
package com.calvatix.energy_drink.template_social_android.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;

import io.reactivex.Observer;

public interface IForgottenPasswordBiz extends IBaseBiz {

    void verifyIdentity(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> callback);

    void resetPassword(ArrayMap<String, Object> params, Observer<ResponseEntity<Object>> callback);

}
