/*
 * Sends recognition and certification data to remote servers. Image files go through uploadFile,
 * which may first compress them with Luban. uploadRequest then picks a file server from
 * serverHosts by the isUpToAl flag and streams the file to a FileUploadObserver. The other calls
 * post ArrayMap or CollectUploadResult bodies to RecognizeService endpoints, each building a fresh
 * service from a serverHosts entry and attaching RouteSingleton's token. Responses and most
 * failures reach the observer passed in. When a required host or the token is missing, the
 * certification calls send nothing.
 */
package com.calvatix.socialsecurity_recognize.data.source

import android.content.Context
import android.support.v4.util.ArrayMap
import android.text.TextUtils

import com.calvatix.dolphin.module_route.RouteSingleton
import com.calvatix.socialsecurity.module_common.serverHosts
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.http.ApiManager
import com.calvatix.socialsecurity.module_common.http.BaseApiService
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver
import com.calvatix.socialsecurity_recognize.data.CollectDataSource
import com.calvatix.socialsecurity_recognize.data.bean.CSAuthResult
import com.calvatix.socialsecurity_recognize.data.bean.CollectUploadResult
import com.calvatix.socialsecurity_recognize.data.service.RecognizeService

import io.reactivex.Observer

import java.io.File

import okhttp3.ResponseBody

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class RemoteCollectDataSource : CollectDataSource {

    override fun uploadFile(context: Context?, isUpToAl: Boolean, file: File,
        observer: FileUploadObserver<ResponseBody>
    ) {
        // With a context the image is compressed first; otherwise it is uploaded as is
        if (context != null) {
            // ignoreBy(200) sets Luban's size threshold below which a file is not compressed.
            // Compression runs through the listener and reports back to it, and nothing is
            // uploaded until launch() is called.
            Luban.with(context).load(file).ignoreBy(200).setCompressListener(
                object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        // The compressed result replaces the original for the upload. A null
                        // result becomes an error on the observer instead of falling back to the
                        // original file.
                        if (file != null)
                            uploadRequest(isUpToAl, file, observer)
                        else
                            observer.onError(RuntimeException("上传失败，请返回重试"))
                    }

                    override fun onError(e: Throwable?) {
                        // A null Throwable from Luban is replaced with a RuntimeException, so the
                        // observer always receives a non-null error.
                        observer.onError(e ?: RuntimeException("上传失败，请返回重试！"))
                    }

                    override fun onStart() {
                    }
                }
            ).launch()
        } else {
            // Without a context, compression is skipped and the original file is uploaded
            // directly.
            uploadRequest(isUpToAl, file, observer)
        }
    }

    private fun uploadRequest(isUpToAl: Boolean, file: File,
        observer: FileUploadObserver<ResponseBody>
    ) {
        // Picks the target by isUpToAl: false uploads to "file-server" and true uploads to
        // "security-log-file-server". If the host for the chosen flag is missing, the else branch
        // reports an error rather than trying the other server. For example, isUpToAl = true with
        // only "file-server" configured fails.
        when {
            serverHosts["file-server"] != null && !isUpToAl -> ApiManager.universalFileUpload(
                ApiManager.createTimeoutService(
                    "${serverHosts["file-server"]}/upload", 15, BaseApiService::class.java
                ),
                "${serverHosts["file-server"]}/upload", file, observer
            )
            serverHosts["security-log-file-server"] != null && isUpToAl -> ApiManager.universalFileUpload(
                ApiManager.createTimeoutService(
                    serverHosts["security-log-file-server"]!!,
                    15,
                    BaseApiService::class.java
                ),
                "${serverHosts["security-log-file-server"]}/upload", file, observer
            )
            else -> observer.onError(RuntimeException("暂无法上传"))
        }
    }

    override fun uploadCollectToServer(isUniversal: Boolean,
        postBody: ArrayMap<String, Any>, observer: Observer<ResponseEntity<Long>>
    ) {
    }

    /**
     * If "local-app-server" is absent or RouteSingleton's token is empty, nothing is sent and the
     * observer is never called.
     */
    fun userCollectImages(postBody: ArrayMap<String, Any?>,
        observer: Observer<ResponseEntity<CollectUploadResult>>
    ) {
        when {
            // The service is rebuilt on every call from the current "local-app-server" host and
            // token, so changes to serverHosts or RouteSingleton take effect on the next request.
            serverHosts["local-app-server"] != null && !TextUtils.isEmpty(RouteSingleton.INSTANCE.token) -> ApiManager.toSubscribe(
                ApiManager.createService(
                    "${serverHosts["local-app-server"]}/certification/v2.0/mobile/",
                    RecognizeService::class.java
                )
                    .userCollectImages(RouteSingleton.INSTANCE.token, postBody),
                observer
            )
        }
    }

    fun clientAuthUpload(postBody: ArrayMap<String, Any?>,
        observer: Observer<ResponseEntity<CollectUploadResult>>
    ) {
        when {
            // This uses the same guard as userCollectImages. Without the host or a non-empty token
            // it returns without calling the observer.
            serverHosts["local-app-server"] != null && !TextUtils.isEmpty(RouteSingleton.INSTANCE.token) -> ApiManager.toSubscribe(
                ApiManager.createService(
                    "${serverHosts["local-app-server"]}/certification/v2.0/mobile/",
                    RecognizeService::class.java
                )
                    .clientAuthUpload(RouteSingleton.INSTANCE.token, postBody),
                observer
            )
        }
    }

    fun clientServiceAuthUpload(postBody: ArrayMap<String, Any?>,
        observer: Observer<ResponseEntity<CSAuthResult>>
    ) {
        when {
            // This uses the same guard and base URL as the other certification calls, but the
            // observer expects a CSAuthResult body rather than CollectUploadResult.
            serverHosts["local-app-server"] != null && !TextUtils.isEmpty(RouteSingleton.INSTANCE.token) -> ApiManager.toSubscribe(
                ApiManager.createService(
                    "${serverHosts["local-app-server"]}/certification/v2.0/mobile/",
                    RecognizeService::class.java
                )
                    .clientServiceAuthUpload(RouteSingleton.INSTANCE.token, postBody),
                observer
            )
        }
    }

    fun clientServiceResult(postBody: ArrayMap<String, Any>,
        observer: Observer<ResponseEntity<CollectUploadResult>>
    ) {
        when {
            // Sends the body to the getLastAuthInfo endpoint. Unlike the neighbouring calls, this
            // map's values are non-null Any.
            serverHosts["local-app-server"] != null && !TextUtils.isEmpty(RouteSingleton.INSTANCE.token) -> ApiManager.toSubscribe(
                ApiManager.createService(
                    "${serverHosts["local-app-server"]}/certification/v2.0/mobile/",
                    RecognizeService::class.java
                )
                    .getLastAuthInfo(RouteSingleton.INSTANCE.token, postBody),
                observer
            )
        }
    }

    fun serverAuth(postBody: ArrayMap<String, Any?>,
        observer: Observer<ResponseEntity<CollectUploadResult>>
    ) {
        when {
            // Does nothing when the host or the token is missing, like the other local-app-server
            // calls.
            serverHosts["local-app-server"] != null && !TextUtils.isEmpty(RouteSingleton.INSTANCE.token) -> ApiManager.toSubscribe(
                ApiManager.createService(
                    "${serverHosts["local-app-server"]}/certification/v2.0/mobile/",
                    RecognizeService::class.java
                )
                    .serverAuth(RouteSingleton.INSTANCE.token, postBody),
                observer
            )
        }
    }

    /**
     * Uses "security-log-server", not "local-app-server". A null postBody throws here instead of
     * reaching the observer.
     */
    fun clientAuthDataUpload(postBody: CollectUploadResult?,
        observer: Observer<ResponseEntity<Any>>
    ) {
        when {
            // The token !! cannot throw here, because the guard has already required a non-empty
            // token. If either the host or the token is missing, the call does nothing.
            serverHosts["security-log-server"] != null && !TextUtils.isEmpty(RouteSingleton.INSTANCE.token) -> ApiManager.toSubscribe(
                ApiManager.createService(
                    "${serverHosts["security-log-server"]}/certification/v2.0/mobile/",
                    RecognizeService::class.java
                )
                    .clientAuthDataUpload(RouteSingleton.INSTANCE.token!!, postBody!!),
                observer
            )
        }
    }
}
