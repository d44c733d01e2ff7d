/*
 * Carries one online business notice parsed from JSON, with id, title, content and creation time
 * as strings.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 网上业务通知
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OnlineBizNotify {
    private String id;
    private String title;
    private String content;
    private String createTime;
    /**
     * Read state is a string, so callers compare text values rather than test a boolean.
     */
    private String isRead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIsRead() {
        return isRead;
    }
}
