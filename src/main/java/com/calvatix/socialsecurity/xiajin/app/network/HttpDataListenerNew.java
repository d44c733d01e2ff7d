package com.calvatix.socialsecurity.xiajin.app.network;

/**
 * Callback for both outcomes; failures arrive as display text, not exceptions.
 */
public interface HttpDataListenerNew<T> {
    /**
     * 成功后的回调方法
     *
     * @param t 数据
     */
    void onSuccess(T t);

    /**
     * 失败后的方法
     *
     * @param message 错误信息
     */
    void onError(String message);
}
