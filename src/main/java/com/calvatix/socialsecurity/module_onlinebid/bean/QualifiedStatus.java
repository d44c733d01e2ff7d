/*
 * Read-only attribute id. TabDynamicFormFragment calls setQualified(true) on each
 * AttributeInfoBean whose attributeId appears in the loaded business's list of these.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 业务中需要的资格标签
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QualifiedStatus implements Serializable {
    private static final long serialVersionUID = -5402176829184617311L;

    private Long attributeId;

    public Long getAttributeId() {
        return attributeId;
    }
}
