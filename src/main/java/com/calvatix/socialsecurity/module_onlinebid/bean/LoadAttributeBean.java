/*
 * Read-only saved value of one attribute, parsed from JSON. TabDynamicFormFragment copies
 * attributeValue onto every AttributeInfoBean with the same attributeId, so the last matching
 * entry in a list wins.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 已保存业务中一条标签的值
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoadAttributeBean implements Serializable {
    private static final long serialVersionUID = 4460326129517640151L;

    private Long attributeId;
    private String attributeValue;

    public Long getAttributeId() {
        return attributeId;
    }

    public String getAttributeValue() {
        return attributeValue;
    }
}
