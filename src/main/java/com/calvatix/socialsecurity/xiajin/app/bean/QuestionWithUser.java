/*
 * One feedback record the user has submitted, summarised for a list; Serializable so the record
 * can be handed on as a single object.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 用户的意见反馈记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionWithUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String content;
    private String questionCode;
    private String feedbackTime;
    /**
     * Reply and read state are strings from the JSON, so checks compare their text; either is null
     * when absent.
     */
    private String isReply;
    private String isRead;

    public Long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public String getIsReply() {
        return isReply;
    }

    public String getIsRead() {
        return isRead;
    }
}
