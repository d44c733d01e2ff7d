/*
 * Groups the attribute fields shown under one tab, together with the tab's name and a defaultOpen
 * flag kept as text rather than as a boolean. Its list holds Serializable AttributeInfoBean items.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 节点标签组
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeTabBean implements Serializable {
    private static final long serialVersionUID = 6714812279908821035L;

    /**
     * tab组名
     */

    private String tabName;

    /**
     * 是否默认展示
     */
    private String defaultOpen;

    /**
     * 标签列表
     */
    private List<AttributeInfoBean> attributeInfos;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * Returns the raw string with no parsing to true or false, so callers compare the text.
     */
    public String getDefaultOpen() {
        return defaultOpen;
    }

    public void setDefaultOpen(String defaultOpen) {
        this.defaultOpen = defaultOpen;
    }

    public List<AttributeInfoBean> getAttributeInfos() {
        return attributeInfos;
    }

    public void setAttributeInfos(List<AttributeInfoBean> attributeInfos) {
        this.attributeInfos = attributeInfos;
    }
}
