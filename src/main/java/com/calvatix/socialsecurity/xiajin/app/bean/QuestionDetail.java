/*
 * Holds one feedback item in full: its text, code, evaluation status, attached image URLs and the
 * comment thread.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 意见反馈详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionDetail {
    private String questionContent;
    private String questionCode;
    private String evaluationStatus;
    /**
     * Both lists are null, not empty, when the JSON leaves them out, so callers check before
     * iterating.
     */
    private List<String> questionImageUrls;
    private List<QuestionComments> questionComments;

    public String getQuestionContent() {
        return questionContent;
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public String getEvaluationStatus() {
        return evaluationStatus;
    }

    public List<String> getQuestionImageUrls() {
        return questionImageUrls;
    }

    public List<QuestionComments> getQuestionComments() {
        return questionComments;
    }
}
