/*
 * greenDAO entity for one COLLECT_ENTITY row: a user id, the id of a ResourceEntity row and an
 * upload flag. The key starts null, and the DAO fills it in after an insert.
 */
package com.calvatix.socialsecurity_recognize.database.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地采集记录：一张采集照片（resourceId 指向 ResourceEntity）等待上传，isUpload 0 未上传 / 1 已上传
 */
@Entity
public class CollectEntity {

    /**
     * Boxed Long so that null can mean the row has not been inserted yet; SQLite assigns the
     * value.
     */
    @Id(autoincrement = true)
    private Long id;
    private long userId;
    private long resourceId;
    private int isUpload;

    public CollectEntity(Long id, long userId, long resourceId, int isUpload) {
        this.id = id;
        this.userId = userId;
        this.resourceId = resourceId;
        this.isUpload = isUpload;
    }

    public CollectEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getResourceId() {
        return this.resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public int getIsUpload() {
        return this.isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }
}
