/*
 * Declares the apply flow calls: submit, fetch the result, cancel, and check status. Each takes
 * request parameters in an ArrayMap and reports to an RxJava Observer.
 */
package com.calvatix.energy_drink.template_social_android.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;

import io.reactivex.Observer;

/**
 * submitApply and checkApplyStatus receive the ResponseEntity wrapper, while the other two receive
 * only the unwrapped payload.
 */
public interface IApplyBiz extends IBaseBiz {

    void submitApply(ArrayMap<String, Object> params, Observer<ResponseEntity<Object>> callback);

    void queryApplyResult(ArrayMap<String, Object> params, Observer<String> callback);

    void cancelApply(ArrayMap<String, Object> params, Observer<Object> callback);

    void checkApplyStatus(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> callback);

}
