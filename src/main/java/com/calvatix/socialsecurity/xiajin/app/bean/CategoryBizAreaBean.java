/*
 * One cascade option: label is shown, value identifies it, and children nest the same type to any
 * depth. A leaf's children is null, not empty, when the JSON omits it.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 业务区域（市、县）级联选项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryBizAreaBean {
    private String label;
    private String value;
    private ArrayList<CategoryBizAreaBean> children;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public ArrayList<CategoryBizAreaBean> getChildren() {
        return children;
    }
}
