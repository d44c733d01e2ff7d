/*
 * Declares two uploads: a File reported through FileUploadObserver, and a body map posted for a
 * ResponseEntity<Long>.
 */
package com.calvatix.socialsecurity_recognize.data

import android.content.Context
import android.support.v4.util.ArrayMap

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver

import io.reactivex.Observer

import java.io.File

import okhttp3.ResponseBody

/**
 *
 * 业务数据接口
 *
 */
interface CollectDataSource {

    fun uploadFile(context: Context?, isUpToAl: Boolean, file: File, observer: FileUploadObserver<ResponseBody>)


    /**
     * Because isUniversal has a default but comes first, a caller that omits it must pass postBody
     * and observer by name.
     */
    fun uploadCollectToServer(isUniversal: Boolean = false, postBody: ArrayMap<String, Any>, observer: Observer<ResponseEntity<Long>>)
}
