/*
 * Adapts an RxJava observer to file uploads: each emitted response goes to onUpLoadSuccess, an
 * error goes to onUpLoadFail, and completion only logs. Progress comes from the caller through
 * onProgressChange.
 */
package com.calvatix.socialsecurity.module_common.http;

import com.calvatix.socialsecurity.module_common.util.log.L;

import io.reactivex.observers.DefaultObserver;

/**
 * 文件上传的观察者，处理进度
 *
 */
public abstract class FileUploadObserver<T> extends DefaultObserver<T> {

    /**
     * 上传成功
     */
    public abstract void onUpLoadSuccess(T response);

    /**
     * 上传失败
     */
    public abstract void onUpLoadFail(Throwable e);

    /**
     * 上传进度
     */
    public abstract void onProgress(int progress);

    @Override
    public void onNext(T response) {
        //上传成功
        onUpLoadSuccess(response);
    }

    @Override
    public void onError(Throwable e) {
        //上传失败
        onUpLoadFail(e);
    }

    @Override
    public void onComplete() {
        L.d("file upload completed!");
    }

    /**
     * 上传进度回调
     */
    public void onProgressChange(long currentBytes, long totalBytes) {
        // Multiplies before dividing so the whole-percent result keeps precision: 512 of 2048
        // bytes gives 51200 / 2048 = 25. A totalBytes of 0 throws ArithmeticException.
        onProgress((int) (100 * currentBytes / totalBytes));
    }

}
