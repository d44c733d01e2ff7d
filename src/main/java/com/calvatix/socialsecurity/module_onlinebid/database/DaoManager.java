/*
 * Single process-wide holder of the template cache database session. init keeps the application
 * context, getDaoSession builds the DevOpenHelper and a session on first use after each close, and
 * closeConnection clears and drops both. getDaoSession and closeConnection are synchronized on the
 * instance, so an open and a close cannot interleave.
 */
package com.calvatix.socialsecurity.module_onlinebid.database;

import android.content.Context;

import com.calvatix.socialsecurity.module_onlinebid.database.entity.DaoMaster;
import com.calvatix.socialsecurity.module_onlinebid.database.entity.DaoSession;

/**
 * Opens the template cache database on demand. TemplateDaoUtil closes the connection after each
 * operation; the next getDaoSession() opens it again.
 */
public class DaoManager {
    private static final String DB_NAME = "online_template.db";
    private static final DaoManager INSTANCE = new DaoManager();

    private Context context;
    private DaoMaster.DevOpenHelper helper;
    private DaoSession daoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeping the application context means the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public synchronized DaoSession getDaoSession() {
        if (daoSession == null && context != null) {
            helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    public synchronized void closeConnection() {
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
