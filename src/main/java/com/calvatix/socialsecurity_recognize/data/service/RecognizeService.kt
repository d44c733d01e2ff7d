/*
 * Declares the HTTP endpoints of the recognition and certification flows as a Retrofit interface,
 * and each call returns an RxJava Observable of ResponseEntity that sends its request only when
 * subscribed. Each method's Authorization header defaults to a token from one of three holders,
 * CommonSingleton, RouteSingleton or RecognizeDelegate, chosen per method, so callers usually pass
 * only body, path or query values. Kotlin evaluates those defaults at every call, so the token
 * held at call time is the one sent. Several endpoints share a path but decode the reply into
 * different types.
 */
package com.calvatix.socialsecurity_recognize.data.service

import android.support.v4.util.ArrayMap

import com.calvatix.dolphin.module_route.RouteSingleton
import com.calvatix.dolphin.module_route.data.bean.CxjmUserInfo
import com.calvatix.dolphin.module_route.data.bean.GlobalConfig
import com.calvatix.dolphin.module_route.data.bean.TypedAuthStatus
import com.calvatix.socialsecurity.module_common.CommonSingleton
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.bean.UniversalFile
import com.calvatix.socialsecurity_recognize.RecognizeDelegate
import com.calvatix.socialsecurity_recognize.data.bean.AuthTime
import com.calvatix.socialsecurity_recognize.data.bean.CSAuthResult
import com.calvatix.socialsecurity_recognize.data.bean.CollectUploadResult
import com.calvatix.socialsecurity_recognize.data.bean.RecognizeHintInfo
import com.calvatix.socialsecurity_recognize.data.bean.ResultStatus

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit builds the implementation from these annotations. Because the Authorization parameters
 * are nullable and Retrofit skips a null header value, a null token sends the request with no
 * Authorization header at all. loadAuthenticateConfig and loadUniversalAuthenticateStrategy hit
 * the same strategy path and both decode GlobalConfig, so they produce the same request for the
 * same arguments.
 */
interface RecognizeService {
     //检查用户信息是否完善
    @GET("api/users/check-finished/{idNumberEnc}")
    fun isPerfect(@Header("Authorization") token: String? = CommonSingleton.token, @Path("idNumberEnc") idNumberEnc: String):
            Observable<ResponseEntity<Boolean>>

    //获取配置信息(配置信息)
    @GET("api/configUserAuthCount")
    fun loadUserAuthCountConfig(@Header("Authorization") token: String? = RouteSingleton.INSTANCE.token): Observable<ResponseEntity<Int>>


    /**
     * The map is written by whatever converter the Retrofit instance was built with, and its value
     * type is non-null Any, so every entry must carry a value. The reply payload is decoded as a
     * Long.
     */
    @POST("api/auth/authUpload")
    fun authUpload(
        @Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
        @Body body: ArrayMap<String, Any>
    ): Observable<ResponseEntity<Long>>

    /**
     * 采集认证信息上传
     */
    @POST("api/collect/userCollectImages")
    fun uploadCollectInfo(
        @Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
        @Body body: ArrayMap<String, Any>
    ): Observable<ResponseEntity<Long>>

    /**
     * 采集认证视频上传
     */
    @POST("api/collect/userCollectVideo")
    fun uploadCollectVideo(
        @Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
        @Body body: ArrayMap<String, Any>
    ): Observable<ResponseEntity<Any>>

    //按区县获取认证时间配置
    @GET("api/configAuthTimeByCounty")
    fun loadAuthTimeByCounty(@Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
                             @QueryMap queryMap: ArrayMap<String, Any?> = ArrayMap()):
            Observable<ResponseEntity<AuthTime>>

    /**
     * Shares its path with getLastAuthInfo but decodes the payload as ResultStatus instead of
     * CollectUploadResult. The two also differ in whether the query map's value type admits null.
     */
    @GET("api/auth/getLastAuthInfo")
    fun loadResultStatus(@Header("Authorization") token: String? = RouteSingleton.INSTANCE.token,
                         @QueryMap queryMap: ArrayMap<String, Any?>):
            Observable<ResponseEntity<ResultStatus>>

    /**
     * 认证结果
     */
    @GET("api/userCertification/lastCertificationStatus")
    fun loadIdentityAuthStatus(@Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token):
            Observable<ResponseEntity<String>>

    /**
     * Each map entry becomes a URL query parameter, and the values must be non-null. The reply is
     * a raw String, so any structure in it has to be parsed by the caller.
     */
    @GET("api/auth/authCycleByCounty")
    fun loadAuthCycleByCounty(@Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
                              @QueryMap queryMap: ArrayMap<String, Any>):
            Observable<ResponseEntity<String>>

    /**
     * 后台认证接口(通用）
     */
    @POST("api/universal/serverAuth")
    fun universalServerAuthenticate(
            @Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
            @Body body: ArrayMap<String, Any>
    ): Observable<ResponseEntity<Long>>

    /**
     * 上传通用 人脸比对信息
     */
    @POST("api/universal/clientAuthUpload")
    fun uploadUniversalAuthResult(
            @Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
            @Body body: ArrayMap<String, Any>
    ): Observable<ResponseEntity<Long>>

    /**
     * 上传通用 后台采集信息
     */
    @POST("api/universal/userCollectImages")
    fun uploadUniversalCollectInfo(
            @Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
            @Body body: ArrayMap<String, Any>
    ): Observable<ResponseEntity<Long>>

    /**
     * 上传通用 前台采集信息
     */
    @POST("api/userCertification/clientCollect")
    fun userCollectImages(
            @Header("Authorization") token: String? = RouteSingleton.INSTANCE.token,
            @Body body: ArrayMap<String, Any?>
    ): Observable<ResponseEntity<CollectUploadResult>>



    //=============================================认证结果通用页面=============================================
    /*后台认证接口（通用）*/
    @POST("api/userCertification/serverIdentity")
    fun serverAuth(
            @Header("Authorization") token: String? = RouteSingleton.INSTANCE.token,
            @Body body: ArrayMap<String, Any?>): Observable<ResponseEntity<CollectUploadResult>>

    /*查询通用认证信息（通用）*/
    @GET("api/auth/getLastAuthInfo")
    fun getLastAuthInfo(@Header("Authorization") token: String? = RouteSingleton.INSTANCE.token,
                        @QueryMap queryMap: ArrayMap<String, Any>):
            Observable<ResponseEntity<CollectUploadResult>>

    //=============================================人员认证=============================================

    @GET("api/auth/{authYear}")
    fun loadAuthenticateRecord(
        @Header("Authorization") token: String? = RouteSingleton.INSTANCE.token,
        @Path("authYear") year: String
    ): Observable<ResponseEntity<ArrayList<AgentMember>>>

    /**
     * Same path and result type as loadAuthenticateRecord, but the token has no default and is
     * non-null, so the caller decides which token authorizes the request rather than
     * RouteSingleton. Retrofit URL-encodes the year string before substituting it for {authYear}.
     */
    @GET("api/auth/{authYear}")
    fun loadAuthRecordByYear(
            @Header("Authorization") token: String,
            @Path("authYear") year: String
    ): Observable<ResponseEntity<ArrayList<AgentMember>>>

    /**
     * Returns the same AgentMember list type as the yearly record endpoints, so the same list
     * handling can consume both. The query map's values are non-null.
     */
    @GET("api/agentUserAuthInfo")
    fun loadAgencyAuthMembers(
        @Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
        @QueryMap query: ArrayMap<String, Any>
    ): Observable<ResponseEntity<ArrayList<AgentMember>>>

    @GET("api/insurances/pensioin/urban-residents")
    fun loadCxjmUserInfo(
        @Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
        @QueryMap query: ArrayMap<String, Any?>
    ): Observable<ResponseEntity<CxjmUserInfo>>

    /**
     * 退回认证信息
     */
    @PUT("api/question/auth/retry")
    fun resetLastAuthenticate(
        @Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
        @Body query: ArrayMap<String, Any>
    ): Observable<ResponseEntity<Any>>

    /**
     * Sends the client-side identity result under the RouteSingleton token and decodes a
     * CollectUploadResult, the same type that serverAuth and userCollectImages return.
     */
    @POST("api/userCertification/clientIdentity")
    fun clientAuthUpload(
        @Header("Authorization") token: String? = RouteSingleton.INSTANCE.token,
        @Body body: ArrayMap<String, Any?>
    ): Observable<ResponseEntity<CollectUploadResult>>

    /**
     * The reply payload is typed Any, so no model class is decoded from it. The body map admits
     * null values, and how they are written depends on the converter.
     */
    @POST("api/userCertification/{id}")
    fun syncLastAuthRecord(
        @Header("Authorization") token: String? = RouteSingleton.INSTANCE.token,
        @Body body: ArrayMap<String, Any?>
    ): Observable<ResponseEntity<Any>>

    /**
     * Sends a whole CollectUploadResult object as the body instead of a map. Since
     * clientAuthUpload, serverAuth and userCollectImages return that type, a result obtained from
     * one of them matches this parameter's type directly.
     */
    @POST("api/userCertification")
    fun clientAuthDataUpload(
        @Header("Authorization") token: String? = RouteSingleton.INSTANCE.token,
        @Body body: CollectUploadResult
    ): Observable<ResponseEntity<Any>>

    /**
     * Takes only the token, read from CommonSingleton unlike most methods here, and decodes the
     * notice payload into RecognizeHintInfo.
     */
    @GET("api/userCertification/getConfigCertificationNotice")
    fun getHintText(
        @Header("Authorization") token: String? = CommonSingleton.token
    ): Observable<ResponseEntity<RecognizeHintInfo>>

    //获取用户配置
    @GET("api/userCertification/type")
    fun getAuthType(
        @Header("Authorization") token: String? = CommonSingleton.token,
        @QueryMap queryMap: ArrayMap<String, Any?>
    ): Observable<ResponseEntity<TypedAuthStatus>>

    /**
     * 获取人员认证策略列表
     */
    @GET("api/userCertification/strategy")
    fun loadAuthenticateConfig(
        @Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
        @QueryMap queryMap: ArrayMap<String, Any?> = ArrayMap()
    ): Observable<ResponseEntity<GlobalConfig>>

    /**
     * 通用：获取最后一次认证时间
     */
    @GET("api/userCertification/lastCertificationTime")
    fun loadUniversalAuthenticateTime(
        @Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token
    ): Observable<ResponseEntity<String>>

    /**
     * 通用：获取人员认证策略列表
     */
    @GET("api/userCertification/strategy")
    fun loadUniversalAuthenticateStrategy(
        @Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
        @QueryMap params: ArrayMap<String, Any?> = ArrayMap()
    ): Observable<ResponseEntity<GlobalConfig>>

    //=============================================服务端认证=============================================
    @GET("api/userAuthImage/getLastTimeAuth")
    fun getLastTimeAuth(@Header("Authorization") token: String? = RouteSingleton.INSTANCE.token,
                        @Query("userId") userId: Long?):
            Observable<ResponseEntity<Any>>

    /**
     * A different endpoint from uploadUniversalAuthResult and clientAuthUpload: this one posts to
     * the api/auth path with a RecognizeDelegate token, requires non-null map values, and leaves
     * the reply untyped as Any.
     */
    @POST("api/auth/clientAuthUpload")
    fun uploadClientAuthResult(
        @Header("Authorization") token: String? = RecognizeDelegate.INSTANCE.token,
        @Body body: ArrayMap<String, Any>
    ): Observable<ResponseEntity<Any>>


    /**
     * The only method whose reply decodes into CSAuthResult. Its body map admits null values,
     * which the converter writes according to its own rules.
     */
    @POST("api/userCertification/serverDetection")
    fun clientServiceAuthUpload(
        @Header("Authorization") token: String? = RouteSingleton.INSTANCE.token,
        @Body body: ArrayMap<String, Any?>
    ): Observable<ResponseEntity<CSAuthResult>>

    /**
     * 上传用户身份证图片
     */

    @POST("api/userImage")
    fun uploadUserIdCardImage(
        @Header("Authorization") token: String? = RouteSingleton.INSTANCE.token,
        @Body body: ArrayList<UniversalFile>
    ): Observable<ResponseEntity<Any>>
}
