/*
 * Requests for payment config, app pay and order status.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.PayEmploymentBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;

import io.reactivex.Observer;

/**
 * 功能描述：
 * 职业资格证-调用支付设备支付大盒子等支付设备
 */
public interface IPayEmploymentInfoBiz {

    void getConfigPayInfo(Observer<ResponseEntity<PayEmploymentBean>> observer);

    /**
     * appPay and getPayOrderStatus both take an ArrayMap and get a String inside ResponseEntity,
     * while getConfigPayInfo needs no input.
     */
    void appPay(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer);

    void getPayOrderStatus(ArrayMap<String, Object> params, Observer<ResponseEntity<String>> observer);
}
