/*
 * Stores a user's favorite locations in a local greenDAO database through the shared DaoManager
 * singleton. The singleton is initialised with the given context when the util is built. Every
 * operation takes the manager's daoSession, runs one query or write, and then calls
 * closeConnection. insertFavoriteLocation calls queryByUserId and deleteLocation to trim old
 * records before inserting, and deleteByConditions calls queryByConditions to find its target.
 * Most methods catch exceptions, print them, and return an empty list, null, a blank
 * FavoriteLocation or false.
 */
package com.calvatix.dolphin.module_route.database.dao

import android.content.Context
import com.calvatix.dolphin.module_route.database.DaoManager
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocationDao
import com.calvatix.socialsecurity.module_common.util.log.L
import org.greenrobot.greendao.query.QueryBuilder

class FavoriteLocationDaoUtil(context: Context) {

    /**
     * init runs on the shared singleton every time a util is constructed, not once per process.
     */
    private val mManager: DaoManager = DaoManager.getInstance().apply {
        init(context)
    }

    /**
     * 查询所有常用地点
     *
     * @return
     */
    fun queryAll(): List<FavoriteLocation> {
        // Returns the records of every user, oldest createTime first. There is no try block here,
        // so query errors reach the caller.
        var routeList: List<FavoriteLocation> = mutableListOf()

        if (mManager != null && mManager.daoSession != null) {
            val queryBuilder: QueryBuilder<FavoriteLocation> = mManager.daoSession!!.queryBuilder(
                FavoriteLocation::class.java
            )
            routeList =
                queryBuilder.orderAsc(FavoriteLocationDao.Properties.CreateTime).list()
            mManager.closeConnection()
        }
        return routeList
    }

    /**
     * 根据用户id  查询 所有记录.
     */
    fun queryByUserId(userId: Long?): List<FavoriteLocation> {
        // Results come newest Id first, so the last element holds the smallest Id.
        var result: List<FavoriteLocation> = mutableListOf()
        try {
            if (mManager != null && mManager.daoSession != null) {
                val queryBuilder: QueryBuilder<FavoriteLocation> = mManager.daoSession!!.queryBuilder(
                    FavoriteLocation::class.java
                )
                //按Id 降序 排列
                result = queryBuilder
                        .where(
                            FavoriteLocationDao.Properties.UserId.eq(userId)
                        )
                        .orderDesc(FavoriteLocationDao.Properties.Id)
                        .list()
                mManager.closeConnection()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure the caller gets an empty list, the same as when the user has no
            // records.
            result = mutableListOf()
        }

        return result
    }

    /**
     * 保存 最新的记录
     *
     * @param location
     */
    fun insertFavoriteLocation(location: FavoriteLocation, userId: Long? = null): Boolean {
        var isSuccess = false
        try {
            L.i("$userId")
            // The cap and the same-county removal only run when userId is given; with a null
            // userId the location is inserted with no checks.
            if (userId != null) {
                val favoriteLocations = queryByUserId(userId)
                L.i("${favoriteLocations.size}")
                // Removes only the last element, which has the smallest Id. For example, with Ids
                // 9, 7 and 4 stored, 4 is deleted and 9 and 7 remain beside the new row. With five
                // stored rows, one deletion still leaves four.
                if (favoriteLocations.size >= 3) {
                    deleteLocation(favoriteLocations[favoriteLocations.size - 1])
                }
                //如果本地保存了相同的县 则删除后添加；否则直接保存
                for (f in favoriteLocations) {
                    // Comparing by toString makes two null counties match, since both become
                    // "null".
                    if (f.county.toString() == location.county.toString()) {
                        deleteLocation(f)
                    }
                }
            }

            location.let {
                //间接解决 添加相同的
                if (location.id != null) {
                    // Clearing the id makes the insert get a new key instead of reusing the key of
                    // a row that is already stored.
                    location.id = null
                }
            }
            if (mManager != null && mManager.daoSession != null) {
                // greenDAO's insert returns the new row id, and -1 counts as failure. If an
                // exception is caught below, isSuccess stays false.
                isSuccess = mManager.daoSession!!.insert(location) != -1L
                L.i("insertFavoriteLocation: $isSuccess-->${location.toString()}")
                mManager.closeConnection()
            } else {
                isSuccess = false
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isSuccess
    }

    /**
     * 根据用户id 查询 带线路ID的记录
     */
    fun queryByRouteId(userId: Long?): FavoriteLocation? {
        // The list is sorted newest createTime first, and each match overwrites result. The method
        // therefore returns the oldest record with a routeId. For example, with createTimes t3
        // (route 5), t2 (no route) and t1 (route 2), it returns the t1 record.
        var result: FavoriteLocation? = null
        if (userId != null) {
            try {
                if (mManager != null && mManager.daoSession != null) {

                    val favoriteLocations =
                        mManager.daoSession!!.queryBuilder(FavoriteLocation::class.java)
                                .where(
                                    FavoriteLocationDao.Properties.UserId.eq(userId)
                                )
                                .orderDesc(FavoriteLocationDao.Properties.CreateTime).list()
                    // The list is already loaded into memory, so the connection can be closed
                    // before it is scanned.
                    mManager.closeConnection()
                    if (!favoriteLocations.isEmpty()) {
                        favoriteLocations.forEach {
                            if (it.routeId != null) {
                                result = it
                            }
                        }
                        L.i("queryLastOne: ${favoriteLocations.size}")

                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * 用用户id查询，按创建时间降序排列后取最后一条记录
     */
    fun queryLastOne(userId: Long?): FavoriteLocation? {
        // The list is sorted newest createTime first, so the last element is the earliest created
        // record. This method never returns null: a null userId, no rows, or an error all give a
        // new empty FavoriteLocation, so callers must check its fields.
        var result: FavoriteLocation?
        try {
            if (userId != null && mManager != null && mManager.daoSession != null) {

                val favoriteLocations =
                    mManager.daoSession!!.queryBuilder(FavoriteLocation::class.java)
                            .where(
                                FavoriteLocationDao.Properties.UserId.eq(userId)
                            )
                            .orderDesc(FavoriteLocationDao.Properties.CreateTime).list()
                mManager.closeConnection()
                result =
                    if (favoriteLocations.isEmpty()) FavoriteLocation() else favoriteLocations[favoriteLocations.size - 1]
            } else {
                result = FavoriteLocation()
            }
        } catch (e: Exception) {
            result = FavoriteLocation()
            e.printStackTrace()
        }
        return result
    }

    /**
     * 删除对应的地址
     *
     * @param location
     */
    fun deleteLocation(location: FavoriteLocation): Boolean {
        var success = false
        try {
            // The id!! in the log throws for an entity that has no id. The exception is caught,
            // nothing is deleted, and the method returns false.
            L.i("deleteLocation: ${location.id!!}")
            if (mManager != null && mManager.daoSession != null) {
                mManager.daoSession!!.delete(location)
                success = true
                mManager.closeConnection()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return success
    }

    /**
     * 根据 对应字段update
     */
    fun updateLocation(favoriteLocation: FavoriteLocation): Boolean {
        var success = false
        try {
            if (mManager != null && mManager.daoSession != null) {
                mManager.daoSession!!.update(favoriteLocation)
                // Success only means update returned without throwing.
                success = true
                mManager.closeConnection()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return success
    }

    /**
     * 根据条件删除 常用地点
     *
     * @param userId   用户id
     * @param province 省
     * @param city     市
     * @param county   县
     */
    fun deleteByConditions(
        userId: Long,
        province: String?,
        city: String?,
        county: String?
    ) {
        // Deletes at most one record, the newest match by createTime, and does nothing when
        // nothing matches.
        val favoriteLocation = queryByConditions(userId, province, city, county)
        if (favoriteLocation != null) {
            try {
                deleteLocation(favoriteLocation)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 根据条件 查询唯一记录
     *
     * @param userId   用户id
     * @param province 省
     * @param city     市
     * @param county   县
     */
    fun queryByConditions(
        userId: Long,
        province: String?,
        city: String?,
        county: String?
    ): FavoriteLocation? {
        var favoriteLocation: FavoriteLocation? = null
        try {
            if (mManager != null && mManager.daoSession != null) {
                // The four where calls are combined with AND, and sorting newest createTime first
                // makes result[0] the most recent match.
                val result = mManager.daoSession!!.queryBuilder(
                    FavoriteLocation::class.java
                )
                        .where(
                            FavoriteLocationDao.Properties.UserId.eq(userId)
                        )
                        .where(
                            FavoriteLocationDao.Properties.Province.eq(province)
                        )
                        .where(
                            FavoriteLocationDao.Properties.City.eq(city)
                        )
                        .where(
                            FavoriteLocationDao.Properties.County.eq(county)
                        )
                        .orderDesc(FavoriteLocationDao.Properties.CreateTime).list()
                mManager.closeConnection()
                if (result != null && result.size > 0) {
                    favoriteLocation = result[0]
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return favoriteLocation
    }
}
