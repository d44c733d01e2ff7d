/*
 * Pairs a group title with the list of Question entries shown under it; the list is null if the
 * JSON omits it.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 一组常见问题
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionItem {
    private String title;
    private List<Question> questionList;

    public String getTitle() {
        return title;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }
}
