/*
 * Fetches recognition and insurance settings from a remote server for callers of ConfigDataSource,
 * handing each result to a caller-supplied RxJava Observer. Every method looks up the
 * "local-app-server" host, builds a RecognizeService on the certification or insurance path, and
 * passes the request and observer to ApiManager.toSubscribe. If that host is absent, the method
 * returns without making any call, and the observer receives no event at all. The same happens in
 * the methods that check RouteSingleton.INSTANCE.token when the token is empty. The class holds no
 * state of its own; the shared state it reads lives in serverHosts and RouteSingleton.
 */
package com.calvatix.socialsecurity_recognize.data.source

import android.support.v4.util.ArrayMap
import android.text.TextUtils

import com.calvatix.dolphin.module_route.RouteSingleton
import com.calvatix.dolphin.module_route.data.bean.CxjmUserInfo
import com.calvatix.dolphin.module_route.data.bean.GlobalConfig
import com.calvatix.dolphin.module_route.data.bean.TypedAuthStatus
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.http.ApiManager
import com.calvatix.socialsecurity.module_common.http.HttpResultFunc
import com.calvatix.socialsecurity.module_common.serverHosts
import com.calvatix.socialsecurity_recognize.data.ConfigDataSource
import com.calvatix.socialsecurity_recognize.data.bean.AuthTime
import com.calvatix.socialsecurity_recognize.data.bean.RecognizeHintInfo
import com.calvatix.socialsecurity_recognize.data.bean.ResultStatus
import com.calvatix.socialsecurity_recognize.data.service.RecognizeService

import io.reactivex.Observer

/**
 * createService is called again on every request, so each call uses the host value current in
 * serverHosts at that moment.
 */
class RemoteConfigDataSource : ConfigDataSource {

    /**
     * Requires a non-empty token; each emission is mapped through HttpResultFunc, so the observer
     * receives the value it returns, typed as Any, instead of the raw service response.
     */
    override fun resetLastAuthenticate(query: ArrayMap<String, Any>, observer: Observer<Any>) {
        serverHosts["local-app-server"]?.let {

            // A null or empty token skips the request silently, so callers must not rely on
            // onError or onComplete ever reaching the observer.
            if (!TextUtils.isEmpty(RouteSingleton.INSTANCE.token)) {
                ApiManager.toSubscribe(ApiManager.createService("$it/certification/v2.0/mobile/", RecognizeService::class.java)
                        .resetLastAuthenticate(query = query)
                        .map { subject -> HttpResultFunc<Any>().apply(subject) }, observer)
            }
        }
    }

    /**
     * Has no token check, so the request goes out even when no token is stored; the observer gets
     * the ResponseEntity unmapped.
     */
    override fun getHintText(observer: Observer<ResponseEntity<RecognizeHintInfo>>) {
        serverHosts["local-app-server"]?.let {
            ApiManager.toSubscribe(ApiManager.createService("$it/certification/v2.0/mobile/", RecognizeService::class.java)
                    .getHintText(), observer)
        }
    }

    /**
     * Token-guarded; the ResponseEntity holding an Int is delivered to the observer as is.
     */
    override fun loadUserAuthCountConfig(observer: Observer<ResponseEntity<Int>>) {
        serverHosts["local-app-server"]?.let {
            if (!TextUtils.isEmpty(RouteSingleton.INSTANCE.token)) {
                ApiManager.toSubscribe(ApiManager.createService("$it/certification/v2.0/mobile/", RecognizeService::class.java)
                        .loadUserAuthCountConfig(), observer)
            }
        }
    }

    /**
     * queryMap may contain null values and is passed to the service unchanged; a token is
     * required.
     */
    override fun loadAuthenticateConfig(queryMap: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<GlobalConfig>>) {
        serverHosts["local-app-server"]?.let {
            if (!TextUtils.isEmpty(RouteSingleton.INSTANCE.token)) {
                ApiManager.toSubscribe(ApiManager.createService("$it/certification/v2.0/mobile/", RecognizeService::class.java)
                        .loadAuthenticateConfig(queryMap = queryMap), observer)
            }
        }
    }

    /**
     * Calls the service's getAuthType endpoint without a token check and passes the ResponseEntity
     * through unmapped.
     */
    override fun loadAuthenticateStatus(queryMap: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<TypedAuthStatus>>) {
        serverHosts["local-app-server"]?.let {
            ApiManager.toSubscribe(ApiManager.createService("$it/certification/v2.0/mobile/", RecognizeService::class.java)
                    .getAuthType(queryMap = queryMap), observer)
        }
    }

    /**
     * Uses the insurance base path instead of the certification one and has no token check;
     * idNumberEnc is sent as given, and the reply is mapped through HttpResultFunc to a Boolean.
     */
    override fun isPerfect(idNumberEnc: String, observer: Observer<Boolean>) {
        serverHosts["local-app-server"]?.let {
            ApiManager.toSubscribe(ApiManager.createService("$it/insurance/v2.0/mobile/", RecognizeService::class.java)
                    .isPerfect(idNumberEnc = idNumberEnc)
                    .map { subject -> HttpResultFunc<Boolean>().apply(subject) }, observer)
        }
    }

    /**
     * Uses the insurance base path with no token check; the ResponseEntity reaches the observer
     * unmapped.
     */
    override fun loadCxjmUserInfo(query: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<CxjmUserInfo>>) {
        serverHosts["local-app-server"]?.let {
            ApiManager.toSubscribe(ApiManager.createService("$it/insurance/v2.0/mobile/", RecognizeService::class.java)
                    .loadCxjmUserInfo(query = query), observer)
        }

    }

    /**
     * Token-guarded and mapped to a bare String; its queryMap takes only non-null values, unlike
     * the one in loadAuthTimeByCounty.
     */
    override fun loadAuthCycleByCounty(queryMap: ArrayMap<String, Any>, observer: Observer<String>) {
        serverHosts["local-app-server"]?.let {
            if (!TextUtils.isEmpty(RouteSingleton.INSTANCE.token)) {
                ApiManager.toSubscribe(ApiManager.createService("$it/certification/v2.0/mobile/", RecognizeService::class.java)
                        .loadAuthCycleByCounty(queryMap = queryMap)
                        .map { subject -> HttpResultFunc<String>().apply(subject) }, observer)
            }
        }
    }

    /**
     * Same path and token guard as loadAuthCycleByCounty, but the reply is mapped to AuthTime and
     * the queryMap allows null values.
     */
    override fun loadAuthTimeByCounty(queryMap: ArrayMap<String, Any?>, observer: Observer<AuthTime>) {
        serverHosts["local-app-server"]?.let {
            if (!TextUtils.isEmpty(RouteSingleton.INSTANCE.token)) {
                ApiManager.toSubscribe(ApiManager.createService("$it/certification/v2.0/mobile/", RecognizeService::class.java)
                        .loadAuthTimeByCounty(queryMap = queryMap)
                        .map { subject -> HttpResultFunc<AuthTime>().apply(subject) }, observer)
            }
        }
    }

    /**
     * Token-guarded; the ResponseEntity carrying ResultStatus is passed to the observer without
     * mapping.
     */
    override fun loadResultStatus(queryMap: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<ResultStatus>>) {
        serverHosts["local-app-server"]?.let {
            if (!TextUtils.isEmpty(RouteSingleton.INSTANCE.token)) {
                ApiManager.toSubscribe(ApiManager.createService("$it/certification/v2.0/mobile/", RecognizeService::class.java)
                        .loadResultStatus(queryMap = queryMap), observer)
            }
        }
    }
}
