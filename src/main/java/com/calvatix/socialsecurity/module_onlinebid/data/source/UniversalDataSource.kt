/*
 * Uploads one file to an endpoint whose base URL and path are both taken from OnlineBidSingleton.
 * With a context, the file is first compressed by Luban and the compressed copy is uploaded.
 * Without a context, the original file is uploaded directly. Every failure along the way is
 * reported through observer.onError with a RuntimeException carrying a user-facing message.
 */
package com.calvatix.socialsecurity.module_onlinebid.data.source

import android.content.Context

import com.calvatix.socialsecurity.module_common.http.ApiManager
import com.calvatix.socialsecurity.module_common.http.BaseApiService
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver
import com.calvatix.socialsecurity.module_onlinebid.OnlineBidSingleton

import java.io.File

import okhttp3.ResponseBody

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class UniversalDataSource {

    fun uploadFile(context: Context?, file: File, observer: FileUploadObserver<ResponseBody>) {
        // Compression needs a context, so a null context skips it and uploads the file at its
        // original size.
        if (context != null) {
            Luban.with(context)
                    .load(file)
                    .ignoreBy(200)
                    .setCompressListener(object : OnCompressListener {
                        override fun onSuccess(compressedFile: File?) {
                            if (compressedFile != null) {
                                // Both baseUrl and fileUrl must be set. They are read only after
                                // compression finishes, not when the upload is requested.
                                if (OnlineBidSingleton.getInstance().fileUrl != null && OnlineBidSingleton.getInstance().baseUrl != null) {
                                    ApiManager.universalFileUpload(ApiManager.createService<BaseApiService>(OnlineBidSingleton.getInstance().baseUrl!!, BaseApiService::class.java),
                                            OnlineBidSingleton.getInstance().fileUrl!!, compressedFile, observer)
                                } else {
                                    // The error message tells the user that uploading is not
                                    // possible right now.
                                    observer.onError(RuntimeException("暂无法上传"))
                                }
                            } else {
                                // A successful compression that yields no file still counts as a
                                // failed upload.
                                observer.onError(RuntimeException("上传失败，请返回重试"))
                            }
                        }

                        override fun onStart() {
                        }

                        override fun onError(e: Throwable?) {
                            // A null throwable is replaced with a RuntimeException, so the
                            // observer always receives a non-null error.
                            observer.onError(e ?: RuntimeException("上传失败，请返回重试！"))
                        }

                    }).launch()
        } else {
            // Same configuration check as the compressed path, but the uncompressed original is
            // sent.
            if (OnlineBidSingleton.getInstance().fileUrl != null && OnlineBidSingleton.getInstance().baseUrl != null) {
                ApiManager.universalFileUpload(ApiManager.createService<BaseApiService>(OnlineBidSingleton.getInstance().baseUrl!!, BaseApiService::class.java),
                        OnlineBidSingleton.getInstance().fileUrl!!, file, observer)
            } else {
                observer.onError(RuntimeException("暂无法上传"))
            }
        }
    }

    fun uploadFileList() {

    }
}
