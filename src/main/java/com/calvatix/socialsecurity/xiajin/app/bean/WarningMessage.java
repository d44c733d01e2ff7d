/*
 * A warning made of a title and content, tagged with a version string; all three fields are read
 * from JSON and have no setters.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 带版本的警告信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WarningMessage {
    private String version;
    private String title;
    private String content;

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
