/*
 * Declares the Retrofit endpoints for loading route configuration, browsing and searching areas,
 * and fetching the face-recognition strategy; each wraps its payload in ResponseEntity and returns
 * an RxJava Observable.
 */
package com.calvatix.dolphin.module_route.data.service

import android.support.v4.util.ArrayMap

import com.calvatix.dolphin.module_route.data.bean.AreaBean
import com.calvatix.dolphin.module_route.data.bean.RecognizeStrategy
import com.calvatix.dolphin.module_route.data.bean.SearchLocation
import com.calvatix.dolphin.module_route.database.entity.RouteEntity
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface RouteService {
    @GET("public/api/configRoute")
    fun loadUserRouteConfig(): Observable<ResponseEntity<ArrayList<RouteEntity>>>

    /**
     * A null parentId leaves the id parameter out of the URL entirely.
     */
    @GET("public/api/districtManagement/getMobileChildList")
    fun queryArea(
        @Query("id") parentId: Long?
    ): Observable<ResponseEntity<ArrayList<AreaBean>>>

    @GET("public/api/districtManagement/searchByName")
    fun searchLocationByName(
        @Query("name") name: String
    ): Observable<ResponseEntity<List<SearchLocation>>>

    /**
     * Unlike the public/ paths, this one sends an Authorization header, which is skipped when
     * null. params adds extra query pairs and defaults to an empty map, so callers may omit it.
     */
    @GET("api/userCertification/strategy")
    fun loadAuthenticateStrategy(
        @Header("Authorization") authorization: String?,
        @QueryMap params: ArrayMap<String, Any> = ArrayMap()
    ): Observable<ResponseEntity<RecognizeStrategy>>
}
