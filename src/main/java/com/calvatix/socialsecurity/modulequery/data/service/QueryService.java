/*
 * Retrofit declaration of the query module's GET endpoints. Retrofit builds the implementation,
 * and each call returns an RxJava Observable of a ResponseEntity. The request starts only when
 * that Observable is subscribed. Every method takes the Authorization header value first, and most
 * take an ArrayMap of extra query parameters. Values in curly-brace path segments are replaced by
 * the matching @Path argument.
 */
package com.calvatix.socialsecurity.modulequery.data.service;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle;
import com.calvatix.socialsecurity.modulequery.data.bean.AuthRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.GrantRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.InsuranceCategory;
import com.calvatix.socialsecurity.modulequery.data.bean.MedicinePayStatus;
import com.calvatix.socialsecurity.modulequery.data.bean.PayQueryBean;
import com.calvatix.socialsecurity.modulequery.data.bean.PayRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.PayStatus;
import com.calvatix.socialsecurity.modulequery.data.bean.StaffPayRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.StaffUserInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface QueryService {

    /** 查询险种缴费信息 */
    @GET("api/find/insurance")
    Observable<ResponseEntity<PayQueryBean>> insuranceList(@Header("Authorization") String auth,
                                                                  @QueryMap ArrayMap<String, Object> params);

    /** 查询认证周期 */
    @GET("api/auth/authCycle")
    Observable<ResponseEntity<AuthCycle>> queryAuthCycle(@Header("Authorization") String auth,
                                                         @QueryMap ArrayMap<String, Object> params);

    /** 获取本人或者代缴人认证信息 */
    @GET("api/userCertification/historyCycleResult")
    Observable<ResponseEntity<Map<String, ArrayList<AuthRecord>>>> loadAuthRecords(@Header("Authorization") String auth,
                                                                                   @QueryMap ArrayMap<String, Object> params);



    /** 查看年度发放记录 */
    @GET("api/userPension/{year}")
    Observable<ResponseEntity<ArrayList<GrantRecord>>> loadGrantRecordByYear(@Header("Authorization") String auth,
                                                                             @Path("year") String year, @QueryMap ArrayMap<String, Object> params);

    /** 查看历年发放汇总 */
    @GET("api/grant/summary")
    Observable<ResponseEntity<GrantRecord>> loadGrantSummary(@Header("Authorization") String auth, @QueryMap ArrayMap<String, Object> params);

    /** 缴纳信息-根据险种获取对应的具体类型 */
    @GET("api/{insuranceCategory}/type")
    Observable<ResponseEntity<ArrayList<InsuranceCategory>>> loadInsuranceTypeChoice(@Header("Authorization") String auth,
                                                                                     @Path("insuranceCategory") int insuranceCategory, @QueryMap ArrayMap<String, Object> params);

    /** 根据险种和类型加载对应年抄信息 */
    @GET("api/pay/{insuranceType}")
    Observable<ResponseEntity<ArrayList<PayRecord>>> loadPensionListByInsuranceType(@Header("Authorization") String auth,
                                                                                    @Path("insuranceType") String insuranceType, @QueryMap ArrayMap<String, Object> params);

    /** 查看缴费状态 */
    @GET("api/insurances/pensioin/urban-residents")
    Observable<ResponseEntity<PayStatus>> loadPayStatus(@Header("Authorization") String auth, @QueryMap ArrayMap<String, Object> params);

    /** 查看就医状态 */
    @GET("api/insurances/medical/urban-residents")
    Observable<ResponseEntity<MedicinePayStatus>> loadMedicinePayStatus(@Header("Authorization") String auth, @QueryMap ArrayMap<String, Object> params);

    /** 获取城镇职工用户信息 */
    @GET("api/getCzZgUserInfo")
    Observable<ResponseEntity<StaffUserInfo>> loadStaffState(@Header("Authorization") String auth,
                                                             @QueryMap ArrayMap<String, Object> params);


    /** 查看样板机关参保在职/退休缴费记录*/
    @GET("api/czzg/pay/{insuranceType}")
    Observable<ResponseEntity<ArrayList<StaffPayRecord>>> loadStaffPayRecord(@Header("Authorization") String auth,
                                                                             @Path("insuranceType") String insuranceType, @QueryMap ArrayMap<String, Object> params);

    /** 查看代缴人或被代缴人列表*/
    @GET("api/relatives/meBindWho")
    Observable<ResponseEntity<ArrayList<MeBindWhoEntity>>> loadMeBindWhoList(@Header("Authorization") String auth);


    /** 根据年份加载对应认证信息 */
    @GET("api/auth/{authYear}")
    Observable<ResponseEntity<ArrayList<AgentMember>>> loadAuthRecordByYear(@Header("Authorization") String auth, @Path("authYear") String authYear);
}
