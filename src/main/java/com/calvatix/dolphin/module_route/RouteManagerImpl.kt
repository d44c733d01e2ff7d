/*
 * Downloads route entries from a remote configuration endpoint, stores them as the complete local
 * route table, and answers route lookups from that table. A lookup can filter by location alone or
 * by location plus insurance type and operation type. The location comes from the caller's
 * arguments, from a fixed default province, city and county, or from the latest favorite location
 * stored for a user. DAO helpers are created on each call from the supplied Context, and the class
 * holds no state of its own. Lookups only see the list saved by the last saveRouteList, because
 * that method deletes every row before inserting.
 */
package com.calvatix.dolphin.module_route

import android.content.Context

import com.calvatix.dolphin.module_route.data.DownloadComplete
import com.calvatix.dolphin.module_route.data.service.RouteService
import com.calvatix.dolphin.module_route.database.dao.FavoriteLocationDaoUtil
import com.calvatix.dolphin.module_route.database.dao.RouteDaoUtil
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation
import com.calvatix.dolphin.module_route.database.entity.RouteEntity
import com.calvatix.socialsecurity.module_common.http.ApiManager
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.http.HttpResultFunc
import com.calvatix.socialsecurity.module_common.util.log.L

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Date

class RouteManagerImpl : RouteManager {

    /**
     * 拉取用户路由地址
     */
    override fun downloadRouteInfo(context: Context, baseUrl: String, downloadComplete: DownloadComplete) {
        // The service URL is baseUrl with a fixed path appended, so a base of X becomes
        // X/foundation/v1.1/mobile/; the response is mapped through HttpResultFunc before it
        // reaches the observer, and no loading dialog is shown.
        ApiManager.toSubscribe(
            ApiManager.createService(
                baseUrl + "/foundation/v1.1/mobile/",
                RouteService::class.java
            )
                .loadUserRouteConfig()
                .map(HttpResultFunc()),
            HttpObserver(ctx = context,
                mShowDialog = false, //是否显示狂加载
                httpDataListener = object : (ArrayList<RouteEntity>) -> Unit {
                    // The caller is notified only from this success listener, and only after the
                    // downloaded list has replaced the stored routes.
                    override fun invoke(t: ArrayList<RouteEntity>) {
                        saveRouteList(context, t)
                        downloadComplete.onDownloadComplete()
                    }
                })
        )
    }

    /**
     * save single route
     */
    override fun saveRoute(context: Context, userId: Long, routeEntity: RouteEntity) {
        ///do nothing
    }

    /**
     * save route list
     */
    override fun saveRouteList(context: Context, routeList: List<RouteEntity>): Boolean {
        val routeDao = RouteDaoUtil(context)

        // Clearing the table first makes it hold exactly routeList afterwards; the count returned
        // by deleteAll is only logged.
        L.d("delete routes info" + routeDao.deleteAll())
        // Builds a log-only string with one "->province,city,county,insuranceType,operationType"
        // segment per route; an empty list logs empty content and still leaves the table cleared.
        var content = ""
        for (route in routeList) {
            content += "->" + route.province + "," + route.city + "," + route.county + "," + route.insuranceType + "," + route.operationType
        }
        L.w("route info to save : $content ")

        // The result of the DAO's bulk insert is returned as the save result.
        return routeDao.insertMultiRoute(routeList)
    }

    /**
     * find route list to show
     *
     * @param context Context
     * @param insuranceType String : 险种
     * @param operationType String : 经办类型
     * @param useDefault Boolean  : if no favorite location then use default
     * @param province String
     * @param city String
     * @param county String
     * @return List<RouteEntity>
     */

    override fun loadRouteByCondition(
        context: Context?,
        province: String,
        city: String,
        county: String,
        insuranceType: String,
        operationType: String,
        useDefault: Boolean
    ): List<RouteEntity> {
        // FavoriteLocation is used here only to carry the three location fields into the query.
        val location = FavoriteLocation()
        // When useDefault is true, the province, city and county arguments are ignored and the
        // fixed default location is used.
        if (useDefault) {
            location.province = "山东省"
            location.city = "德州市"
            location.county = "夏津县"
        } else {
            location.province = province
            location.city = city
            location.county = county
        }

        // Both branches assign non-null Strings, so this check always passes here; only a null
        // context produces the empty list.
        return if (location.province != null && location.city != null && location.county != null) {
            context?.run {
                RouteDaoUtil(this).queryRouteByLocation(
                    location.province!!,
                    location.city!!,
                    location.county!!,
                    insuranceType,
                    operationType
                )
            } ?: ArrayList()
        } else
            ArrayList()
    }

    /**
     * 根据区域获取路由地址（只按照区域）
     *
     * @param context
     * @param useDefault
     * @return
     */
    override fun loadRouteByPlace(
        context: Context?,
        userId: Long?,
        province: String?,
        city: String?,
        county: String?,
        useDefault: Boolean
    ): List<RouteEntity> {
        // Unlike loadRouteByCondition, this query filters by place only, with no insurance or
        // operation type.
        val location = FavoriteLocation()
        if (useDefault) {
            location.province = "山东省"
            location.city = "德州市"
            location.county = "夏津县"
        } else {
            location.province = province
            location.city = city
            location.county = county
        }
        // The arguments are nullable here, so with useDefault false, any null among province, city
        // and county returns an empty list without touching the database.
        return if (location.province != null && location.city != null && location.county != null) {
            context?.run {
                RouteDaoUtil(this).queryRouteByPlace(
                    location.province!!,
                    location.city!!,
                    location.county!!
                )
            } ?: ArrayList()
        } else
            ArrayList()
    }

    /**
     *  load route info by routeId
     *
     * @param context Context
     * @param routeId Long
     * @return RouteEntity?
     */

    override fun loadRouteInfoByRouteId(context: Context?, routeId: Long): RouteEntity? {
        // A null context returns null; otherwise the result is whatever the DAO finds for routeId.
        return context?.run {
            RouteDaoUtil(this).queryRouteById(routeId)
        } ?: null
    }

    /**
     * save favorite location
     *
     * @param context Context
     * @param userId Long
     * @param favoriteLocation FavoriteLocation
     */

    override fun saveSelectedLocation(context: Context, userId: Long, favoriteLocation: FavoriteLocation) {
    }

    /**
     * find last location
     *
     * @param context Context
     * @param userId Long
     * @return FavoriteLocation?
     */
    override fun findLastLocation(context: Context?, userId: Long?): FavoriteLocation? {
        // Returns null when either context or userId is null; otherwise returns the DAO's latest
        // record for that user.
        return context?.run {
            val favoriteDao = FavoriteLocationDaoUtil(this)
            userId?.let { favoriteDao.queryLastOne(it) }
        }
    }

    /**
     * Reads the user's latest favorite location on the IO scheduler and delivers it once, followed
     * by completion, to the observer on the Android main thread.
     */
    fun checkCurrentRoute(context: Context, userId: Long, observer: Observer<FavoriteLocation>) {
        Observable.create(ObservableOnSubscribe<FavoriteLocation> { emitter ->
            val favoriteLocation = FavoriteLocationDaoUtil(context).queryLastOne(userId)
            emitter.onNext(favoriteLocation!!)
            emitter.onComplete()
        })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun saveFavoriteLocation(
        context: Context,
        userId: Long?,
        defaultRoute: RouteEntity?
    ): FavoriteLocation? {

        val favoriteDao: FavoriteLocationDaoUtil = FavoriteLocationDaoUtil(context)

        // The existing record is looked up through queryByRouteId, passing the userId.
        val location = favoriteDao.queryByRouteId(userId)

        // This branch matches a record with the same user and the same province, city and county
        // as defaultRoute, and writes nothing. If location is null, the safe calls yield null, so
        // the branch also matches when userId and every defaultRoute field are null, and no record
        // is inserted.
        if (location?.userId == userId && location?.province == defaultRoute?.province &&
            location?.city == defaultRoute?.city && location?.county == defaultRoute?.county
        ) {
            L.d("same record")
        } else if (location == null) {
            //add record
            val selectLocation = FavoriteLocation()
            // The new record copies the location and route id from defaultRoute and is stamped
            // with the current time.
            with(selectLocation) {
                createTime = Date();
                this.userId = userId
                province = defaultRoute?.province
                city = defaultRoute?.city
                county = defaultRoute?.county
                routeId = defaultRoute?.id
            }
            favoriteDao.insertFavoriteLocation(selectLocation, userId)
        } else {
            //update record
            location.apply { createTime = Date() }
            // An update only refreshes createTime; the stored province, city and county are not
            // replaced with defaultRoute's. In all three cases the method then returns the DAO's
            // latest record for the user.
            favoriteDao.updateLocation(location)
        }
        //search the latest record
        return favoriteDao.queryLastOne(userId)
    }

    /**
     * load route url to start web activity by last location
     *
     * @param context Context
     * @param userId Long : userId
     * @param insuranceType String : 险种
     * @param operationType String : 业务类型
     * @return List<RouteEntity>
     */
    override fun loadRouteUrlWithLastLocation(
        context: Context?,
        userId: Long?,
        insuranceType: String,
        operationType: String
    ): List<RouteEntity> {

        // This stays null when context is null, which leads to an empty result.
        var favoriteLocation: FavoriteLocation? = null
        //find latest location, or use the default one when there is no user
        if (context != null) {
            val favoriteDao = FavoriteLocationDaoUtil(context)
            // When a user is known, that user's latest stored location is used; with no user, the
            // fixed default location is used.
            if (userId != null) {
                favoriteLocation = favoriteDao.queryLastOne(userId)
            } else {
                favoriteLocation = FavoriteLocation()
                favoriteLocation.province = "山东省"
                favoriteLocation.city = "德州市"
                favoriteLocation.county = "夏津县"
            }
        }

        // For example, a userId with no stored location gives a null favoriteLocation, and the
        // method returns an empty list.
        return if (favoriteLocation != null && favoriteLocation.province != null && favoriteLocation.city != null && favoriteLocation.county != null) {
            context?.run {
                RouteDaoUtil(this).queryRouteByLocation(
                    favoriteLocation.province!!,
                    favoriteLocation.city!!,
                    favoriteLocation.county!!,
                    insuranceType,
                    operationType
                )
            } ?: ArrayList()
        } else
            ArrayList()

    }

    /**
     * delete all route info
     *
     * @param context Context
     * @param userId Long
     */

    override fun deleteRouteInfoByUserId(context: Context?, userId: Long, routeId: Long?) {
        // Every route row is deleted, regardless of userId and routeId.
        context?.run {
            RouteDaoUtil(this).deleteAll()
        }
    }


}
