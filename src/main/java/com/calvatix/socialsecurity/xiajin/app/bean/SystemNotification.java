/*
 * A system announcement with its content and release time, both kept as strings exactly as the
 * JSON gives them.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 系统公告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemNotification {
    private String content;
    private String releaseTime;

    public String getContent() {
        return content;
    }

    public String getReleaseTime() {
        return releaseTime;
    }
}
