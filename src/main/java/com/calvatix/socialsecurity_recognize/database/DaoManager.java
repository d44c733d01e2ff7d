/*
 * Keeps one process-wide greenDAO setup for the local collection database. init stores the
 * context, and getDaoSession then opens the helper, the master and the session lazily, in that
 * order. The close methods drop these objects so that the next getDaoSession opens them again. The
 * session and connection methods are synchronized on the single instance, so calls from different
 * threads don't interleave.
 */
package com.calvatix.socialsecurity_recognize.database;

import android.content.Context;

import com.calvatix.socialsecurity_recognize.database.entity.DaoMaster;
import com.calvatix.socialsecurity_recognize.database.entity.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 采集数据库（待上传的采集照片）的打开与会话管理
 */
public class DaoManager {

    private static final String DB_NAME = "recognize_collect.db";

    private static final DaoManager manager = new DaoManager();

    private Context context;
    private DaoMaster.DevOpenHelper helper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        return manager;
    }

    public void init(Context context) {
        if (context != null) {
            // Only the application context is kept, so the singleton doesn't hold on to an
            // activity; a null argument leaves any earlier context in place.
            this.context = context.getApplicationContext();
        }
    }

    /**
     * 打开输出 sql 语句及其参数的日志
     */
    public void setDebug() {
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    /**
     * 没有 init 过 Context 时返回 null；关闭过的会话或连接在下次调用时重新打开
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                if (context == null) {
                    return null;
                }
                // DevOpenHelper drops and recreates every table when the schema version goes up.
                helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
                daoMaster = new DaoMaster(helper.getWritableDatabase());
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public synchronized void closeDaoSession() {
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
    }

    public synchronized void closeConnection() {
        closeDaoSession();
        if (helper != null) {
            helper.close();
            helper = null;
        }
        daoMaster = null;
    }
}
