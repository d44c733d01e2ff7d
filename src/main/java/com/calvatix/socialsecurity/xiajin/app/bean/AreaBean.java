/*
 * Holds one area node as parsed from JSON. It links to its parent by parentId rather than holding
 * child lists, so a tree is rebuilt by matching each parentId to an id.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 地域（省、市、县、乡镇……）树的节点
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AreaBean {
    /**
     * The ids are boxed Longs that stay null when missing. Compare them with equals, since == on
     * Long compares references outside the small cached range.
     */
    private Long id;
    private String name;
    private String groupName;
    private String groupType;
    private Long parentId;
    private Long isDelete;
    private String groupClass;
    private String groupCode;
    /**
     * sortId is a string, so ordering by it is textual: "10" sorts before "9".
     */
    private String sortId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getIsDelete() {
        return isDelete;
    }

    public String getGroupClass() {
        return groupClass;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getSortId() {
        return sortId;
    }
}
