/*
 * Inserts, finds and deletes template cache rows through the shared DaoManager session. Each
 * method gets the session, runs one statement and then closes the connection, so the next call
 * reopens it. A missing session or a thrown exception is printed where relevant and reported as
 * false or null.
 */
package com.calvatix.socialsecurity.module_onlinebid.database.dao

import android.content.Context
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.module_onlinebid.database.DaoManager
import com.calvatix.socialsecurity.module_onlinebid.database.entity.TemplateEntity
import com.calvatix.socialsecurity.module_onlinebid.database.entity.TemplateEntityDao

/**
 * Description : 业务模板缓存 数据库操作（模板内容在 FileUtil 写的文件里，这里只记 templateId 与文件名）
 */
class TemplateDaoUtil(context: Context?) {

    /**
     * Each new instance passes its context to the shared DaoManager, replacing the application
     * context stored there.
     */
    private val mManager: DaoManager = DaoManager.getInstance().apply {
        init(context)
    }

    /**
     * 插入一条模板缓存记录
     */
    fun insertTemplate(templateEntity: TemplateEntity): Boolean {
        var flag = false
        try {
            mManager.daoSession?.let {
                // The insert returns the new row id, and TemplateEntityDao.updateKeyAfterInsert
                // also writes that id back into templateEntity.
                flag = it.insert(templateEntity) != -1L
                L.i("insertTemplate: $flag-->${templateEntity.templateId}")
                mManager.closeConnection()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return flag
    }

    /**
     * 按模板ID查询缓存记录；同一模板存了多条时取最新插入的一条，没有则为 null
     */
    fun findByTemplateId(templateId: Long): TemplateEntity? {
        return try {
            mManager.daoSession?.let {
                // limit(1) keeps unique() from ever seeing more than one row, and unique() gives
                // null when no row matches.
                val entity = it.queryBuilder(TemplateEntity::class.java)
                    .where(TemplateEntityDao.Properties.TemplateId.eq(templateId))
                    .orderDesc(TemplateEntityDao.Properties.Id)
                    .limit(1)
                    .unique()
                mManager.closeConnection()
                entity
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed query also returns null, so callers cannot tell it from a template that was
            // never cached.
            null
        }
    }

    /**
     * 删除该模板ID的全部缓存记录
     */
    fun deteleTemplate(templateId: Long): Boolean {
        var flag = false
        try {
            mManager.daoSession?.let {
                it.queryBuilder(TemplateEntity::class.java)
                    .where(TemplateEntityDao.Properties.TemplateId.eq(templateId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()
                // True even when no row matched; only a missing session or an exception leaves it
                // false.
                flag = true
                mManager.closeConnection()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return flag
    }
}
