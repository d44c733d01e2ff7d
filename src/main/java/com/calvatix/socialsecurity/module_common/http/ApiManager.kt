/*
 * Builds Retrofit services for every module on one shared OkHttp client and runs their Observables
 * on background threads, delivering results on the main thread. The client is created lazily on
 * the first createService or createTimeoutService call. Each request passes through the user-agent
 * interceptor, then the encryption interceptor, then the network logger. createTimeoutService
 * copies that client and changes only its timeouts. Calls made through toSubscribe may be retried.
 * Uploads go through universalFileUpload, which never retries and hands the FileUploadObserver
 * both to the request body and to the subscription.
 */
package com.calvatix.socialsecurity.module_common.http

import com.calvatix.socialsecurity.module_common.CommonSingleton
import com.calvatix.socialsecurity.module_common.util.LogUtils
import com.calvatix.socialsecurity.module_common.util.SslUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Retrofit services for every module, over one OkHttp client carrying the User-Agent, the request
 * encryption and the HTTP log.
 */
object ApiManager {
    /**
     * The timeout is 15 seconds, and the shared client uses it for connect, read and write alike.
     */
    private const val TIME_OUT = 15L

    /**
     * The client is built once, on first access, so SslUtil and the interceptors are applied a
     * single time. Every service from createService shares this one instance.
     */
    private val httpClient: OkHttpClient by lazy {
        // Log lines go through LogUtils.i with tag "develop", so they also land in the day's log
        // file, not only in logcat.
        val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> LogUtils.i("develop", message) })
        // BASIC level logs the request line and the response status, time and size, but no headers
        // or bodies.
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val builder = OkHttpClient.Builder()
        // The connection specs are set on the builder before any other setting is chained onto it.
        SslUtil.onHttps(builder)
        // Application interceptors run in the order they were added: user agent first, then
        // encryption. This network interceptor runs after both, so it logs the request as it is
        // actually sent.
        builder.addNetworkInterceptor(logging)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(UserAgentInterceptor())
                .addInterceptor(RequestEncryptInterceptor())
                .build()
    }

    /**
     * The service uses the shared client, with its 15-second timeouts.
     */
    fun <T> createService(baseUrl: String, service: Class<T>): T = create(baseUrl, httpClient, service)

    /**
     * newBuilder keeps the interceptors and TLS setup and overrides only the three timeouts. For
     * example, timeoutSeconds 60 gives 60-second connect, read and write limits on a separate
     * client.
     */
    fun <T> createTimeoutService(baseUrl: String, timeoutSeconds: Long, service: Class<T>): T =
            create(baseUrl, httpClient.newBuilder()
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .build(), service)

    /** Retrofit wants a base URL ending in "/"; callers pass some without. */
    private fun <T> create(baseUrl: String, client: OkHttpClient, service: Class<T>): T =
            Retrofit.Builder()
                    .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build()
                    .create(service)

    /**
     * Requests on the io thread and delivers on the main thread, retried three times when
     * CommonSingleton.networkRetryOpen is set.
     */
    fun <T> toSubscribe(observable: Observable<out T>, observer: Observer<in T>) {
        (if (CommonSingleton.networkRetryOpen) observable.retry(3) else observable)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /** Posts the file as the multipart part "file" to url, reporting progress to the observer. */
    fun universalFileUpload(service: BaseApiService, url: String, file: File, observer: FileUploadObserver<ResponseBody>) {
        // The form field is named "file" and carries the file's own name. The observer is passed
        // into the body as well as to subscribe.
        val part = MultipartBody.Part.createFormData("file", file.name, FileUploadRequestBody(file, observer))
        // Unlike toSubscribe, this chain never applies retry, even when networkRetryOpen is set.
        service.universalFileUpload(url, arrayListOf(part))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
