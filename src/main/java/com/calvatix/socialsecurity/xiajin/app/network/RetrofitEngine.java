/*
 * Single engine that builds Retrofit ApiService objects. These objects share one static
 * OkHttpClient.Builder. The constructor configures that builder (no proxy, HTTPS setup, logging,
 * timeouts, header and encryption interceptors) and creates baseService from it. init() reads the
 * server hosts from ExtensionsKt and builds the main, file, update and SMS services, and the
 * getters run init lazily while their service is still null. The static helpers run requests on
 * the io scheduler and deliver results on the main thread. Downloads use a copied client with a
 * progress interceptor.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.RequestEncryptInterceptor;
import com.calvatix.socialsecurity.module_common.util.LogUtils;
import com.calvatix.socialsecurity.module_common.util.OkhttpManager;
import com.calvatix.socialsecurity.module_common.util.SslUtil;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.FileDownloadObserver;
import com.calvatix.socialsecurity.module_common.http.FileUploadObserver;
import com.calvatix.socialsecurity.module_common.http.FileUploadRequestBody;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.ProgressListener;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.ProgressResponseBody;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Retrofit 引擎类,使用单例模式
 */
public class RetrofitEngine {
    /**
     * Built once in the constructor with a fixed base URL; observableService and baseService both
     * come from it.
     */
    private final Retrofit baseServerRetrofit;

    /**
     * Stays null until init() finds a "local-app-server" host.
     */
    private ApiService apiService;
    /**
     * 单独为了短信服务
     */
    private ApiService smsService;
    private ApiService updateService;
    /**
     * 单独为了文件上传下载
     */
    private ApiService fileStreamService;
    /**
     * Created in the constructor, so it never depends on init or on the server hosts.
     */
    private ApiService baseService;

    private static final RetrofitEngine instance = new RetrofitEngine();
    /**
     * Static and mutable: initHttps changes it later, and each httpClient.build() call takes its
     * state at that moment, so services built before a change do not see it.
     */
    private static OkHttpClient.Builder httpClient;

    private RetrofitEngine() {
        HttpLoggingInterceptor logging=new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.i("develop", message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        httpClient = new OkHttpClient.Builder();
        httpClient.proxy(Proxy.NO_PROXY);
        // Passes each request on unchanged.
        httpClient.addNetworkInterceptor(chain -> {
            Request request = chain.request().newBuilder()
                    .build();
            return chain.proceed(request);
        });
        //支持https
        SslUtil.INSTANCE.onHttps(httpClient);

        //添加打印request和response基本信息的日志
        System.out.println("[+] debug mode,open http logging!!");
        // Added as a network interceptor, so it logs the request as it goes on the wire, after the
        // application interceptors below have added their headers.
        httpClient.addNetworkInterceptor(logging);

        int cacheSize = 10 * 1024 * 1024;
        Cache cache = new Cache(AppSingleton.getInstance().getHttpCacheDirectory(), cacheSize);
        try {
            httpClient.connectTimeout(AppConfig.TIME_OUT, TimeUnit.SECONDS);
            httpClient.readTimeout(AppConfig.TIME_OUT, TimeUnit.SECONDS);
            httpClient.writeTimeout(AppConfig.TIME_OUT, TimeUnit.SECONDS);
            httpClient.retryOnConnectionFailure(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Application interceptors run in the order added, so RequestEncryptInterceptor sees the
        // request after the user agent and encryption headers are set.
        httpClient.addInterceptor(new JavaUserAgentInterceptor());
        httpClient.addInterceptor(new RequestEncryptInterceptor());


        baseServerRetrofit = new Retrofit.Builder()
                .baseUrl("http://172.16.5.207:8001/")
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build();
        baseService = baseServerRetrofit.create(ApiService.class);

    }

    /**
     * Creates a new proxy of the given interface on the base Retrofit each call; the result is
     * typed only as ApiService.
     */
    public static <T extends ApiService> ApiService observableService(Class<T> serviceClass) {
        return instance.baseServerRetrofit.create(serviceClass);
    }

    public static RetrofitEngine getInstance() {
        return instance;
    }

    /**
     * RxSubscribe,在io线程进行网络请求，最终数据的返回处理或展示在主线程
     *
     * @param observable 被观察者
     * @param observer   观察者
     */
    public static <T> void toSubscribe(Observable<T> observable, Observer<T> observer) {
        // With retry(3) an error resubscribes up to three more times, so a request can be made
        // four times before the observer's onError is called.
        if (CommonSingleton.INSTANCE.getNetworkRetryOpen()){
            observable
                    .retry(3)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }else {
            observable
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }

    }

    public static void universalFileUpload(String requestUrl, File file, FileUploadObserver<ResponseBody> uploadObserver) {
        // A fixed default upload URL is used when requestUrl is null or empty.
        String url = "http://file.storage.example/upload";
        if (!TextUtils.isEmpty(requestUrl)) {
            url = requestUrl;
        }
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        // The same observer is given to the request body and subscribed to the result, which lets
        // one object follow both the upload and the response.
        FileUploadRequestBody requestFile = new FileUploadRequestBody(file, uploadObserver);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        parts.add(part);
        // getApiService may run init(); if no "local-app-server" host is known, it returns null
        // and this call cannot proceed.
        getInstance().getApiService()
                .universalFileUpload(url, parts)
                .subscribeOn(Schedulers.io())//在子线程中执行HTTP
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(uploadObserver);
    }

    public static void uploadFile(String requestUrl, ArrayList<MultipartBody.Part> parts, FileUploadObserver<ResponseBody> uploadObserver) {
        // Reads fileStreamService directly, without the lazy init the getters do, so init() must
        // already have built it; the current token from AppSingleton is sent with the parts.
        getInstance().fileStreamService
                .uploadSingleFile(requestUrl, AppSingleton.getInstance().getToken(), parts)
                .subscribeOn(Schedulers.io())//在子线程中执行HTTP
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(uploadObserver);
    }

    public static void uploadVideoFile(String requestUrl, Map<String, RequestBody> parts, FileUploadObserver<ResponseBody> uploadObserver) {
        getInstance().fileStreamService
                .uploadFile(requestUrl, parts)
                .subscribeOn(Schedulers.io())//在子线程中执行HTTP
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(uploadObserver);
    }

    public static void downloadFile(String requestUrl, ArrayMap<String, Object> requestMap, File file,
                                    FileDownloadObserver<ArrayMap<String, Object>> downLoadObserver, ProgressListener progressListener) {
        HttpLoggingInterceptor logging=new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.i("develop", message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // build().newBuilder() copies the shared builder, so the interceptors and timeouts added
        // here stay off the static builder used by other services.
        OkHttpClient.Builder httpClient = RetrofitEngine.httpClient.build().newBuilder();
        //添加打印request和response基本信息的日志
        System.out.println("[+] debug mode,open http logging!!");
        httpClient.addNetworkInterceptor(logging);

        int cacheSize = 10 * 1024 * 1024;
        Cache cache = new Cache(AppSingleton.getInstance().getHttpCacheDirectory(), cacheSize);
        try {
            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            httpClient.writeTimeout(60, TimeUnit.SECONDS);
            httpClient.retryOnConnectionFailure(true);
            //加入进度响应体,下载进度拦截器
            httpClient.addNetworkInterceptor(chain -> {
                //拦截
                Response originalResponse = chain.proceed(chain.request());
                //包装响应体并返回
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        httpClient.addInterceptor(new JavaUserAgentInterceptor());

        ArrayMap serverHosts = ExtensionsKt.getServerHosts();
        // Without a "local-app-server" host nothing is sent, and the observer gets no callback at
        // all.
        if (serverHosts.get("local-app-server") != null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl((String) serverHosts.get("local-app-server") + "/foundation/v1.1/mobile/")
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(httpClient.build())
                    .build();
            //定义API接口对象
            ApiService downloadService = retrofit.create(ApiService.class);
            downloadService.downloadSingleFile(requestUrl, requestMap)
                    //在子线程中执行HTTP
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())//在子线程中处理响应数据
                    //得到数据后，在子线程中保存文件
                    .map(responseBody -> downLoadObserver.saveFile(responseBody, file.getParent(), file.getName()))
                    .observeOn(AndroidSchedulers.mainThread())//回到主线程，添加订阅
                    .subscribe(downLoadObserver);
        }

    }

    /**
     * Reads the public.der asset and hands it to OkhttpManager, which applies it to the shared
     * builder; this must run before init() for the services built there to use it, and baseService
     * is already built by then. An IOException is only printed.
     */
    public void initHttps(Context context) {
        //支持https请求
        InputStream in = null;
        try {
            in = context.getAssets().open("public.der");
            OkhttpManager.getInstance().setTrustrCertificates(in);
            OkhttpManager.getInstance().build(httpClient);
            L.d("*********** init https");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every service here depends on the "local-app-server" host; if it is missing, all four keep
     * their current values, so on a first call they stay null.
     */
    public void init(){
        ArrayMap serverHosts = ExtensionsKt.getServerHosts();
        if (serverHosts.get("local-app-server") != null) {
            L.w("ExtensionsKt.getServerHosts()" + serverHosts);
            // The main service uses the shared builder with the AppConfig timeouts.
            apiService = new Retrofit.Builder()
                    .baseUrl((String) serverHosts.get("local-app-server") + "/foundation/v1.1/mobile/")
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(httpClient.build())
                    .build()
                    .create(ApiService.class);

            // From here the local name httpClient shadows the static field, so the file, update
            // and SMS services use this copy with 60-second timeouts.
            OkHttpClient.Builder httpClient = RetrofitEngine.httpClient.build().newBuilder();
            try {
                httpClient.connectTimeout(60, TimeUnit.SECONDS);
                httpClient.readTimeout(60, TimeUnit.SECONDS);
                httpClient.writeTimeout(60, TimeUnit.SECONDS);
                httpClient.retryOnConnectionFailure(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpClient.addInterceptor(new JavaUserAgentInterceptor());
            fileStreamService = new Retrofit.Builder()
                    .baseUrl((String) serverHosts.get("local-app-server") + "/foundation/v1.1/mobile/")
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(httpClient.build())
                    .build()
                    .create(ApiService.class);

            // Without an "app-update-server" host, updateService stays null, and getUpdateService
            // runs init() again on every call.
            if(serverHosts.get("app-update-server") != null) {
                updateService = new Retrofit.Builder()
                        .baseUrl((String) serverHosts.get("app-update-server") + "/")
                        .addConverterFactory(JacksonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(httpClient.build())
                        .build()
                        .create(ApiService.class);
            }
            // An empty or missing SMS host is filled with a default in the map returned by
            // getServerHosts, so smsService always gets a base URL.
            if (TextUtils.isEmpty((CharSequence) serverHosts.get("sms-server"))) {
                serverHosts.put("sms-server", "http://sms.main.example");
            }
            smsService = new Retrofit.Builder()
                    .baseUrl((String) serverHosts.get("sms-server") + "/")
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(httpClient.build())
                    .build()
                    .create(ApiService.class);
        }
    }

    /**
     * Runs init() while the SMS service is null; it still returns null when no "local-app-server"
     * host is known.
     */
    public ApiService getSmsService() {
        if (smsService == null) {
            init();
        }
        return smsService;
    }

    /**
     * Builds a new service on every call from the current shared builder; the mobile API path is
     * appended to the given url, which must not end with a slash.
     */
    public ApiService getRouteApiService(String url) {
        return new Retrofit.Builder()
                .baseUrl(url + "/foundation/v1.1/mobile/")
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build()
                .create(ApiService.class);
    }

    public ApiService getApiService() {
        // Each call made while apiService is null runs init() again, which rebuilds every service.
        if (apiService == null) {
            L.w("apiService is null invoke init()");
            init();
        }
        return apiService;
    }

    public ApiService getUpdateService() {
        if (updateService == null) {
            init();
        }
        return updateService;
    }

    public ApiService getBaseService() {
        return baseService;
    }
}
