/*
 * Ties an attribute id and a relevance id to a list of AttributeInfoBean fields to be entered
 * again; TemplateBean holds a list of these.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 流程重新录入实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedefineBean implements Serializable {

    private static final long serialVersionUID = -7887584885032504350L;
    /**
     * 标签Id
     */
    private Long attributeId;

    /**
     * 标签关联
     */
    private Long relevanceId;

    /**
     * 标签信息
     */
    private List<AttributeInfoBean> redefineAttributeInfo;


    /**
     * No-arg constructor lets Jackson create the instance before applying setters.
     */
    public RedefineBean() {
        super();
    }

    /**
     * 标签ID
     */
    public Long getAttributeId() {
        // Wrapper Long, so an absent id stays null instead of 0.
        return attributeId;
    }

    public void setAttributeId(Long attributeId) {
        this.attributeId = attributeId;
    }

    /**
     * 标签关联
     */
    public Long getRelevanceId() {
        return relevanceId;
    }

    public void setRelevanceId(Long relevanceId) {
        this.relevanceId = relevanceId;
    }

    /**
     * 标签信息
     */
    public List<AttributeInfoBean> getRedefineAttributeInfo() {
        // Returns the stored list directly; its JSON key is redefineAttributeInfo.
        return redefineAttributeInfo;
    }

    public void setRedefineAttributeInfo(List<AttributeInfoBean> redefineAttributeInfo) {
        this.redefineAttributeInfo = redefineAttributeInfo;
    }
}
