/*
 * Summary of one feedback thread as parsed from JSON, read-only through its getters. It is
 * Serializable with a fixed version id.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 意见反馈问题（会话）摘要
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String content;
    private String userName;
    /**
     * The times are boxed Longs and stay null when absent, so unboxing them into long throws.
     */
    private Long createTime;
    private Long lastModifyTime;
    /**
     * The primitive flags default to false when the response omits them.
     */
    private boolean work;
    private boolean mine;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getLastModifyTime() {
        return lastModifyTime;
    }

    public boolean isWork() {
        return work;
    }

    public boolean isMine() {
        return mine;
    }
}
