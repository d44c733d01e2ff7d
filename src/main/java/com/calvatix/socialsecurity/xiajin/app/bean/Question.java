/*
 * A single common question, also used as a feedback category, with an id, its display name, a type
 * and a path, read from JSON.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 常见问题（反馈类别）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Question {
    private Long id;
    private String questionName;
    private String type;
    private String path;

    public Long getId() {
        return id;
    }

    public String getQuestionName() {
        return questionName;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
