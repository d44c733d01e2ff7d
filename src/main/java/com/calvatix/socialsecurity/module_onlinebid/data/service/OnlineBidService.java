/*
 * Declares the Retrofit endpoints for the online business module. They cover creating, advancing,
 * resetting, deleting and listing businesses, loading form templates and node status, booking
 * appointments, identity checks, real-name status and social security card fund payback. Each
 * method sends the login token in the Authorization header and returns an RxJava Observable that
 * emits a ResponseEntity around the typed payload; nothing is sent until that Observable is
 * subscribed. Parameters travel as path segments, Query or QueryMap parameters, or a Body
 * serialized from an ArrayMap. Paths are relative, so the base URL, which OnlineBidMainDataSource
 * builds from a server host plus a service prefix, decides which backend service gets each call.
 */
package com.calvatix.socialsecurity.module_onlinebid.data.service;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_onlinebid.bean.AppointmentHistory;
import com.calvatix.socialsecurity.module_onlinebid.bean.AppointmentInfo;
import com.calvatix.socialsecurity.module_onlinebid.bean.BusinessListBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.LoadBusinessBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.NodeStatusBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.OtherAuthStatus;
import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.TemplateBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.TimeInfo;
import com.calvatix.socialsecurity.module_onlinebid.bean.ValidateBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit generates the implementation at runtime from these annotations. validateIdNumber and
 * validateIdentity share one path and differ only in HTTP method: the GET form spreads the map
 * into query parameters, and the POST form sends it as a JSON body.
 */
public interface OnlineBidService {

    /**
     * Takes the business id as a String path segment, while getNodeStatus, getBusinessDetial and
     * deleteBusinessItem take a Long; Retrofit URL-encodes the value into the path. The path has
     * no leading slash, so it is appended to the base URL's path rather than replacing it, which
     * needs the base URL to end with a slash.
     */
    @PUT("api/businessNode/reset/{businessId}")
    Observable<ResponseEntity<Object>> resetBiz(@Header("Authorization") String token, @Path("businessId") String businessId);

    /**
     * Each map entry becomes one query parameter. Retrofit rejects a null key or value in a
     * QueryMap, so callers must leave out absent values rather than put null.
     */
    @GET("api/agentQuery/authStrategy")
    Observable<ResponseEntity<OtherAuthStatus>> authStrategy(@Header("Authorization") String token,@QueryMap ArrayMap<String, Object> map);

    /**
     * 模板是否需要更新
     *
     * templateId               表格模板ID
     * lastModifyTime           上次更新时间
     */
    @GET("api/template/checkNeedUpdate")
    Observable<ResponseEntity<Object>> getTemplateStatus(@Header("Authorization") String token, @Query("templateId") Long templateId, @Query("lastModifyTime") String lastModifyTime);

    /**
     * 获取指定表格模板
     *
     * templateId               表格模板ID
     */
    @GET("api/template/getDetail/{templateId}")
    Observable<ResponseEntity<TemplateBean>> getFormTemplate(@Header("Authorization") String token, @Path("templateId") Long templateId);

    /**
     * 获取业务操作节点
     */
    @GET("api/businessNode/getStatus/{businessId}")
    Observable<ResponseEntity<NodeStatusBean>> getNodeStatus(@Header("Authorization") String token, @Path("businessId") Long businessId);

    /**
     * 获取业务详情
     */
    @GET("api/business/getDetail/{businessId}")
    Observable<ResponseEntity<LoadBusinessBean>> getBusinessDetial(@Header("Authorization") String token, @Path("businessId") Long businessId);

    /**
     * 新建业务
     */
    @POST("api/business")
    Observable<ResponseEntity<Object>> createBusiness(@Header("Authorization") String token, @Body ArrayMap<String, Object> map);

    /**
     * 流转业务
     */
    @PUT("api/business/process")
    Observable<ResponseEntity<Object>> processBusiness(@Header("Authorization") String token, @Body ArrayMap<String, Object> map);

    /**
     * 加载预约地点与时间
     *
     * serviceId    办事事项ID
     * windowYype   窗口类型
     */
    @GET("api/appointment/getRegionAppointmentWindowInfoList")
    Observable<ResponseEntity<AppointmentInfo>> getAppointmentPlacesAndDate(@Header("Authorization") String token, @QueryMap ArrayMap<String, Object> map);

    /**
     * 获取可预约的时间范围
     */
    @GET("api/appointment/getConditionAppointmentList")
    Observable<ResponseEntity<List<TimeInfo>>> getAppointmentTime(@Header("Authorization") String token, @QueryMap ArrayMap<String, Object> map);

    /**
     * 提交预约
     *
     * authToken    登录令牌
     */
    @POST("api/appointment")
    Observable<ResponseEntity<String>> doAppointment(@Header("Authorization") String token, @Body ArrayMap<String, Object> map);

    /**
     * 加载我的业务列表
     *
     * authToken    登录令牌
     */
    @GET("api/business/getUserBusinessList")
    Observable<ResponseEntity<ArrayList<BusinessListBean>>> loadBusinessList(@Header("Authorization") String token);

    /**
     * 进入业务的前置验证
     *
     * serviceItemId        事项key
     * subServiceItemId     子事项key
     */
    @GET("api/business/validationIdNumber")
    Observable<ResponseEntity<ValidateBean>> validateIdNumber(@Header("Authorization") String token, @QueryMap ArrayMap<String, Object> map);

    /**
     * 进入业务的前置验证
     */
    @POST("api/business/validationIdNumber")
    Observable<ResponseEntity<ValidateBean>> validateIdentity(@Header("Authorization") String token, @Body ArrayMap<String, Object> map);

    /**
     * 判断是否可以社保卡资金回拨
     */
    @GET("api/feePay/validation/{idNumber}")
    Observable<ResponseEntity<PayBackBean>> canPayBack(@Header("Authorization") String token, @Path("idNumber") String idNumber);

    /**
     * 提交社保卡资金回拨申请
     */
    @POST("api/business/applyPay")
    Observable<ResponseEntity<String>> submitPayBack(@Header("Authorization") String token, @Body ArrayMap<String, Object> map);

    /**
     * Carries no parameter besides the token and returns the status as a bare Integer; the data
     * source sends it to the certification service prefix rather than the online or insurance one.
     */
    @GET("api/userCertification/realStatus")
    Observable<ResponseEntity<Integer>> loadRealAuthState(@Header("Authorization") String token);

    /**
     * Deletes by the Long id in the path; the data source exposes this as deleteBusiness and sends
     * it to the insurance service prefix.
     */
    @DELETE("api/business/{id}")
    Observable<ResponseEntity<Object>> deleteBusinessItem(@Header("Authorization") String token, @Path("id") Long id);

    /**
     * 加载已预约列表
     */
    @GET("api/appointment/getUserAppointmentList")
    Observable<ResponseEntity<List<AppointmentHistory>>> loadAppointmentList(@Header("Authorization") String token);
}
