/*
 * Holds one reply to a question as Jackson reads it from JSON, with private fields reached through
 * getter and setter pairs. JSON properties with no matching field are skipped instead of failing
 * the read.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 功能描述：问题点赞评论
 */
@JsonIgnoreProperties(ignoreUnknown = true)//忽略在json字符串中存在，但是在java对象中不存在的属性
public class QuestionComments {


    /**
     * id : 5
     * revertContent : 请到社保局提供
     * questionId : 2
     * revertTime : 2017-07-03 12:01:28
     */

    private Long id;
    private String revertContent;
    /**
     * Long wrappers rather than long, so an id missing from the JSON stays null instead of reading
     * as 0.
     */
    private Long questionId;
    /**
     * Kept as the raw text the server sends; nothing here parses or checks its format.
     */
    private String revertTime;
    private String revertUserName;
    private Long revertUserId;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRevertContent() {
        return revertContent;
    }

    public void setRevertContent(String revertContent) {
        this.revertContent = revertContent;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public String getRevertTime() {
        return revertTime;
    }

    public void setRevertTime(String revertTime) {
        this.revertTime = revertTime;
    }

    public String getRevertUserName() {
        return revertUserName;
    }

    public void setRevertUserName(String revertUserName) {
        this.revertUserName = revertUserName;
    }

    public Long getRevertUserId() {
        return revertUserId;
    }

    public void setRevertUserId(Long revertUserId) {
        this.revertUserId = revertUserId;
    }

    @Override
    public String toString() {
        // The output is labelled ClassPojo rather than with the class name, and null fields print
        // as the word null through string concatenation.
        return "ClassPojo [id = "+id+", revertContent = "+revertContent+", questionId = "+questionId+", revertTime = "+revertTime+", revertUserName = "+revertUserName+", revertUserId = "+revertUserId+"]";
    }
}
