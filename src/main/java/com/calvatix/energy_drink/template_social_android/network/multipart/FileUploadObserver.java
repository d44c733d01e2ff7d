/*
 * Turns Rx callbacks for an upload into onSuccess and onFailure and logs completion. It also
 * converts raw byte counts from the request body into a percent for onProgress.
 */
package com.calvatix.energy_drink.template_social_android.network.multipart;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;

import io.reactivex.observers.DefaultObserver;

/**
 * 文件上传 Observer
 *
 */

public abstract class FileUploadObserver<T> extends DefaultObserver<T> {
    public abstract void onProgress(int progress);

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
        LogUtility.d( "file upload completed!");

    }

    public void updateProgress(long bytesWritten, long contentLength) {
        // For example, 512 of 2048 bytes gives 512*100/2048 = 25. Multiplying before dividing
        // keeps integer division from truncating to 0.
        int progress = (int) ((bytesWritten * 100) / contentLength);
        onProgress(progress);
    }
}
