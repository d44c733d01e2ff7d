/*
 * greenDAO row with no constraint beyond its auto id, so several rows may share a templateId;
 * TemplateDaoUtil.findByTemplateId picks the one with the highest id.
 */
package com.calvatix.socialsecurity.module_onlinebid.database.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;

/**
 * 业务模板缓存记录：模板内容序列化保存在私有文件 fileName 中
 */
@Entity
public class TemplateEntity {

    /**
     * Null until inserted; the DAO then writes the new row id back through setId.
     */
    @Id(autoincrement = true)
    private Long id;
    private Long templateId;
    private String fileName;
    /**
     * Stored as epoch milliseconds in an INTEGER column.
     */
    private Date createTime;

    public TemplateEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
