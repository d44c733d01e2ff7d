/*
 * One policy article as parsed from JSON. Its createTime is a string shown as received, unlike the
 * Long times of the feedback beans.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 政策法规
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LawsBean {
    private String title;
    private String content;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
