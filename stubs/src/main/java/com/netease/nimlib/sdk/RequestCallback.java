// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk), which no registry serves.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
