/*
 * Inserts, loads, updates and deletes single resource entities through the shared DaoManager
 * session, which the constructor initialises with the given context. The status methods return 1
 * on completion and -1 when no session is available or an exception was caught.
 */
package com.calvatix.socialsecurity_recognize.database.dao;

import android.content.Context;

import com.calvatix.socialsecurity_recognize.database.DaoManager;
import com.calvatix.socialsecurity_recognize.database.entity.ResourceEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResourceDaoUtil {
    private DaoManager mManager;

    public ResourceDaoUtil(Context context) {
        mManager = DaoManager.getInstance();
        mManager.init(context);
        mManager.setDebug();
    }


    public Long insertResource(@NotNull ResourceEntity entity) {
        // No try block, so an exception from insert reaches the caller; otherwise this returns
        // what insert gives, or -1 with no session.
        Long result = -1L;
        if (mManager != null && mManager.getDaoSession() != null) {
            result = mManager.getDaoSession().insert(entity);
            mManager.closeDaoSession();
        }

        return result;
    }

    public ResourceEntity findById(@Nullable Long id) {
        // Stays null when there is no session or the load throws.
        ResourceEntity en = null;
        try {
            if (mManager != null && mManager.getDaoSession() != null) {
                en = mManager.getDaoSession().load(ResourceEntity.class,id);

                mManager.closeConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return en;
    }

    public Long deleteResource(ResourceEntity entity) {
        Long result = -1L;
        try {
            if (mManager != null && mManager.getDaoSession() != null) {
                mManager.getDaoSession().delete(entity);
                mManager.closeDaoSession();
                // Set only after the delete and the session close both complete.
                result = 1L;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return result;
    }

    /**
     * Returns 1 once the update and the session close finish without throwing.
     */
    public Long updateRes(@NotNull ResourceEntity entity) {

        Long result = -1L;

        try {
            if (mManager != null && mManager.getDaoSession() != null) {
                mManager.getDaoSession().update(entity);
                mManager.closeDaoSession();
                result = 1L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
