/*
 * greenDAO entity for one RESOURCE_ENTITY row: a stored file path and two integer feature values.
 * Unlike CollectEntity, every field is boxed, so each one can be null and maps to a nullable
 * column. A CollectEntity points to a row here through resourceId.
 */
package com.calvatix.socialsecurity_recognize.database.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地资源文件：采集照片的路径及采集所用 sdk 的特征版本
 */
@Entity
public class ResourceEntity {

    /**
     * Autoincrement key that stays null until the DAO writes back the row id after an insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String resourcePath;
    private Integer featureKeyVersion;
    private Integer featureLevel;

    public ResourceEntity(Long id, String resourcePath, Integer featureKeyVersion, Integer featureLevel) {
        this.id = id;
        this.resourcePath = resourcePath;
        this.featureKeyVersion = featureKeyVersion;
        this.featureLevel = featureLevel;
    }

    public ResourceEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getResourcePath() {
        return this.resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public Integer getFeatureKeyVersion() {
        return this.featureKeyVersion;
    }

    public void setFeatureKeyVersion(Integer featureKeyVersion) {
        this.featureKeyVersion = featureKeyVersion;
    }

    public Integer getFeatureLevel() {
        return this.featureLevel;
    }

    public void setFeatureLevel(Integer featureLevel) {
        this.featureLevel = featureLevel;
    }
}
