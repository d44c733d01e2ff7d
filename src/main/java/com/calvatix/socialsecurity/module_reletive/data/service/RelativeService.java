/*
 * Declares the relatives and frequent-contacts HTTP calls as Retrofit endpoints. Each method
 * returns a cold Observable whose request runs only when subscribed. Paths are relative, so they
 * resolve against the base URL the service was created with, which RelativeMainRouteDataSource
 * builds as the local-app-server host plus "/resident/v2.0/mobile/". Every call sends the session
 * token in the Authorization header and wraps the reply in ResponseEntity.
 */
package com.calvatix.socialsecurity.module_reletive.data.service;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_reletive.bean.AddReturnEntity;
import com.calvatix.socialsecurity.module_reletive.bean.ContactInfo;
import com.calvatix.socialsecurity.module_reletive.bean.MeAddWhoEntity;
import com.calvatix.socialsecurity.module_reletive.bean.WhoAddMeEntity;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface RelativeService {

    //亲属app的service

    @GET("api/contacts/frequency")
    Observable<ResponseEntity<ArrayList<ContactInfo>>> loadCommonContactList(@Header("Authorization") String token);

    @GET("api/relatives/meAddWho")
    Observable<ResponseEntity<ArrayList<MeAddWhoEntity>>> loadMeAddWhoList(@Header("Authorization") String token);

    @GET("api/relatives/whoAddMe")
    Observable<ResponseEntity<ArrayList<WhoAddMeEntity>>> loadWhoAddMeList(@Header("Authorization") String token);

    /**
     * Contact ids are strings, while the relative ids below are Long values; each is placed into
     * the URL path.
     */
    @DELETE("api/contacts/frequency/{commonId}")
    Observable<ResponseEntity<Object>> deleteContact(@Header("Authorization") String token, @Path("commonId") String commonId);

    @PUT("api/relatives/unbind/{relativesId}")
    Observable<ResponseEntity<Object>> unBindRelative(@Header("Authorization") String token, @Path("relativesId") Long relativesId);

    @DELETE("api/relatives/{relativesId}")
    Observable<ResponseEntity<Object>> deleteRelative(@Header("Authorization") String token, @Path("relativesId") Long relativesId);

    /**
     * The map is sent as the request body; AddRelaActivity fills it with the keys idNumber,
     * userName, insuranceType, province, city, county and remark.
     */
    @POST("api/relatives")
    Observable<ResponseEntity<AddReturnEntity>> addRelative(@Header("Authorization") String token, @Body ArrayMap<String, Object> map);

    @PUT("api/relatives/bind/{relativesId}")
    Observable<ResponseEntity<Object>> bindRelative(@Header("Authorization") String token, @Path("relativesId") Long relativesId);

}
