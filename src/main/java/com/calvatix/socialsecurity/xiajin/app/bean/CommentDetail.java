/*
 * One reply in a feedback thread: its author, text, an optional attachment address and its
 * creation time.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 意见反馈回复
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentDetail {
    private String userName;
    private String content;
    private String url;
    /**
     * Boxed, so a missing time stays null rather than 0.
     */
    private Long createTime;

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public Long getCreateTime() {
        return createTime;
    }
}
