/*
 * Sends the four online-appointment requests: places and dates for a business item, available time
 * slots, submitting an appointment, and loading the user's appointment list. Each method reads the
 * token from OnlineBidSingleton and looks up the "local-app-server" host. Only when the token is
 * non-empty and the host is present does it build an OnlineBidService for that host plus
 * "/online/v2.0/mobile/". It then hands the token-bearing call and the observer to
 * ApiManager.toSubscribe. When either check fails the method returns quietly, and the observer
 * gets no callback at all.
 */
package com.calvatix.socialsecurity.module_onlinebid.data.source

import android.support.v4.util.ArrayMap
import android.text.TextUtils

import com.calvatix.socialsecurity.module_common.getServerHosts
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.http.ApiManager
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_onlinebid.OnlineBidSingleton
import com.calvatix.socialsecurity.module_onlinebid.bean.AppointmentHistory
import com.calvatix.socialsecurity.module_onlinebid.bean.AppointmentInfo
import com.calvatix.socialsecurity.module_onlinebid.bean.TimeInfo
import com.calvatix.socialsecurity.module_onlinebid.data.service.OnlineBidService

import io.reactivex.Observer

/**
 * 网上预约网络数据获取类
 */
class OnlineBidAppointmentDataSource {

    /**
     * 根据事项ID查询可预约的地点及日期
     *
     * @param query 查询参数
     * @param observer 请求回调对象
     */
    fun getAppointmentAddressAndDateByBusinessId(query: ArrayMap<String, Any>,
                                                 observer: Observer<ResponseEntity<AppointmentInfo>>) {
        val localToken = OnlineBidSingleton.getInstance().getToken()
        // A caller waiting on the observer, for example to hide a loading view, is not notified
        // when this check fails.
        if (!TextUtils.isEmpty(localToken) && getServerHosts()["local-app-server"] != null) {
            // A new service is built on every call from the host value read at that moment, so a
            // host change takes effect on the next request.
            val service = ApiManager.createService<OnlineBidService>(getServerHosts()["local-app-server"] + "/online/v2.0/mobile/",
                    OnlineBidService::class.java)
            // The token is passed to the service method next to the query map. The result type
            // depends on that service method, with AppointmentInfo expected per the observer.
            ApiManager.toSubscribe(service.getAppointmentPlacesAndDate(OnlineBidSingleton.getInstance().getToken(), query), observer)
        }
    }

    /**
     * 查询可预约的时间段
     *
     * @param query 查询参数
     * @param observer 请求回调对象
     */
    fun getAppointmentTime(query: ArrayMap<String, Any>,
                                                 observer: Observer<ResponseEntity<List<TimeInfo>>>) {
        val localToken = OnlineBidSingleton.getInstance().getToken()
        // Same token and host check as above. If it fails, the time-slot observer is never called.
        if (!TextUtils.isEmpty(localToken) && getServerHosts()["local-app-server"] != null) {
            val service = ApiManager.createService<OnlineBidService>(getServerHosts()["local-app-server"] + "/online/v2.0/mobile/",
                    OnlineBidService::class.java)
            ApiManager.toSubscribe(service.getAppointmentTime(OnlineBidSingleton.getInstance().getToken(), query), observer)
        }
    }

    /**
     * 提交预约
     *
     * @param body 预约参数
     * @param observer 请求回调对象
     */
    fun applyAppointment(body: ArrayMap<String, Any?>,
                                                 observer: HttpObserver<ResponseEntity<String>>) {
        val localToken = OnlineBidSingleton.getInstance().getToken()
        if (!TextUtils.isEmpty(localToken) && getServerHosts()["local-app-server"] != null) {
            val service = ApiManager.createService<OnlineBidService>(getServerHosts()["local-app-server"] + "/online/v2.0/mobile/",
                    OnlineBidService::class.java)
            // Returns the server's response as a ResponseEntity wrapping a String.
            ApiManager.toSubscribe(service.doAppointment(OnlineBidSingleton.getInstance().getToken(), body), observer)
        }
    }

    /**
     * 查询线上预约的列表
     *
     * @param observer 请求回调对象
     */
    fun loadAppointmentList(observer: HttpObserver<ResponseEntity<List<AppointmentHistory>>>) {
        // Takes no query map; the token alone identifies whose appointment history is loaded.
        val localToken = OnlineBidSingleton.getInstance().getToken()
        if (!TextUtils.isEmpty(localToken) && getServerHosts()["local-app-server"] != null) {
            val service = ApiManager.createService<OnlineBidService>(getServerHosts()["local-app-server"] + "/online/v2.0/mobile/",
                    OnlineBidService::class.java)
            ApiManager.toSubscribe(service.loadAppointmentList(OnlineBidSingleton.getInstance().getToken()), observer)
        }
    }
}
