/*
 * Callback that HttpObserver.onNext hands each unwrapped value to.
 */
package com.calvatix.energy_drink.template_social_android.network;

/**
 * 功能描述:
 *         回调接口，用于数据的回传以及界面的更新
 */

public interface HttpDataListener<T> {
    void onData(T t);
}
