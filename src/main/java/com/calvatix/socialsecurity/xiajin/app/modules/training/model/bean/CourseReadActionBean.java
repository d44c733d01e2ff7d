/*
 * One study-progress record linking a user to a course, chapter and resource, decoded from JSON.
 * Progress arrives in mixed types: readPrecess is a boxed Integer, while readPercentage and
 * readValidPrecess are strings that need parsing.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseReadActionBean {

    public String id;
    public String userId;
    public String courseId;
    public String courseName;
    public String chapterId;
    public String chapterName;
    public String resourceId;
    public String resourceName;
    public Integer readPrecess;
    public String url;
    public String createTime;
    public String lastModifyTime;
    public String readTimeId;
    public String readPercentage;
    public String readValidPrecess;
}
