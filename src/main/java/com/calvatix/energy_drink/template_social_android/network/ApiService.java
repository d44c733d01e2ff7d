/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Retrofit generates the
 * implementation, fills each path, query, header and body from the annotated parameters, and
 * resolves relative paths against the base URL of the Retrofit instance that creates it. Most
 * methods return an Observable of ResponseEntity, whose result code and data HttpResultFunc
 * unpacks before HttpObserver hands the data to a listener; methods returning ResponseBody or
 * Response skip that envelope. An Authorization parameter is sent unchanged as that header, and
 * Retrofit leaves the header out when it is null. An Observable sends its request when subscribed,
 * and again for each new subscription.
 */
package com.calvatix.energy_drink.template_social_android.network;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;
import com.calvatix.energy_drink.template_social_android.bean.AgentInfo;
import com.calvatix.energy_drink.template_social_android.bean.AreaBean;
import com.calvatix.energy_drink.template_social_android.bean.AuthCycle;
import com.calvatix.energy_drink.template_social_android.bean.ContactBean;
import com.calvatix.energy_drink.template_social_android.bean.GrantRecord;
import com.calvatix.energy_drink.template_social_android.bean.GrantSummary;
import com.calvatix.energy_drink.template_social_android.bean.Keyword;
import com.calvatix.energy_drink.template_social_android.bean.LawsBean;
import com.calvatix.energy_drink.template_social_android.bean.MedicinePayStatus;
import com.calvatix.energy_drink.template_social_android.bean.PayCategory;
import com.calvatix.energy_drink.template_social_android.bean.PayInsuranceCategory;
import com.calvatix.energy_drink.template_social_android.bean.PayRecord;
import com.calvatix.energy_drink.template_social_android.bean.PayStatus;
import com.calvatix.energy_drink.template_social_android.bean.Question;
import com.calvatix.energy_drink.template_social_android.bean.QuestionDetail;
import com.calvatix.energy_drink.template_social_android.bean.QuestionWithUser;
import com.calvatix.energy_drink.template_social_android.bean.SearchLocation;
import com.calvatix.energy_drink.template_social_android.bean.ServicePhone;
import com.calvatix.energy_drink.template_social_android.bean.SystemMessage;
import com.calvatix.energy_drink.template_social_android.bean.SystemNotification;
import com.calvatix.energy_drink.template_social_android.bean.UserWish;
import com.calvatix.energy_drink.template_social_android.bean.VersionBean;
import com.calvatix.energy_drink.template_social_android.bean.WarningMessage;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The Observable return types need an RxJava 2 call adapter registered on the Retrofit instance,
 * and that instance's converter decides how bodies and ResponseEntity are written and read.
 */
public interface ApiService {

    // 通用的post请求
    @POST
    Observable<ResponseEntity<Object>> postForm(@Url String url, @Header("Authorization") String auth, @Body ArrayMap<String, Object> params);

    @POST
    Observable<ResponseEntity<Object>> generalPost(@Url String url, @Header("Authorization") String auth, @Body ArrayMap<String, Object> params);

    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadSingleFile(@Url String url, @HeaderMap ArrayMap<String, Object> headers);

    /**
     * Sends every part of the list, in order, as one multipart request to the given URL with no
     * Authorization header, and returns the raw body unparsed.
     */
    @Multipart
    @POST
    Observable<ResponseBody> universalFileUpload(@Url String url, @Part ArrayList<MultipartBody.Part> partList);

    /**
     * Same multipart upload with an Authorization header added. The raw ResponseBody cannot go
     * through HttpResultFunc, which casts its input to ResponseEntity.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadSingleFile(@Url String url, @Header("Authorization") String auth, @Part ArrayList<MultipartBody.Part> partList);

    @GET
    Observable<Response<ArrayMap<String, String>>> loadServerProfile(@Url String url);

    // 获取App相关的配置信息
    @GET("http://config.socialapp.example/control-center/configuration/app/V1")
    Call<ArrayMap<String, String>> loadServerProfile();

    /**
     * Retrofit omits the lastModifyTime query when it is null; the body comes back raw for the
     * caller to parse.
     */
    @GET("public/api/errorCodeMessages")
    Observable<ResponseBody> loadErrorProfile(@Query("lastModifyTime") String lastModifyTime);

    /**
     * The only method here whose body is a plain String; the converter turns it into the request
     * body.
     */
    @POST("api/configNotice/newest")
    Observable<ResponseEntity<WarningMessage>> loadNewestMessage(@Body String params);

    @POST("public/api/system/message/requestVerificationCode")
    Observable<ResponseEntity<Object>> requestSMSCaptcha(@Body ArrayMap<String, Object> params);

    @GET("public/api/user/phoneBindNumber/{phone}")
    Observable<ResponseEntity<Integer>> phoneBindNumber(@Path("phone") String phone);

    /**
     * Posts the map as the body with no Authorization header; the reply's data is left untyped as
     * Object.
     */
    @POST("public/api/smsLog")
    Observable<ResponseEntity<Object>> loadSMSCode(@Body ArrayMap<String, Object> params);

    /**
     * Each map entry becomes a query parameter using its value's string form, and Retrofit throws
     * on a null map, key or value.
     */
    @GET("public/api/user/getPhoneNumberByIdNumber")
    Observable<ResponseEntity<String>> loadPhoneByIdNumber(@QueryMap ArrayMap<String, Object> params);

    @GET("api/sysGroup/getChildGroupListById")
    Observable<ResponseEntity<ArrayList<AreaBean>>> queryArea(@Header("Authorization") String authorization,
                                                              @Query("id") Long parentId);

    /**
     * The search text is URL-encoded into one path segment rather than sent as a query.
     */
    @GET("public/api/sysGroup/search/{name}")
    Observable<ResponseEntity<List<SearchLocation>>> searchLocationByName(@Path("name") String name);

    /**
     * The data comes back as a String-keyed map rather than as a bean.
     */
    @POST("api/userImage/uploadIdCard")
    Observable<ResponseEntity<Map<String, Object>>> sendIdCardUrlToServer(@Body ArrayMap<String, Object> params);

    /**
     * Register and the four login calls below all return ResponseEntity<String>, so their data
     * arrives as a plain string.
     */
    @POST("public/api/user/userRegisterInfo")
    Observable<ResponseEntity<String>> register(@Body ArrayMap<String, Object> params);

    /**
     * Posts to login_phone_number with the credentials in the body and no Authorization header.
     */
    @POST("public/api/user/login_phone_number")
    Observable<ResponseEntity<String>> loginWithPhone(@Body ArrayMap<String, Object> params);

    /**
     * Same envelope as loginWithPhone; only the path, login_id_number, differs.
     */
    @POST("public/api/user/login_id_number")
    Observable<ResponseEntity<String>> loginWithPassword(@Body ArrayMap<String, Object> params);

    /**
     * Posts to login_phone_pwd, a different path from loginWithPhone's.
     */
    @POST("public/api/user/login_phone_pwd")
    Observable<ResponseEntity<String>> phoneLogin(@Body ArrayMap<String, Object> params);

    /**
     * Fourth login variant, posting to login_phone.
     */
    @POST("public/api/user/login_phone")
    Observable<ResponseEntity<String>> loginWithPhoneAndCaptcha(@Body ArrayMap<String, Object> params);

    /**
     * The fixed Cache-Control header allows responses up to 86400 seconds (24 hours) old; whether
     * a cached copy is used depends on the OkHttp client's cache setup.
     */
    @GET("api/userRegisterInfo/getUserInfo")
    @Headers("Cache-Control: public, max-age=86400")
    Observable<ResponseEntity<Object>> accessUserInfo(@Header("Authorization") String authorization);

    /**
     * The answer is a Boolean carried in data, and the query parameters come from the map.
     */
    @GET("public/api/user/isReset")
    Observable<ResponseEntity<Boolean>> canReset(@QueryMap ArrayMap<String, Object> params);

    /**
     * PUT with a body; same envelope as resetPassword below, but a different path.
     */
    @PUT("public/api/user/resetPwdByPhoneAndIdNumber")
    Observable<ResponseEntity<String>> resetPasswordByPhoneAndIdNumber(@Body ArrayMap<String, Object> params);

    /**
     * PUT to resetPwdByPhone with the map as body and no Authorization header.
     */
    @PUT("public/api/user/resetPwdByPhone")
    Observable<ResponseEntity<String>> resetPassword(@Body ArrayMap<String, Object> params);

    /**
     * The account goes into the path, and data is typed as Integer.
     */
    @GET("public/api/user/forgetPwd/{account}")
    Observable<ResponseEntity<Integer>> getForgetPasswordStatus(@Path("account") String account);

    /**
     * Only the path carries input; data is left as Object.
     */
    @GET("public/api/user/validationPhone/{phoneNumber}")
    Observable<ResponseEntity<Object>> validatePhoneIsRegister(@Path("phoneNumber") String phoneNumber);
    /**
     * Every map entry is sent as a query parameter to validationIdNumberAndPhone.
     */
    @GET("public/api/user/validationIdNumberAndPhone")
    Observable<ResponseEntity<Object>> validateUser(@QueryMap ArrayMap<String, Object> map);
    /**
     * Differs from validatePhone below by its path and by typing data as Long.
     */
    @GET("public/api/user/matchIdNumberAndPhoneAndCheckCode")
    Observable<ResponseEntity<Long>> validateOriginPhone(@QueryMap ArrayMap<String, Object> params);
    /**
     * Same query-map pattern, with data left as Object.
     */
    @GET("public/api/user/matchIdNumberAndPhone")
    Observable<ResponseEntity<Object>> validatePhone(@QueryMap ArrayMap<String, Object> params);
    /**
     * PUT without an Authorization header, unlike modifyUserPhone further down, which targets
     * api/user/modifyPhoneNumber with one.
     */
    @PUT("public/api/user/modifyPhone")
    Observable<ResponseEntity<String>> modifyPhone(@Body ArrayMap<String, Object> params);

    /**
     * Query parameters come from the map, and data is a list of ContactBean.
     */
    @GET("public/api/configContacts")
    Observable<ResponseEntity<ArrayList<ContactBean>>> loadContractInfo(@QueryMap ArrayMap<String, Object> params);

    /**
     * pageId is a primitive long, so it can never be null and is written into the path as a
     * decimal number.
     */
    @GET("public/api/question/keyWord/{pageId}")
    Observable<ResponseEntity<ArrayList<Keyword>>> loadTagByPage(@Path("pageId") long pageId);

    /**
     * A DELETE carrying the id in the path; a null id makes Retrofit throw before any request.
     */
    @DELETE("api/agentUserInfo/{id}")
    Observable<ResponseEntity<Object>> deleteAuthMember(@Header("Authorization") String authorization,
                                                          @Path("id") Long id);

    /**
     * Combines the Authorization header with query parameters from the map; data is a list of
     * AgencyMember.
     */
    @GET("api/agentUserInfos")
    Observable<ResponseEntity<ArrayList<AgencyMember>>> loadAgencyAuthMembers(@Header("Authorization") String authorization,
                                                                              @QueryMap ArrayMap<String, Object> params);

    /**
     * Takes no parameters beyond the header.
     */
    @GET("api/agentUserInfoSummary")
    Observable<ResponseEntity<AgentInfo>> loadMyAgentInfo(@Header("Authorization") String authorization);

    /**
     * Posts the map as the body along with the Authorization header.
     */
    @POST("api/agentUserInfo")
    Observable<ResponseEntity<Object>> doAddMember(@Header("Authorization") String authorization,
                                                              @Body ArrayMap<String, Object> params);

    /**
     * Header only; data is parsed into one GrantSummary.
     */
    @GET("api/grant/getGrantSummary")
    Observable<ResponseEntity<GrantSummary>> loadGrantSummary(@Header("Authorization") String authorization);

    /**
     * The year is a String path segment, so its format is up to the caller.
     */
    @GET("api/grant/{grantYear}")
    Observable<ResponseEntity<ArrayList<GrantRecord>>> loadGrantRecordByYear(@Header("Authorization") String authorization,
                                                                             @Path("grantYear") String grantYear);

    /**
     * Posts to rushAhRush with the path used exactly as written.
     */
    @POST("api/question/rushAhRush")
    Observable<ResponseEntity<Object>> hurryUp(@Header("Authorization") String authorization,
                                               @Body ArrayMap<String, Object> params);

    /**
     * The two question lists differ only by using a keyword id or a page id in the path.
     */
    @GET("public/api/questionByKeyWord/{keyWordId}")
    Observable<ResponseEntity<ArrayList<Question>>> loadQuestionsByKeyword(@Path("keyWordId") long keyWordId);

    @GET("public/api/question/{pageId}")
    Observable<ResponseEntity<ArrayList<Question>>> loadQuestionsByPage(@Path("pageId") long pageId);

    /**
     * Path getInsurance, with query parameters from the map.
     */
    @GET("api/pay/getInsurance")
    Observable<ResponseEntity<ArrayList<PayInsuranceCategory>>> loadTypeByArea(@Header("Authorization") String authorization,
                                                                               @QueryMap ArrayMap<String, Object> params);

    /**
     * No Authorization header; any filter values travel in the map.
     */
    @GET("public/api/sysMessage")
    Observable<ResponseEntity<List<SystemMessage>>> loadSysMessage(@QueryMap ArrayMap<String, Object> params);

    /**
     * insuranceType is a String path segment.
     */
    @GET("api/pay/{insuranceType}")
    Observable<ResponseEntity<ArrayList<PayRecord>>> loadPayRecordByInsuranceType(@Header("Authorization") String authorization,
                                                                                  @Path("insuranceType") String insuranceType);

    /**
     * The data comes back as a String.
     */
    @POST("api/applyPay")
    Observable<ResponseEntity<String>> pay(@Header("Authorization") String authorization,
                                        @Body ArrayMap<String, Object> body);

    /**
     * loadPayStatus below follows the same header-plus-query pattern on another path, returning
     * PayStatus instead of MedicinePayStatus.
     */
    @GET("api/getCxjmYiLiaoUserInfo")
    Observable<ResponseEntity<MedicinePayStatus>> loadMedicinePayStatus(@Header("Authorization") String authorization,
                                                                        @QueryMap ArrayMap<String, Object> params);

    /**
     * Header plus query map; data is one AuthCycle.
     */
    @GET("api/auth/authCycle")
    Observable<ResponseEntity<AuthCycle>> queryAuthCycle(@Header("Authorization") String authorization,
                                                              @QueryMap ArrayMap<String, Object> params);

    /**
     * Same base path as loadPayCategoryByMember, but this one puts a Long id in the path, which
     * must not be null.
     */
    @GET("api/pay/getInsuranceGradle/{insuranceId}")
    Observable<ResponseEntity<ArrayList<PayCategory>>> loadPayCategory(@Header("Authorization") String authorization,
                                                                       @Path("insuranceId") Long id);

    /**
     * Hits the bare getInsuranceGradle path, with filters given as query parameters instead of a
     * path id.
     */
    @GET("api/pay/getInsuranceGradle")
    Observable<ResponseEntity<ArrayList<PayCategory>>> loadPayCategoryByMember(@Header("Authorization") String authorization,
                                                                       @QueryMap ArrayMap<String, Object> params);

    /**
     * Posts the map as the body; data is untyped.
     */
    @POST("api/auth/authUpload")
    Observable<ResponseEntity<Object>> authUpload(@Header("Authorization") String authorization,
                                                  @Body ArrayMap<String, Object> body);

    /**
     * Reuses AgencyMember as the element type for the records of the given year.
     */
    @GET("api/auth/{authYear}")
    Observable<ResponseEntity<ArrayList<AgencyMember>>> loadAuthRecordByYear(@Header("Authorization") String authorization,
                                                                             @Path("authYear") String authYear);

    /**
     * Same pattern as loadMedicinePayStatus, on the getCxjmYanglaoUserInfo path.
     */
    @GET("api/getCxjmYanglaoUserInfo")
    Observable<ResponseEntity<PayStatus>> loadPayStatus(@Header("Authorization") String authorization,
                                                        @QueryMap ArrayMap<String, Object> params);

    /**
     * PUT with no body; only the Authorization header is sent.
     */
    @PUT("api/question/auth/retry")
    Observable<ResponseEntity<Object>> resetLastAuthenticate(@Header("Authorization") String authorization);

    /**
     * data is untyped, and the query map supplies the parameters.
     */
    @GET("api/whetherGinseng")
    Observable<ResponseEntity<Object>> hasInsured(@Header("Authorization") String authorization,
                                                  @QueryMap ArrayMap<String, Object> params);

    /**
     * This variant and the next share the path apart from the public/ prefix; only the next sends
     * Authorization.
     */
    @GET("public/api/question/getSupportStaffPhoneNumber")
    Observable<ResponseEntity<ServicePhone>> loadServicePhoneWithoutLogin(@QueryMap ArrayMap<String, Object> params);

    @GET("api/question/getSupportStaffPhoneNumber")
    Observable<ResponseEntity<ServicePhone>> loadServicePhoneWithLogin(@Header("Authorization") String authorization,
                                                                       @QueryMap ArrayMap<String, Object> params);

    /**
     * Takes no parameters beyond the header.
     */
    @GET("api/question/myList")
    Observable<ResponseEntity<ArrayList<QuestionWithUser>>> loadMyQuestionList(@Header("Authorization") String
                                                                                       authorization);

    /**
     * questionId is a primitive long placed in the path.
     */
    @GET("api/question/load/{id}")
    Observable<ResponseEntity<QuestionDetail>> loadMyQuestionDetail(@Header("Authorization") String
                                                                            authorization, @Path("id") long questionId);

    /**
     * The doubled parentheses around the path name do not change the annotation value.
     */
    @GET("public/api/question/childQuestion/{questionId}")
    Observable<ResponseEntity<ArrayList<Question>>> loadChildQuestion(@Path(("questionId")) long questionId);

    /**
     * Posts the map as the body with the header; data is untyped.
     */
    @POST("api/question/evaluation")
    Observable<ResponseEntity<Object>> questionEvaluation(@Header("Authorization") String
                                                                  authorization, @Body ArrayMap<String, Object> params);

    /**
     * PUT with a body; data comes back as a String.
     */
    @PUT("api/user/supplementUserInfo")
    Observable<ResponseEntity<String>> updateUserInfo(@Header("Authorization") String authorization, @Body ArrayMap<String, Object> params);

    /**
     * Under public/, yet it still takes an Authorization header, which Retrofit drops when null.
     */
    @GET("public/api/configRoute")
    Observable<ResponseEntity<ArrayList<RouteEntity>>> loadUserRouteConfig(@Header("Authorization") String authorization);

    /**
     * Raw ArrayMap type, so any keys and values compile; each is still encoded by the converter.
     */
    @PUT("api/user/setUserPwd")
    Observable<ResponseEntity<Object>> setupUserPassword(@Header("Authorization") String authorization, @Body ArrayMap body);

    /**
     * PUT with a typed map body and the header.
     */
    @PUT("api/user/modifyUserPwd")
    Observable<ResponseEntity<Object>> modifyUserPwd(@Header("Authorization") String authorization, @Body ArrayMap<String, Object> body);

    /**
     * Compare modifyPhone above, which has no Authorization header and a different path.
     */
    @PUT("api/user/modifyPhoneNumber")
    Observable<ResponseEntity<Object>> modifyUserPhone(@Header("Authorization") String authorization, @Body ArrayMap<String, Object> body);

    /**
     * Returns the raw body, so the reply skips ResponseEntity unpacking.
     */
    @POST("api/user/bindUserDevice")
    Observable<ResponseBody> bindUserDeviceToken(@Header("Authorization") String authorization, @Body ArrayMap<String, Object> body);

    /**
     * Raw body again; both version strings are sent as query parameters and left out when null.
     */
    @GET("api/app/version")
    Observable<ResponseBody> updateApp(@Query("appName") String appName, @Query("appVersion") String appVersion);

    /**
     * No Authorization header; data is a List of LawsBean.
     */
    @GET("public/api/sysPolicyAndRegulations")
    Observable<ResponseEntity<List<LawsBean>>> loadLawsList(@QueryMap ArrayMap<String, Object> params);

    /**
     * data is parsed into a UserWish bean.
     */
    @POST("api/user/userWishLog")
    Observable<ResponseEntity<UserWish>> uploadUserWish(@Header("Authorization") String authorization,
                                                               @Body ArrayMap<String, Object> params);

    /**
     * Header plus query map; data is a List of SystemNotification.
     */
    @GET("api/sysNotification")
    Observable<ResponseEntity<List<SystemNotification>>> loadNotifications(@Header("Authorization") String authorization,
                                                                        @QueryMap ArrayMap<String, Object> params);

    /**
     * Both path segments are required. Compare updateApp, which sends name and version as queries
     * and returns the raw body.
     */
    @GET("public/api/app/{appName}/{deviceType}")
    Observable<ResponseEntity<VersionBean>> requestNewAppVersion(@Path("appName") String appName
            ,@Path("deviceType") String deviceType);


    /**
     * No parameters beyond the header; data is a Boolean.
     */
    @GET("api/user/isSetPwd")
    Observable<ResponseEntity<Boolean>> isSetPwd(@Header("Authorization") String authorization);

    /**
     * routeId is a boxed Long in the path, so passing null makes Retrofit throw.
     */
    @GET("api/configRouteCheck/{routeId}")
    Observable<ResponseEntity<Boolean>> checkRouteConfig(@Header("Authorization") String authorization,
                                                               @Path("routeId") Long routeId);
}
