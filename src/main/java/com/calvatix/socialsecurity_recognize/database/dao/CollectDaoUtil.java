/*
 * Reads and writes collect records through the shared DaoManager session: inserting them, listing
 * a user's rows or only those with IsUpload 0, marking a resource's rows as uploaded, and deleting
 * by resource id or user id. Status methods return a Long, which is 1 when the work ran and -1
 * when no session was available or an exception was caught. The not-uploaded query and
 * updateToUpload share the flag values, 0 before upload and 1 after.
 */
package com.calvatix.socialsecurity_recognize.database.dao;

import android.content.Context;

import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity_recognize.database.DaoManager;
import com.calvatix.socialsecurity_recognize.database.entity.CollectEntity;
import com.calvatix.socialsecurity_recognize.database.entity.CollectEntityDao;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CollectDaoUtil {

    private DaoManager mManager;

    /**
     * Each instance calls init with this context and setDebug on the shared manager before any
     * query.
     */
    public CollectDaoUtil(Context context) {
        mManager = DaoManager.getInstance();
        mManager.init(context);
        mManager.setDebug();
    }

    public Long insertCollect(@NotNull CollectEntity entity) {
        // Holds what the session's insert returns; stays -1 if there is no session or insert
        // throws, and the exception is only printed.
        Long result = -1L;

        try {
            if (mManager != null && mManager.getDaoSession() != null) {
                result = mManager.getDaoSession().insert(entity);
                mManager.closeDaoSession();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * No try block here, so query errors reach the caller; deleteByUserId catches them. An empty
     * list comes back when no session exists.
     */
    public List<CollectEntity> findByUserId(long userId) {

        List<CollectEntity> list = new ArrayList<CollectEntity>();

        if (mManager != null && mManager.getDaoSession() != null) {
            list = mManager.getDaoSession().queryBuilder(CollectEntity.class)
                    .where(CollectEntityDao.Properties.UserId.eq(userId))
                    .list();
            mManager.closeDaoSession();
        }

        return list;
    }

    /**
     * Only rows still flagged 0, the value updateToUpload replaces with 1.
     */
    public List<CollectEntity> findHaveNotUploadByUserId(long userId) {

        List<CollectEntity> list = new ArrayList<CollectEntity>();

        if (mManager != null && mManager.getDaoSession() != null) {
            list = mManager.getDaoSession().queryBuilder(CollectEntity.class)
                    .where(CollectEntityDao.Properties.UserId.eq(userId), CollectEntityDao.Properties.IsUpload.eq(0))
                    .list();

            mManager.closeDaoSession();
        }

        return list;
    }

    /**
     * Returns 1 even when nothing matched. It returns -1 only when there is no session or the query
     * or a delete throws, and rows deleted before the failure stay deleted.
     */
    public Long deleteCollectByResourceId(long resourceId) {

        Long result = -1L;

        try {
            if (mManager != null && mManager.getDaoSession() != null) {
                // queryByResourceId lets its errors reach the catch below.
                List<CollectEntity> list = queryByResourceId(resourceId);
                for (CollectEntity c : list) {
                    L.d("delete collect " + c.getId());
                    mManager.getDaoSession().delete(c);
                }
                result = 1L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /** Throws what the query throws, unlike findByResourceId. */
    private List<CollectEntity> queryByResourceId(long resourceId) {
        return mManager.getDaoSession().queryBuilder(CollectEntity.class).where(CollectEntityDao.Properties.ResourceId.eq(resourceId)).list();
    }

    /**
     * Errors are printed and an empty list is returned, so an empty result can mean either no
     * match or a failure.
     */
    public List<CollectEntity> findByResourceId(long resourceId) {
        List<CollectEntity> list = new ArrayList<CollectEntity>();

        try {
            if (mManager != null && mManager.getDaoSession() != null) {
                list = queryByResourceId(resourceId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public Long updateToUpload(long resourceId) {

        Long result = -1L;

        try {
            if (mManager != null && mManager.getDaoSession() != null) {
                List<CollectEntity> list = queryByResourceId(resourceId);
                // Every row with this resource id gets IsUpload 1 and is written back, so
                // findHaveNotUploadByUserId no longer returns it; the result is 1 even when no row
                // matched.
                for (CollectEntity c : list) {
                    c.setIsUpload(1);
                    mManager.getDaoSession().update(c);
                }
                result = 1L;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        L.d("update upload :" + resourceId + ",result:" + result);
        return result;
    }

    /**
     * The boxed userId is unboxed for findByUserId inside the try, so a null id ends in -1. The
     * result is 1 even when the user has no rows.
     */
    public Long deleteByUserId(Long userId) {


        Long result = -1L;

        try {
            if (mManager != null && mManager.getDaoSession() != null) {

                List<CollectEntity> list = findByUserId(userId);

                for (CollectEntity c : list) {
                    L.d("delete collect id:" + c.getId() + ",userId :" + userId);
                    mManager.getDaoSession().delete(c);
                }
                result = 1L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
