/*
 * Mutable pair of attribute id and value for a submit request. TabDynamicFormFragment.submitInfo
 * builds one per form element with these setters and sends the list as attributeValueList.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

/**
 * 提交业务时的一条标签值
 */
public class AttributeSubmitBean {
    private Long attributeId;
    private String attributeValue;

    public Long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(Long attributeId) {
        this.attributeId = attributeId;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }
}
