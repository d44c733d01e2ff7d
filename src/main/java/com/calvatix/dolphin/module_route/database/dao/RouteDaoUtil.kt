/*
 * Caches route records in the local greenDAO database through the same DaoManager singleton, which
 * is initialised on construction. Each method checks daoSession, runs one read or write, and then
 * calls closeConnection. When there is no session, methods return false, null or an empty list.
 * Most of them catch exceptions and fall back to these same values, but insertRoute and queryAll
 * let exceptions reach the caller.
 */
package com.calvatix.dolphin.module_route.database.dao

import android.content.Context
import com.calvatix.dolphin.module_route.database.DaoManager
import com.calvatix.dolphin.module_route.database.entity.RouteEntity
import com.calvatix.dolphin.module_route.database.entity.RouteEntityDao
import com.calvatix.socialsecurity.module_common.util.log.L

/**
 * Description : 线路 数据库操作
 */
class RouteDaoUtil(context: Context) {

    private val mManager: DaoManager = DaoManager.getInstance().apply {
        init(context)
    }


    /**
     * 插入单条线路数据
     *
     * @param routeEntity
     */
    fun insertRoute(routeEntity: RouteEntity): Boolean {
        // insert returns the new row id, and -1 counts as failure. Exceptions are not caught here.
        var flag = false
        if (mManager != null && mManager.daoSession != null) {
            flag = mManager.daoSession!!.insert(routeEntity) != -1L
            L.i("insertRoute: $flag-->${routeEntity.toString()}")
            mManager.closeConnection()
        }
        return flag
    }


    /**
     * 插入多条数据
     *
     * @param routeList
     */
    fun insertMultiRoute(routeList: List<RouteEntity>): Boolean {
        var flag = false
        try {
            if (mManager != null && mManager.daoSession != null) {
                // All rows are written inside one transaction. insertOrReplace overwrites any row
                // whose key already exists, so if two entities share a key, the later one in the
                // list is kept. An empty list still returns true.
                mManager.daoSession!!.runInTx {
                    for (route in routeList) {
                        mManager.daoSession!!.insertOrReplace(route)
                    }
                }
                flag = true
                mManager.closeConnection()
            } else {
                flag = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return flag
    }


    /**
     * 根据Id  查询 唯一路线
     */
    fun queryRouteById(key: Long): RouteEntity? {
        // Loads by primary key, and returns null when no row exists, when there is no session, or
        // when loading fails.
        var routeEntity: RouteEntity?
        try {
            if (mManager != null && mManager.daoSession != null) {
                routeEntity = mManager.daoSession!!.load(RouteEntity::class.java, key)
                L.i("queryRouteById: ${if (routeEntity == null) "" else routeEntity.id}")
                mManager.closeConnection()
            } else {
                routeEntity = null
            }

        } catch (e: Exception) {
            routeEntity = null
            e.printStackTrace()
        }

        return routeEntity
    }

    /**
     * 根据条件  查询  线路
     *
     * @param sql ...
     * @return 查询的结果
     */
    fun queryRouteByNativeSql(sql: String, conditions: Array<String>): List<RouteEntity> {
        var routeList: List<RouteEntity>
        try {
            if (mManager != null && mManager.daoSession != null) {
                // greenDAO appends sql to the entity's SELECT as the WHERE part, and binds the
                // conditions to its ? placeholders in order.
                routeList =
                    mManager.daoSession!!.queryRaw<RouteEntity, Long>(
                        RouteEntity::class.java,
                        sql,
                        *conditions
                    )
                mManager.closeConnection()
            } else {
                routeList = mutableListOf()
            }

        } catch (e: Exception) {
            routeList = mutableListOf()
            e.printStackTrace()
        }
        return routeList
    }

    /**
     * 根据地点检索   查询路线
     */
    fun queryRouteByLocation(
        province: String,
        city: String,
        county: String,
        insuranceType: String,
        operationType: String
    ): List<RouteEntity> {
        return try {
            if (mManager != null && mManager.daoSession != null) {
                // Filters on province, city and county combined with AND. Only these three columns
                // narrow the result.
                val query = mManager.daoSession!!.queryBuilder(RouteEntity::class.java).where(
                    RouteEntityDao.Properties.Province.eq(province),
                    RouteEntityDao.Properties.City.eq(city),
                    RouteEntityDao.Properties.County.eq(county)
                ).list()
                mManager.closeConnection()
                // Returns from inside try, so the list reaches the caller once the connection is
                // closed.
                return query
            } else {
                mutableListOf()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mutableListOf()
        }
    }

    /**
     * 查询所有线路
     *
     * @return
     */
    fun queryAll(): List<RouteEntity> {
        var routeList: List<RouteEntity>
        if (mManager != null && mManager.daoSession != null) {
            // Loads every cached route without a try block, so database errors reach the caller.
            routeList = mManager.daoSession!!.loadAll<RouteEntity, Long>(RouteEntity::class.java)
            mManager.closeConnection()
        } else {
            routeList = mutableListOf()
        }
        return routeList
    }

    /**
     * Description:删除所有缓存线路
     */
    fun deleteAll(): Boolean {
        var flag = false
        try {
            if (mManager != null && mManager.daoSession != null) {
                // Removes every cached route. true only means no exception occurred.
                mManager.daoSession!!.deleteAll(RouteEntity::class.java)
                flag = true
                mManager.closeConnection()
            } else {
                flag = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return flag
    }


    /**
     * 根据 行政区划 查询所有RouteEntity
     */
    fun queryRouteByPlace(province: String?, city: String?, county: String?): List<RouteEntity> {
        var routeList: List<RouteEntity>
        try {
            if (mManager != null && mManager.daoSession != null) {
                // Uses the same three-column AND filter as queryRouteByLocation, but accepts null
                // parts and returns an empty list on failure.
                routeList = mManager.daoSession!!.queryBuilder(RouteEntity::class.java).where(
                    RouteEntityDao.Properties.Province.eq(province),
                    RouteEntityDao.Properties.City.eq(city),
                    RouteEntityDao.Properties.County.eq(county)
                ).list()
                mManager.closeConnection()
            } else {
                routeList = mutableListOf()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            routeList = mutableListOf()
        }

        return routeList
    }
}
