package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A course category: one tab of the course list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseCategoryBean {

    public String id;
    public String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
