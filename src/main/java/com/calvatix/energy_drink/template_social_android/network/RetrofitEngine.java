/*
 * Keeps one process-wide set of Retrofit ApiService instances, all built from a single OkHttp
 * builder with basic request logging, session timeouts and connection retry. The constructor
 * builds only the default service. The app, update and SMS services are built by init2 the first
 * time one of their getters finds its field null, using host addresses from AppSingleton or
 * built-in defaults. The static helpers subscribe on the io scheduler and deliver results on the
 * Android main thread. Upload and download route byte progress to the same observer that gets the
 * final result.
 */
package com.calvatix.energy_drink.template_social_android.network;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.AppConfig;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileDownloadObserver;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileUploadObserver;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileUploadRequestBody;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RetrofitEngine {

    /**
     * Created when the class loads, so the constructor, including its call into AppSingleton for
     * the cache file, runs on first use of any static member.
     */
    private static final RetrofitEngine INSTANCE = new RetrofitEngine();

    private ApiService appService;
    private ApiService updateService;
    private ApiService smsService;
    /**
     * Each build() on this builder makes a new client with the same interceptor and timeouts, so
     * every service shares this configuration.
     */
    private final OkHttpClient.Builder clientBuilder;
    private ApiService defaultService;

    private RetrofitEngine() {
        //添加一个log拦截器,打印请求的基本信息
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        //可以设置请求过滤的水平,body,basic,headers
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(httpLoggingInterceptor);
        int cacheSize = 10 * 1024 * 1024;
        Cache cache = new Cache(AppSingleton.getInstance().getCacheFile(), cacheSize);
        // An exception from any of these calls is only printed, so the settings after the failing
        // call keep OkHttp's defaults and construction still finishes.
        try {
            clientBuilder.connectTimeout(AppConfig.sessionTimeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout(AppConfig.sessionTimeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(AppConfig.sessionTimeout, TimeUnit.SECONDS);
            // 错误重连
            clientBuilder.retryOnConnectionFailure(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built here rather than lazily, so getDefaultService never triggers init2 and this
        // service ignores the host map.
        defaultService = new Retrofit.Builder()
                .baseUrl("http://172.16.5.207:8001/")
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .build()
                .create(ApiService.class);
    }

    public static RetrofitEngine getInstance() {
        return INSTANCE;
    }

    /**
     * The request and its disposal run on the io scheduler, while every callback of subscriber
     * runs on the main thread.
     */
    public static <T> void subscribeWithThreads(Observable<T> observable, Observer<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * A null or empty fileUrl falls back to the built-in upload address. The file is sent as one
     * multipart part named "file".
     */
    public static void uploadFile(String fileUrl, File file, FileUploadObserver<ResponseBody> fileUploadObserver) {
        if (TextUtils.isEmpty(fileUrl)) {
            fileUrl = "http://file.storage.sx.example/upload";
        }
        List<MultipartBody.Part> files = new ArrayList<>();
        // Wrapping the file lets the request body report written bytes to fileUploadObserver,
        // which then also receives the response through onSuccess or onFailure.
        FileUploadRequestBody requestBody = new FileUploadRequestBody(file, fileUploadObserver);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        files.add(part);
        // The first call may run init2 to build appService.
        getInstance().getAppService()
                .universalFileUpload(fileUrl, files)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileUploadObserver);
    }

    /**
     * The response is fetched on io and saved on the computation scheduler, and the observer is
     * notified on the main thread. The result is the map from saveResponse, not the raw body.
     */
    public static void downloadFile(String fileUrl, ArrayMap<String, Object> picPosition, final File file, final FileDownloadObserver<ArrayMap<String, Object>> downloadObserver) {
        getInstance().getAppService().downloadSingleFile(fileUrl, picPosition)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<Response<ResponseBody>, ArrayMap<String, Object>>() {
                    @Override
                    public ArrayMap<String, Object> apply(Response<ResponseBody> responseBodyResponse) throws Exception {
                        // This runs off the main thread, so onProgress calls made while saving
                        // arrive on a computation thread. An IOException thrown here reaches
                        // downloadObserver.onFailure.
                        return downloadObserver.saveResponse(responseBodyResponse, file.getParent(), file.getName());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadObserver);
    }

    /**
     * Rebuilds all three host-based services at once, whichever getter triggered it, and stores
     * any default it fills in back into the host map.
     */
    public void init2(){
        ArrayMap<String, String> serverHosts = AppSingleton.getInstance().getServerHosts();
        LogUtility.w("AppSingleton.getInstance().getServerHosts()"+serverHosts);
        // With no stored map, a full default map is created and saved to AppSingleton so later
        // calls reuse it.
        if (serverHosts == null) {
            //没有预置的服务器地址，则使用默认的地址
            serverHosts = new ArrayMap<>();
            serverHosts.put("society-app-server", "http://api.app.main.example");
            serverHosts.put("app-update-server", "http://update.app.example");
            serverHosts.put("static-resource-server", "http://file.storage.main.example/static");
            serverHosts.put("file-server", "http://file.storage.main.example");
            serverHosts.put("sms-server", "http://sms.main.example");
            serverHosts.put("security-public-key-url", "http://security.main.example/security/public.der");
            AppSingleton.getInstance().setServerHosts(serverHosts);
        }

        // This per-key fallback covers a stored map that lacks this entry or holds an empty value.
        if (TextUtils.isEmpty(serverHosts.get("society-app-server"))){
            serverHosts.put("society-app-server", "http://api.app.main.example");
        }
        // For a host value H the base URL becomes H/foundation/v1.0/mobile/, which ends in "/" as
        // Retrofit requires of a base URL.
        appService = new Retrofit.Builder()
                .baseUrl(serverHosts.get("society-app-server") + "/" + "foundation/v1.0/mobile/")
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .build()
                .create(ApiService.class);

        if (TextUtils.isEmpty(serverHosts.get("app-update-server"))){
            serverHosts.put("app-update-server", "http://update.app.example");
        }
        // Appending "/" gives the host a trailing slash so Retrofit accepts it as a base URL.
        updateService = new Retrofit.Builder()
                .baseUrl(serverHosts.get("app-update-server") + "/")
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .build()
                .create(ApiService.class);

        if (TextUtils.isEmpty(serverHosts.get("sms-server"))){
            serverHosts.put("sms-server", "http://sms.main.example");
        }
        smsService = new Retrofit.Builder()
                .baseUrl(serverHosts.get("sms-server") + "/")
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .build()
                .create(ApiService.class);
    }

    public ApiService getSmsService() {
        if (smsService == null) {
            init2();
        }
        return smsService;
    }

    /**
     * Builds a fresh service on each call and caches nothing. server gets the same path suffix as
     * appService.
     */
    public ApiService createService(String server) {
        return new Retrofit.Builder()
                .baseUrl(server + "/" + "foundation/v1.0/mobile/")
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .build()
                .create(ApiService.class);
    }

    /**
     * Lazy: a null field runs init2, which also replaces updateService and smsService.
     */
    public ApiService getAppService() {
        if (appService == null) {
            LogUtility.w( "apiService is null invoke init()");
            init2();
        }
        return appService;
    }


    public ApiService getUpdateService() {
        if (updateService == null) {
            init2();
        }
        return updateService;
    }

    public ApiService getDefaultService() {
        return defaultService;
    }
}
