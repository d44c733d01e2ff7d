/*
 * Callback that reports bytes sent so far, the total length, and whether the transfer is done.
 */
package com.calvatix.socialsecurity.xiajin.app.network.multipart;

/**
 * 监听上传进度
 *
 */
public interface ProgressListener {

    void onProgress(long currentBytes, long contentLength, boolean done);
}
