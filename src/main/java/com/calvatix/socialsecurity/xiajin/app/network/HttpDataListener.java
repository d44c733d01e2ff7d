/*
 * Success callback; HttpObserver.onNext forwards each emitted item here.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

public interface HttpDataListener<T> {
    /**
     * 成功后的回调方法
     *
     * @param t
     */
    void onNext(T t);
}
