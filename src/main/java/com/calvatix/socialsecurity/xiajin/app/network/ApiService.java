/*
 * Declares the app's HTTP endpoints for Retrofit, which turns each abstract method into a request
 * built from its annotations: the verb and relative path, @Path segments, @Query or @QueryMap
 * parameters, a @Body or multipart parts, and headers. Relative paths resolve against the base URL
 * of whichever Retrofit instance creates this interface. The @Url methods and the no-argument
 * loadServerProfile take a full address instead. Methods returning an RxJava Observable send
 * nothing until subscribed, which needs an RxJava call adapter on that instance; the single
 * Call-returning method must be executed or enqueued. Calls that need a login take the
 * Authorization value as an argument each time, so every caller must supply the current token
 * itself.
 */
package com.calvatix.socialsecurity.xiajin.app.network;

import android.support.v4.util.ArrayMap;

import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean;
import com.calvatix.socialsecurity.xiajin.app.bean.AccountCancellationHintBean;
import com.calvatix.socialsecurity.xiajin.app.bean.AccountCancellationTypeBean;
import com.calvatix.socialsecurity.xiajin.app.bean.AgentPayInfo;
import com.calvatix.socialsecurity.xiajin.app.bean.AgentRecognizeInfo;
import com.calvatix.socialsecurity.xiajin.app.bean.AreaBean;
import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.xiajin.app.bean.BannerImage;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryBizAreaBean;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ContactBean;
import com.calvatix.socialsecurity.xiajin.app.bean.CourseAuthParamBean;
import com.calvatix.socialsecurity.xiajin.app.bean.GrantRecord;
import com.calvatix.socialsecurity.xiajin.app.bean.GrantSummary;
import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.IMKeyBean;
import com.calvatix.socialsecurity.xiajin.app.bean.Keyword;
import com.calvatix.socialsecurity.xiajin.app.bean.LawsBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MainListBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MakeCardStatusBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MedicinePayStatus;
import com.calvatix.socialsecurity.xiajin.app.bean.MessageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.NoticeMsgBean;
import com.calvatix.socialsecurity.xiajin.app.bean.OnlineBizNotify;
import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayEmploymentBean;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;
import com.calvatix.socialsecurity.xiajin.app.bean.PayStatus;
import com.calvatix.socialsecurity.xiajin.app.bean.QueryUserBean;
import com.calvatix.socialsecurity.xiajin.app.bean.Question;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionDetail;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionWithUser;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.SearchLocation;
import com.calvatix.socialsecurity.xiajin.app.bean.ServicePhone;
import com.calvatix.socialsecurity.xiajin.app.bean.SocialCardMenu;
import com.calvatix.socialsecurity.xiajin.app.bean.SocialCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.bean.SystemMessage;
import com.calvatix.socialsecurity.xiajin.app.bean.SystemNotification;
import com.calvatix.socialsecurity.xiajin.app.bean.SystemNotify;
import com.calvatix.socialsecurity.xiajin.app.bean.UploadAuthBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserAppendInfo;
import com.calvatix.socialsecurity.xiajin.app.bean.UserBusinessBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordInsuranceTypeBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserWish;
import com.calvatix.socialsecurity.xiajin.app.bean.VersionBean;
import com.calvatix.socialsecurity.xiajin.app.bean.VideoStrategyRepBean;
import com.calvatix.socialsecurity.xiajin.app.bean.WarningMessage;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.BannerBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCatalogBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCategoryBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseReadBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSchedulingBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSignBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseTestBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.JobDicBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.VideoPlayAuthBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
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
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * ====================================================
 * 实现功能：网络接口
 * <p>
 * ====================================================
 */
public interface ApiService {
    /**
     * 获取当前网络配置
     */
    @GET("https://config-app.example/control-center/configuration/app")
    Call<ArrayMap<String, String>> loadServerProfile();

    /**
     * 登录
     */
    @POST("public/api/login/idcard")
    Observable<ResponseEntity<String>> loginWithPassword(@Body ArrayMap<String, Object> data);

    /**
     * 验证码登录
     */
    @POST("public/api/login/phone-code")
    Observable<ResponseEntity<Object>> loginWithPhoneAndCaptcha(@Body ArrayMap<String, Object> data);

    /**
     * 手机号码登录
     */
    @POST("public/api/login/phone-password")
    Observable<ResponseEntity<String>> phoneLogin(@Body ArrayMap<String, Object> data);

    /**
     * 修改绑定的手机号码
     */
    @PUT("public/api/accounts/phone")
    Observable<ResponseEntity<String>> modifyPhone(@Body ArrayMap<String, Object> data);

    /**
     * 重置密码
     */
    @PUT("public/api/accounts/password/reset/idcard-phone")
    Observable<ResponseEntity<String>> resetPasswordByPhoneAndIdNumber(@Body ArrayMap<String, Object> data);

    /**
     * 校验用户是否存在（登录校验）
     */
    @GET("public/api/register/check-register/idcard-phone")
    Observable<ResponseEntity<Object>> validateUser(@QueryMap ArrayMap<String, Object> data);

    /**
     * 获取忘记密码状态
     */
    @GET("public/api/accounts/password/reset/{account}")
    Observable<ResponseEntity<Integer>> getForgetPasswordStatus(@Path("account") String account);

    /**
     * 配置推送
     */
    @POST("api/devices")
    Observable<ResponseBody> bindUserDeviceToken(@Header("Authorization") String token,
                                                 @Body ArrayMap<String, Object> data);

    /**
     * 获取城市
     */
    @GET("api/districtManagement/getMobileChildList")
    Observable<ResponseEntity<ArrayList<AreaBean>>> queryArea(@Header("Authorization") String token,
                                                              @Query("id") Long id);

    /**
     * 获取验证码
     */
    @POST("public/api/system/message/requestVerificationCode")
    Observable<ResponseEntity<Object>> requestSMSCaptcha(@Body ArrayMap<String, Object> data);

    /**
     * 短信验证码
     */
    @POST("public/api/smsLog")
    Observable<ResponseEntity<Object>> loadSMSCode(@Body ArrayMap<String, Object> data);

    /**
     * 修改密码
     */
    @PUT("api/account/password/modify")
    Observable<ResponseEntity<Object>> modifyUserPwd(@Header("Authorization") String token,
                                                     @Body ArrayMap<String, Object> data);

    /**
     * 是否设置过密码
     */
    @GET("api/account/password/check-setting")
    Observable<ResponseEntity<Boolean>> isSetPwd(@Header("Authorization") String token);

    /**
     * 催办
     */
    @POST("api/question/rushAhRush")
    Observable<ResponseEntity<Object>> hurryUp(@Header("Authorization") String token,
                                               @Body ArrayMap<String, Object> data);

    /**
     * 校验用户是否存在（重置密码）
     */
    @GET("public/api/accounts/match/idcard-phone")
    Observable<ResponseEntity<Object>> validatePhone(@QueryMap ArrayMap<String, Object> data);

    /**
     * 校验用户是否存在（重置密码）
     */
    @GET("public/api/accounts/match/idcard-phone-code")
    Observable<ResponseEntity<Long>> validateOriginPhone(@QueryMap ArrayMap<String, Object> data);

    /**
     * 通过身份证号码查询用户ID
     */
    @GET("api/users/getIdByIdNumber")
    Observable<ResponseEntity<String>> getIdByIdNumber(@Header("Authorization") String token,
                                                       @Query("idNumber") String idNumber);

    /**
     * 根据身份证号码查询参保用户
     */
    @GET("api/userInsurance/findByIdNumber/{idNumber}")
    Observable<ResponseEntity<QueryUserBean>> queryUserId(@Header("Authorization") String token,
                                                          @Path("idNumber") String idNumber);

    /**
     * 上传登录信息
     */
    @POST("api/loginInfo")
    Observable<ResponseEntity<Object>> uploadLoginInfo(@Header("Authorization") String token,
                                                       @Body ArrayMap<String, Object> data);

    /**
     * 验证是否注册
     */
    @GET("public/api/user/validationPhone/{phoneNumber}")
    Observable<ResponseEntity<Object>> validatePhoneIsRegister(@Path("phoneNumber") String phoneNumber);

    /**
     * 手机号码是否存在
     */
    @GET("public/api/account/phone/exist")
    Observable<ResponseEntity<Boolean>> phoneExist(@Query("phone") String phone);

    /**
     * 注册
     */
    @POST("public/api/user/register")
    Observable<ResponseEntity<String>> register(@Body ArrayMap<String, Object> data);

    /**
     * 手机号码登录
     */
    @POST("public/api/user/login_phone_number")
    Observable<ResponseEntity<String>> loginWithPhone(@Body ArrayMap<String, Object> data);

    /**
     * 重置密码
     */
    @PUT("public/api/account/password/reset")
    Observable<ResponseEntity<String>> resetPassword(@Body ArrayMap<String, Object> data);

    /**
     * 通过身份证获取手机号码
     */
    @GET("public/api/users/phone/encryption")
    Observable<ResponseEntity<String>> loadPhoneByIdNumber(@QueryMap ArrayMap<String, Object> data);

    /**
     * 验证码注册
     */
    @POST("public/api/account/register")
    Observable<ResponseEntity<String>> registerWithPhoneAndCaptcha(@Body ArrayMap<String, Object> data);

    /**
     * 设置密码
     */
    @PUT("api/account/password/set")
    Observable<ResponseEntity<Object>> setupUserPassword(@Header("Authorization") String token,
                                                               @Body ArrayMap body);

    /**
     * 提交个人信息
     */
    @PUT("api/users/supplementation")
    Observable<ResponseEntity<Boolean>> updateUserInfo(@Header("Authorization") String token,
                                                       @Body ArrayMap<String, Object> data);

    /**
     * 提交个人信息
     */
    @PUT("api/users/import/supplementation")
    Observable<ResponseEntity<Object>> saveUserBasicInfo(@Header("Authorization") String token,
                                                         @Body UserAppendInfo data);

    /**
     * 根据手机号码合并用户
     */
    @PUT("api/users/userMergeByMobile")
    Observable<ResponseEntity<Object>> userMergeByMobile(@Header("Authorization") String token,
                                                         @Body ArrayMap<String, Object> data);

    /**
     * 获取IM AppKey
     */
    @GET("api/account/getAppKey")
    Observable<ResponseEntity<IMKeyBean>> getIMAppKey(@Header("Authorization") String token,
                                                      @Header("User-Agent") String userAgent);

    /**
     * 刷新Token
     */
    @GET("api/account/refreshToken")
    Observable<ResponseEntity<IMInfoBean>> refreshIMToken(@Header("Authorization") String token,
                                                          @Header("User-Agent") String userAgent);

    /**
     * 获取Token
     */
    @GET("api/account/getToken")
    Observable<ResponseEntity<IMInfoBean>> getIMToken(@Header("Authorization") String token,
                                                      @Header("User-Agent") String userAgent,
                                                      @Query("name") String name);

    /**
     * 通过用户ID获取accid
     */
    @GET("api/account/getAccid")
    Observable<ResponseEntity<IMInfoBean>> getAccid(@Header("Authorization") String token,
                                                    @Header("User-Agent") String userAgent,
                                                    @Query("userId") String userId,
                                                    @Query("name") String name);

    /**
     * 访问用户信息
     */
    @GET("api/users")
    @Headers("Cache-Control: public, max-age=86400")
    Observable<ResponseEntity<Object>> accessUserInfo(@Header("Authorization") String accessToken);

    /**
     * 通用get 请求
     */
    @GET
    Observable<Response<ArrayMap<String, String>>> loadServerProfile(@Url String url);

    /**
     * 通用get 请求
     */
    @GET
    Observable<Response<ArrayList<String>>> loadServerVersions(@Url String url);

    /**
     * 针对特定请求地址的单文件下载
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadSingleFile(@Url String url,
                                                          @HeaderMap ArrayMap<String, Object> data);

    /**
     * 通用文件上传
     */
    @Multipart
    @POST
    Observable<ResponseBody> universalFileUpload(@Url String url,
                                                 @Part ArrayList<MultipartBody.Part> parts);

    /**
     * 上传身份证照片
     */
    @POST("api/userImage/uploadIdCard")
    Observable<ResponseEntity<Map<String, Object>>> sendIdCardUrlToServer(@Body ArrayMap<String, Object> data);

    /**
     * 重新发起人脸
     */
    @PUT("api/question/auth/retry")
    Observable<ResponseEntity<Object>> resetLastAuthenticate(@Header("Authorization") String token);

    /**
     * 上传用户意愿
     */
    @POST("api/user/userWishLog")
    Observable<ResponseEntity<UserWish>> uploadUserWish(@Header("Authorization") String token,
                                                        @Body ArrayMap<String, Object> data);

    /**
     * 获取消息列表
     */
    @GET("api/notice")
    Observable<ResponseEntity<NoticeMsgBean>> getSysMessage(@QueryMap ArrayMap<String, Object> data,
                                                            @Header("User-Agent") String appVersion,
                                                            @Header("Authorization") String token);

    /**
     * 获取通知消息列表
     */
    @GET("api/notice/noticeMessages")
    Observable<ResponseEntity<PageBean<MessageBean>>> getNoticeMessage(@QueryMap ArrayMap<String, Object> data,
                                                                       @Header("User-Agent") String appVersion,
                                                                       @Header("Authorization") String token);

    /**
     * 获取未读消息数量
     */
    @GET("api/notice/unReadNumber")
    Observable<ResponseEntity<Integer>> getUnReadMsgNum(@QueryMap ArrayMap<String, Object> data,
                                                        @Header("User-Agent") String appVersion,
                                                        @Header("Authorization") String token);

    /**
     * 标志消息已读
     */
    @PUT("api/notice/markRead")
    Observable<ResponseEntity<Boolean>> markMsgRead(@Body ArrayMap<String, Object> data,
                                                    @Header("User-Agent") String appVersion,
                                                    @Header("Authorization") String token);

    /**
     * 更新 App
     */
    @GET("api/app/version")
    Observable<ResponseBody> updateApp(@Query("appName") String appName,
                                       @Query("appVersion") String appVersion);

    /**
     * 检测新版本
     */
    @GET("public/api/app/{appName}/{deviceType}/{versionName}")
    Observable<ResponseEntity<VersionBean>> requestNewAppVersion(@Path("appName") String appName,
                                                                 @Path("deviceType") String deviceType,
                                                                 @Path("versionName") String versionName);

    /**
     * 上传文件组
     */
    @POST
    @Multipart
    Observable<ResponseBody> uploadSingleFile(@Url String url,
                                              @Header("Authorization") String token,
                                              @Part ArrayList<MultipartBody.Part> parts);


    /**
     * 根据地名获取行政区划编码
     */
    @GET("public/api/sysGroup/search/{name}")
    Observable<ResponseEntity<List<SearchLocation>>> searchLocationByName(@Path("name") String name);

    /**
     * 获取社保卡菜单
     */
    @GET("public/api/configCardMenus")
    Observable<ResponseEntity<List<SocialCardMenu>>> loadSocialCardMenu();

    /**
     * 获取轮播图
     */
    @GET("public/api/appBannerImage/getBannerImageList")
    Observable<ResponseEntity<List<BannerImage>>> loadBannerImages(@Query("appVersion") String appVersion);

    /**
     * 验证人脸
     */
    @POST("api/auth/authUpload")
    Observable<ResponseEntity<Object>> authUpload(@Header("Authorization") String token,
                                                  @Body ArrayMap<String, Object> data);

    /**
     * 查询认证周期
     */
    @GET("api/auth/authCycle")
    Observable<ResponseEntity<AuthCycle>> queryAuthCycle(@Header("Authorization") String token,
                                                         @QueryMap ArrayMap<String, Object> params);

    /**
     * 上传文件
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadFile(@Url String url,
                                        @PartMap Map<String, RequestBody> params);

    /**
     * 客户端发起的人脸校验
     */
    @POST("api/userCertification/clientIdentity")
    Observable<ResponseEntity<String>> courseAuthUpload(@Header("Authorization") String token,
                                                        @Body CourseAuthParamBean data);

    /**
     * 是否可以实名认证
     */
    @GET("api/userCertification/checkWhetherReal")
    Observable<ResponseEntity<Boolean>> canRealAuth(@Header("Authorization") String token);

    /**
     * 是否已实名认证
     */
    @GET("api/userCertification/checkWhetherReal")
    Observable<ResponseEntity<Boolean>> isRealAuth(@Header("Authorization") String token);

    /**
     * 获取实名认证状态
     */
    @GET("api/userCertification/realStatus")
    Observable<ResponseEntity<Integer>> loadRealAuthState(@Header("Authorization") String token);

    /**
     * 获取系统消息
     */
    @GET("public/api/sysMessage")
    Observable<ResponseEntity<List<SystemMessage>>> loadSysMessage(@QueryMap ArrayMap<String, Object> params);

    /**
     * 获取系统消息
     */
    @GET("public/api/{appVersion}/appSysMessages")
    Observable<ResponseEntity<List<SystemMessage>>> loadSystemMessage(@Path("appVersion") String appVersion,
                                                                      @QueryMap ArrayMap<String, Object> params);

    /**
     * 获取系统通知
     */
    @GET("api/sysNotification")
    Observable<ResponseEntity<List<SystemNotification>>> loadNotifications(@Header("Authorization") String token,
                                                                           @QueryMap ArrayMap<String, Object> params);

    /**
     * 获取系统公告
     */
    @GET("public/api/noticeMessages/{device}/{deviceVersion}/{app}/{appVersion}")
    Observable<ResponseEntity<SystemNotify>> noticeMessages(@Path("device") String device,
                                                            @Path("deviceVersion") String deviceVersion,
                                                            @Path("app") String app,
                                                            @Path("appVersion") String appVersion);

    /**
     * 获取错误码信息
     */
    @GET("public/api/errorCodeMessages/{version}")
    Observable<ResponseBody> loadCodeMessage(@Path("version") String version);

    /**
     * 获取政策法规列表
     */
    @GET("public/api/sysPolicyAndRegulations")
    Observable<ResponseEntity<List<LawsBean>>> loadLawsList(@QueryMap ArrayMap<String, Object> param);


    /**
     * 获取常见问题 Child列表
     */
    @GET("public/api/question/childQuestion/{questionId}")
    Observable<ResponseEntity<ArrayList<Question>>> loadChildQuestion(@Path("questionId") long questionId);

    /**
     * 获取导入的用户补充信息
     */
    @GET("api/users/import")
    Observable<ResponseEntity<UserAppendInfo>> loadUserAppendInfo(@Header("Authorization") String token,
                                                                  @QueryMap ArrayMap<String, Object> params);

    /**
     * 获取常用通讯列表
     */
    @GET("public/api/appContactUs/listByProvinceAndCityAndCountry")
    Observable<ResponseEntity<ArrayList<ContactBean>>> loadContractInfo(@QueryMap ArrayMap<String, Object> params);

    /**
     * 获取常见问题 顶层
     */
    @GET("public/api/question/{pageId}/list")
    Observable<ResponseEntity<Map<String, ArrayList<Question>>>> loadQuestionsByPage(@Path("pageId") long pageId);

    /**
     * 获取常见问题 某个标签
     */
    @GET("public/api/questionByKeyWord/{keyWordId}")
    Observable<ResponseEntity<ArrayList<Question>>> loadQuestionsByKeyword(@Path("keyWordId") long keyWordId);

    /**
     * 获取常见问题的标签Tag
     */
    @GET("public/api/question/keyWord/{pageId}")
    Observable<ResponseEntity<ArrayList<Keyword>>> loadTagByPage(@Path("pageId") long pageId);

    /**
     * 获取常见问题的服务电话
     */
    @GET("api/question/getSupportStaffPhoneNumber")
    Observable<ResponseEntity<ServicePhone>> loadServicePhoneWithLogin(@Header("Authorization") String token,
                                                                       @QueryMap ArrayMap<String, Object> params);

    /**
     * 获取常见问题的服务电话
     */
    @GET("public/api/question/getSupportStaffPhoneNumber")
    Observable<ResponseEntity<ServicePhone>> loadServicePhoneWithoutLogin(@QueryMap ArrayMap<String, Object> params);

    /**
     * 评价常见问题
     */
    @POST("api/question/evaluation")
    Observable<ResponseEntity<Object>> questionEvaluation(@Header("Authorization") String token,
                                                          @Body ArrayMap<String, Object> params);

    /**
     * 加载个人常见问题
     */
    @GET("api/question/myList")
    Observable<ResponseEntity<ArrayList<QuestionWithUser>>> loadMyQuestionList(@Header("Authorization") String token);

    /**
     * 加载个人问题详情
     */
    @GET("api/question/load/{id}")
    Observable<ResponseEntity<QuestionDetail>> loadMyQuestionDetail(@Header("Authorization") String token,
                                                                    @Path("id") long id);

    /**
     * 提交问题反馈（问题描述、联系电话和图片）
     */
    @Multipart
    @POST("api/question")
    Observable<ResponseEntity<Object>> submitQuestion(@Header("Authorization") String token,
                                                      @PartMap Map<String, RequestBody> params,
                                                      @Part ArrayList<MultipartBody.Part> images);

    /**
     * 修改用户姓名
     */
    @PUT("api/users/name")
    Observable<ResponseEntity<Object>> modifyUserName(@Header("Authorization") String token,
                                                      @Body ArrayMap<String, Object> params);

    /**
     * 检测姓名是否能被修改
     */
    @GET("api/users/name/check-modify")
    Observable<ResponseEntity<Boolean>> canResetName(@Header("Authorization") String token);

    /**
     * 查询手机号码绑定的账号数量
     */
    @GET("public/api/accounts/phone/count/binding/{phone}")
    Observable<ResponseEntity<Integer>> phoneBindNumber(@Path("phone") String phone);

    /**
     * 修改绑定手机号码
     */
    @PUT("api/accounts/phone")
    Observable<ResponseEntity<Object>> modifyUserPhone(@Header("Authorization") String token,
                                                       @Body ArrayMap<String, Object> params);

    /**
     * 新账号，是否可以重置密码
     */
    @GET("public/api/accounts/password/check-reset/idcard-phone")
    Observable<ResponseEntity<Boolean>> canReset(@QueryMap ArrayMap<String, Object> params);

    /**
     * 校验原手机号码与验证码
     */
    @GET("api/account/phone/match/phone-code")
    Observable<ResponseEntity<String>> matchOldPhoneAndCode(@Header("Authorization") String token,
                                                            @QueryMap ArrayMap<String, Object> params);

    /**
     * 特权账号校验新手机号码
     */
    @GET("api/account/phone/match/current")
    Observable<ResponseEntity<Boolean>> matchPhone(@Header("Authorization") String token,
                                                   @Query("phone") String phone);

    /**
     * 特权账号修改手机号码
     */
    @PUT("api/account/phone/match/phone-code-permission")
    Observable<ResponseEntity<String>> modifyPhoneWithPermission(@Header("Authorization") String token,
                                                                 @Body ArrayMap<String, Object> params);

    /**
     * 获取代理认证人员
     */
    @GET("api/userAgents")
    Observable<ResponseEntity<ArrayList<AgentMember>>> loadAgencyAuthMembers(@Header("Authorization") String token,
                                                                             @QueryMap ArrayMap<String, Object> params);

    /**
     * 获取代理缴费人员
     */
    @GET("api/pay/{insuranceType}/userAgents")
    Observable<ResponseEntity<ArrayList<AgentMember>>> loadAgencyPayMembers(@Header("Authorization") String token,
                                                                            @Path("insuranceType") String insuranceType);

    /**
     * 获取代理缴费记录
     */
    @GET("api/agentPayRecord")
    Observable<ResponseEntity<ArrayList<AgentPayInfo>>> loadAgentPayInfo(@Header("Authorization") String token,
                                                                         @QueryMap ArrayMap<String, Object> params);

    /**
     * 获取代理人脸信息
     */
    @GET("api/agentCertificationRecord")
    Observable<ResponseEntity<ArrayList<AgentRecognizeInfo>>> loadAgentRecognizeInfo(@Header("Authorization") String token,
                                                                                     @QueryMap ArrayMap<String, Object> params);

    /**
     * 缴费
     */
    @POST("api/{insuranceType}/pay")
    Observable<ResponseEntity<String>> pay(@Header("Authorization") String token,
                                           @Path("insuranceType") String insuranceType,
                                           @Body ArrayMap<String, Object> params);

    /**
     * 获取医疗保险缴费状态
     */
    @GET("api/insurances/medical/urban-residents")
    Observable<ResponseEntity<MedicinePayStatus>> loadMedicinePayStatus(@Header("Authorization") String token,
                                                                        @QueryMap ArrayMap<String, Object> params);

    /**
     * 请求最新消息
     */
    @POST("api/configNotice/newest")
    Observable<ResponseEntity<WarningMessage>> loadNewestMessage(@Body String body);

    /**
     * 检查是否已参保
     */
    @GET("api/insurances/check-insured/by-type")
    Observable<ResponseEntity<Object>> hasInsured(@Header("Authorization") String token,
                                                  @QueryMap ArrayMap<String, Object> data);

    /**
     * 根据地区获取险种
     */
    @GET("api/insurances/type/area")
    Observable<ResponseEntity<ArrayList<PayInsuranceCategory>>> loadTypeByArea(@Header("Authorization") String token,
                                                                               @QueryMap ArrayMap<String, Object> data);

    /**
     * 通用POST 请求
     */
    @POST
    Observable<ResponseEntity<Object>> generalPost(@Url String url,
                                                   @Header("Authorization") String token,
                                                   @Body ArrayMap<String, Object> data);

    /**
     * 通用POST 请求
     */
    @POST
    Observable<ResponseEntity<Object>> postForm(@Url String url,
                                                @Header("Authorization") String token,
                                                @Body ArrayMap<String, Object> data);

    /**
     * 根据年份获取认证记录
     */
    @GET("api/auth/{authYear}")
    Observable<ResponseEntity<ArrayList<AgentMember>>> loadAuthRecordByYear(@Header("Authorization") String token,
                                                                            @Path("authYear") String authYear);

    /**
     * 获取用户路由配置
     */
    @GET("public/api/configRoute")
    Observable<ResponseEntity<ArrayList<RouteEntity>>> loadUserRouteConfig(@Header("Authorization") String token);

    /**
     * 根据险种获取缴费记录
     */
    @GET("api/pay/{insuranceType}")
    Observable<ResponseEntity<ArrayList<PayRecord>>> loadPayRecordByInsuranceType(@Header("Authorization") String token,
                                                                                  @Path("insuranceType") String insuranceType);

    /**
     * 删除认证委托人
     */
    @DELETE("api/agents/{id}")
    Observable<ResponseEntity<Object>> deleteAuthMember(@Header("Authorization") String token,
                                                        @Path("id") String id);

    /**
     * 获取关联人员信息
     */
    @GET("api/relatives/check")
    Observable<ResponseEntity<Object>> checkRelative(@Header("Authorization") String token);

    /**
     * 根据关联人员获取缴费档次
     */
    @GET("api/relatives/check")
    Observable<ResponseEntity<ArrayList<PayCategory>>> loadPayCategoryByMember(@Header("Authorization") String token,
                                                                               @QueryMap ArrayMap<String, Object> params);

    /**
     * 提交代理人员关系
     */
    @POST("api/agents")
    Observable<ResponseEntity<Object>> doAddMember(@Header("Authorization") String token,
                                                   @Body ArrayMap<String, Object> params);

    /**
     * 批量删除代理人员
     */
    @PUT("api/userAgents")
    Observable<ResponseEntity<Object>> deleteAuthMembers(@Header("Authorization") String token,
                                                         @Body ArrayMap<String, Object> params);

    /**
     * 根据险种和缴费状态获取缴费记录
     */
    @GET("api/pay/getPayByInsuranceTypeNew")
    Observable<ResponseEntity<ArrayList<UserPayRecordBean>>> getPayByInsuranceTypeNew(@Header("Authorization") String token,
                                                                                      @Query("insuranceType") int insuranceType,
                                                                                      @Query("payStatus") int payStatus);

    /**
     * 获取缴费保险类型
     */
    @GET("api/pay/getConfigInsuranceType")
    Observable<ResponseEntity<ArrayList<UserPayRecordInsuranceTypeBean>>> getConfigInsuranceType(@Header("Authorization") String token);

    /**
     * 查询已绑定亲属数量
     */
    @GET("api/relatives/bindNumber")
    Observable<ResponseEntity<Object>> loadBindRelativeNum(@Header("Authorization") String token);

    /**
     * 获取信用分
     */
    @GET("api/users/credit")
    Observable<ResponseEntity<Object>> loadCreditValues(@Header("Authorization") String token);

    /**
     * 获取缴费状态
     */
    @GET("api/pay/{type}/status")
    Observable<ResponseEntity<Map<String, Boolean>>> loadPayStatus(@Header("Authorization") String token,
                                                                   @Path("type") String type,
                                                                   @QueryMap ArrayMap<String, Object> params);

    /**
     * 获取社保卡菜单树
     */
    @GET("public/api/configCardMenusTree")
    Observable<ResponseEntity<List<Map<String, Object>>>> loadCardMenu();

    /**
     * 获取缴费档次
     */
    @GET("api/pay/{type}/gradle")
    Observable<ResponseEntity<ArrayList<PayCategory>>> loadPayCategory(@Header("Authorization") String token,
                                                                       @Path("type") String type,
                                                                       @QueryMap ArrayMap<String, Object> params);

    /**
     * 获取养老金发放汇总
     */
    @GET("api/grant/summary")
    Observable<ResponseEntity<GrantSummary>> loadGrantSummary(@Header("Authorization") String token);

    /**
     * 获取城乡居民养老保险缴费状态
     */
    @GET("api/insurances/pensioin/urban-residents")
    Observable<ResponseEntity<PayStatus>> loadPayStatus(@Header("Authorization") String token,
                                                        @QueryMap ArrayMap<String, Object> params);

    /**
     * 根据年份获取发放记录
     */
    @GET("api/userPension/{year}")
    Observable<ResponseEntity<ArrayList<GrantRecord>>> loadGrantRecordByYear(@Header("Authorization") String token,
                                                                             @Path("year") String grantYear);

    /**
     * 日志校验
     */
    @GET("api/mobile/debug/log/check")
    Observable<ResponseEntity<Boolean>> checkLog(@Header("Authorization") String token);

    /**
     * 获取常用联系人数量
     */
    @GET("api/contacts/frequency/count")
    Observable<ResponseEntity<Object>> loadCommonContactNum(@Header("Authorization") String token);

    /**
     * 获取缴费配置信息
     */
    @GET("api/payInfo/getConfigPayInfo")
    Observable<ResponseEntity<PayEmploymentBean>> getConfigPayInfo(@Header("Authorization") String token);

    /**
     * 医疗保险缴费
     */
    @POST("api/medicalInsurancePay")
    Observable<ResponseEntity<String>> medicalInsurancePay(@Header("Authorization") String token,
                                                           @Body ArrayMap<String, Object> params);

    /**
     * App 支付
     */
    @POST("api/payInfo/appPay")
    Observable<ResponseEntity<String>> appPay(@Header("Authorization") String token,
                                              @Body ArrayMap<String, Object> params);

    /**
     * 查询订单状态
     */
    @POST("api/payInfo/appPayOrderStatusQuery")
    Observable<ResponseEntity<String>> getPayOrderStatus(@Header("Authorization") String token,
                                                         @Body ArrayMap<String, Object> params);

    /**
     * 根据身份证号码查询制卡信息
     */
    @GET("api/business/getCardInfo/{idNumber}")
    Observable<ResponseEntity<MakeCardStatusBean>> getCardInfo(@Header("Authorization") String token,
                                                               @Path("idNumber") String idNumber);

    /**
     * 获取领卡的地址信息
     */
    @GET("public/api/businessArea")
    Observable<ResponseEntity<ArrayList<CategoryBizAreaBean>>> getBusinessArea();

    /**
     * 根据地址获取社保卡菜单
     */
    @GET("public/api/getCommonCardMenu/{addressId}")
    Observable<ResponseEntity<CategoryCardMenuBean>> getCommonCardMenu(@Path("addressId") String addressId,
                                                                       @QueryMap ArrayMap<String, Object> params);

    /**
     * 获取社保卡菜单
     */
    @GET("public/api/getCommonCardMenu")
    Observable<ResponseEntity<List<SocialCardMenuBean>>> getCommonCardMenu();

    /**
     * 获取视频播放凭证
     */
    @GET("api/vod/video/fetchPlayInformation")
    Observable<ResponseEntity<VideoPlayAuthBean>> getVideoPlayAuth(@Header("Authorization") String token,
                                                                   @QueryMap ArrayMap<String, Object> params);

    /**
     * 获取首页栏目
     */
    @GET("public/api/appHomePage")
    Observable<ResponseEntity<ArrayList<MainListBean>>> getMainList(@Header("Authorization") String token);

    /**
     * 获取轮播图
     */
    @GET("public/api/banner/getBannerList")
    Observable<ResponseEntity<ArrayList<BannerBean>>> getBannerList(@QueryMap ArrayMap<String, Object> data);

    /**
     * 获取课程类别
     */
    @GET("api/courseCategorys/listTree")
    Observable<ResponseEntity<ArrayList<CourseCategoryBean>>> getCourseCategory(@Header("Authorization") String token,
                                                                                @Query("categoryType") int categoryType);

    /**
     * 获取课程列表
     */
    @GET("api/course")
    Observable<ResponseEntity<PageBean<CourseBean>>> getCourseList(@Header("Authorization") String token,
                                                                   @QueryMap ArrayMap<String, Object> data);

    /**
     * 获取课程学习记录
     */
    @GET("api/courseReadCarryOn")
    Observable<ResponseEntity<CourseReadBean>> getCourseReadHistory(@Header("Authorization") String token,
                                                                    @QueryMap ArrayMap<String, Object> data);

    /**
     * 获取课程详情
     */
    @GET("api/course/{courseId}")
    Observable<ResponseEntity<CourseBean>> getCourseDetail(@Header("Authorization") String token,
                                                           @Path("courseId") String courseId);

    /**
     * 获取关联课程的目录
     */
    @GET("api/course/chapter/{courseId}")
    Observable<ResponseEntity<PageBean<CourseCatalogBean>>> getCourseCatalog(@Header("Authorization") String token,
                                                                             @Path("courseId") String courseId);

    /**
     * 获取关联课程详情
     */
    @GET("api/course/{courseId}")
    Observable<ResponseEntity<CourseBean>> getMajorCourseDetail(@Header("Authorization") String token, @Path("courseId") String courseId, @Query("majorId") String majorId);

    /**
     * 查询职业字典
     */
    @GET("public/api/job/dic")
    Observable<ResponseEntity<JobDicBean>> getDicInfo();

    /**
     * 分页查询试题列表
     */
    @GET("api/examQuestion/getCourseExamQuestionList")
    Observable<ResponseEntity<PageBean<CourseTestBean>>> getCourseTest(@Header("Authorization") String token,
                                                                       @QueryMap ArrayMap<String, Object> data);

    /**
     * 获取视频观看的策略
     */
    @PUT("api/courseReadActionAuthStrategy")
    Observable<ResponseEntity<VideoStrategyRepBean>> getCourseStrategy(@Header("Authorization") String token,
                                                                       @Body ArrayMap<String, Object> data);

    /**
     * 获取最近报名的课程
     */
    @GET("api/course/recentlyRegistered")
    Observable<ResponseEntity<CourseSignBean>> getCourseSignInfo(@Header("Authorization") String token);

    /**
     * 获取专业课程安排
     */
    @GET("api/major")
    Observable<ResponseEntity<ArrayList<CourseSchedulingBean>>> getCourseScheduling(@Header("Authorization") String token,
                                                                                    @Query("majorId") String majorId);

    /**
     * Posts the account-cancellation request, with the token as the Authorization header and the
     * map serialized as the JSON or form body by whichever converter the Retrofit instance uses.
     * The result arrives wrapped in ResponseEntity with a String payload. The return type is the
     * body type rather than Response, so an HTTP error status reaches the subscriber through
     * onError and not as a value. The interface also has getCancellationHint, getValidationType
     * and validationCaptchaCode for the related screens. Nothing in this interface enforces an
     * order among these calls, so any sequence callers rely on has to be kept by those callers.
     */
    @POST("api/logoutUserInfo")
    Observable<ResponseEntity<String>> accountCancellation(@Header("Authorization") String token,
                                                           @Body ArrayMap<String, Object> data);
    /**
     * 查询本人制卡信息
     */
    @GET("api/business/getCardInfo")
    Observable<ResponseEntity<MakeCardStatusBean>> getCardInfoForSelf(@Header("Authorization") String token);

    /**
     * Loads the signed-in user's business list. The word Uncompleted is a fixed segment of the
     * path, not a parameter, so there is no way to ask for other states through this method. For
     * example, it always requests api/business/getUserBusinessList/Uncompleted relative to the
     * base URL, with only the Authorization header added. The user is identified by the token
     * alone, so a stale or empty token changes whose list the server sees, or causes the server to
     * refuse the call. The list is delivered as an ArrayList of UserBusinessBean inside
     * ResponseEntity.
     */
    @GET("api/business/getUserBusinessList/Uncompleted")
    Observable<ResponseEntity<ArrayList<UserBusinessBean>>> getUserBusinessList(@Header("Authorization") String token);

    /**
     * Loads the user's business notifications from api/business/getUserNotify. searchList below
     * uses the same path with one more segment appended. The two read calls that follow work on
     * the same notifications: readOnlineBizNotify marks all of them as read, and readUserNotify
     * marks a single one by its message id. A screen that shows unread state therefore has to
     * reload through this method after either read call, because no call here returns the updated
     * list. The list type is List, not ArrayList, so callers should not cast the result to a
     * concrete list class.
     */
    @GET("api/business/getUserNotify")
    Observable<ResponseEntity<List<OnlineBizNotify>>> loadUserOnlineBizNotify(@Header("Authorization") String token);
    /**
     * 标记全部业务通知已读
     */
    @PUT("api/business/readUserAllNotify")
    Observable<ResponseEntity<Object>> readOnlineBizNotify(@Header("Authorization") String token);

    @PUT("api/business/readUserNotify/{messageId}")
    Observable<ResponseEntity<Object>> readUserNotify(@Header("Authorization") String token,
                                                      @Path("messageId") String messageId);

    /**
     * Searches the user's notifications by placing the search text in the last path segment
     * instead of in a query parameter. Retrofit percent-encodes that text, so a space becomes %20
     * and a slash becomes %2F, and the whole term stays a single segment. An empty string leaves a
     * trailing slash, api/business/getUserNotify/, which is a different path from the one
     * loadUserOnlineBizNotify requests. Callers should check for blank input before calling, or
     * use that method for the unfiltered list. A null value throws IllegalArgumentException when
     * the request is built.
     */
    @GET("api/business/getUserNotify/{content}")
    Observable<ResponseEntity<List<OnlineBizNotify>>> searchList(@Header("Authorization") String token,
                                                                 @Path("content")String content);

    /**
     * Asks the server whether the route with the given id may be used by this user, and returns a
     * Boolean inside ResponseEntity. Retrofit binds the Java parameter id to the {routeId}
     * placeholder through the annotation value, not through the parameter's name. The Long is
     * turned into text with toString, so 42L produces api/configRouteCheck/42. The value is boxed,
     * so passing null throws IllegalArgumentException when the request is built instead of sending
     * a request. The route list itself comes from loadUserRouteConfig, which returns RouteEntity
     * items.
     */
    @GET("api/configRouteCheck/{routeId}")
    Observable<ResponseEntity<Boolean>> checkRouteConfig(@Header("Authorization") String token,
                                                                        @Path("routeId") Long id);

    /**
     * Checks an order for a template and a given person's ID number; both values become path
     * segments, in that order. For example, templateId "t1" and idNumber "X1" produce
     * api/business/checkUserOrder/t1/X1. Each value is percent-encoded and must not be null.
     * checkUserOrderForSelf below calls the same path without the second segment and returns the
     * same PayBackBean, so the server works out the person from the token. getCardInfo and
     * getCardInfoForSelf split the same way. When changing one of these pairs, keep both methods
     * consistent with each other.
     */
    @GET("api/business/checkUserOrder/{templateId}/{idNumber}")
    Observable<ResponseEntity<PayBackBean>> checkUserOrder(@Header("Authorization") String token,
                                                           @Path("templateId") String templateId,
                                                           @Path("idNumber") String idNumber);
    /**
     * 查询本人订单
     */
    @GET("api/business/checkUserOrder/{templateId}")
    Observable<ResponseEntity<PayBackBean>> checkUserOrderForSelf(@Header("Authorization") String token,
                                                           @Path("templateId") String templateId);
    /**
     * 获取注销提示
     */
    @GET("api/getUserProtocol")
    Observable<ResponseEntity<AccountCancellationHintBean>> getCancellationHint(@Header("Authorization") String token);

    /**
     * 是否可以注销方式 校验
     */
    @GET("api/getUserLogoutWay")
    Observable<ResponseEntity<AccountCancellationTypeBean>> getValidationType(@Header("Authorization") String token);

    /**
     * 校验验证码
     */
    @POST("api/verificationCode")
    Observable<ResponseEntity<Boolean>> validationCaptchaCode(@Header("Authorization") String token,
                                                           @Body ArrayMap<String, Object> data);
    /**
     * 获取视频上传凭证
     */
    @POST("api/vod/video/fetchUploadVideoCredential")
    Observable<ResponseEntity<UploadAuthBean>> getUploadUrl(@Header("Authorization") String token,
                                                            @Header("User-Agent") String userAgent,
                                                            @Body RequestBody data);
    /**
     * 刷新上传凭证参数
     */
    @POST("api/vod/video/refreshUploadVideoCredential")
    Observable<ResponseEntity<UploadAuthBean>> refreshUploadUrl(@Header("Authorization") String token,
                                                                @Body RequestBody data);

}
