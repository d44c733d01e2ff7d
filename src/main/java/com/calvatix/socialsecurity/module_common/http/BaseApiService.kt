/*
 * Retrofit interface for generic file transfers, where each endpoint takes its full URL at call
 * time through @Url and returns an RxJava Observable, so callers choose schedulers and subscribe.
 */
package com.calvatix.socialsecurity.module_common.http

import android.support.v4.util.ArrayMap
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface BaseApiService {

    @Multipart
    @POST
    fun universalFileUpload(@Url url: String, @Part params: List<MultipartBody.Part>): Observable<ResponseBody>

    @Streaming
    @GET
    fun downloadSingleFile(@Url url: String, @HeaderMap headerMap: ArrayMap<String, Any>): Observable<Response<ResponseBody>>

    @Multipart
    @POST
    fun uploadSingleFile(@Url url: String, @Header("Authorization") token: String = "", @Part params: List<MultipartBody.Part>):
            Observable<ResponseBody>
}
