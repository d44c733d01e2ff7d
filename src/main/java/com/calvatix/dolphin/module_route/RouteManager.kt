/*
 * Declares how route entries are stored and looked up. Routes can be queried by place, insurance
 * type and operation type, or by the location a user picked last. Route data is downloaded from
 * baseUrl, and completion is reported through a DownloadComplete callback. Entries are saved as a
 * whole list or per user, and deleted or loaded by route id.
 */
package com.calvatix.dolphin.module_route

import android.content.Context
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation
import com.calvatix.dolphin.module_route.database.entity.RouteEntity

/**
 * Read methods accept a nullable Context, while the save methods need a non-null one.
 * loadRouteByPlace has defaults, so Kotlin callers may leave out the place fields (null) and
 * useDefault (true).
 */
interface RouteManager {
    /**
     * 通过指定参数查询路由表中的路由地址
     */
    fun loadRouteByCondition(context: Context?, province: String, city: String, county: String, insuranceType: String, operationType: String, useDefault: Boolean): List<RouteEntity>

    /**
     * 根据地点查询路由
     */
    fun loadRouteByPlace(context: Context?, userId: Long?, province: String? = null, city: String? = null, county: String? = null, useDefault: Boolean = true): List<RouteEntity>

    /**
     * 保存最近用户选择的位置信息
     * @param context
     * @param userId 用户id
     * @param favoriteLocation 位置信息
     */
    fun saveSelectedLocation(context: Context, userId: Long, favoriteLocation: FavoriteLocation)


    /**
     * 用户最近一次选择的位置
     * @param context
     * @param userId 用户id
     * @return
     */
    fun findLastLocation(context: Context?, userId: Long?) : FavoriteLocation?

    /**
     * 下载路由信息
     */
    fun downloadRouteInfo(context: Context, baseUrl: String, downloadComplete: com.calvatix.dolphin.module_route.data.DownloadComplete)

    /**
     * 根据用户最近一次选择的位置查询路由
     */

    fun loadRouteUrlWithLastLocation(context: Context?, userId: Long?, insuranceType: String, operationType: String) : List<RouteEntity>

    /**
     * 根据ID删除路由信息
     */
    fun deleteRouteInfoByUserId(context: Context?, userId: Long, routeId: Long?)



    /**
     * 根据ID查询路由信息
     *
     */
    fun loadRouteInfoByRouteId(context: Context?, routeId: Long) : RouteEntity?

    /**
     * 保存路由信息列表
     */
    fun saveRouteList(context: Context, routeList: List<RouteEntity>): Boolean

    /**
     * 保存路由信息
     *
     * 根据userID保存路由信息
     */
    fun saveRoute(context: Context, userId: Long, routeEntity: RouteEntity)

}
