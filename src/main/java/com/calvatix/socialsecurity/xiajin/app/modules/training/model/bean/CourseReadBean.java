/*
 * Groups the current, next and last reading records; any of the three stays null when the JSON
 * leaves it out.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseReadBean {

    public CourseReadActionBean currCourseReadAction;
    public CourseReadActionBean nextCourseReadAction;
    public CourseReadActionBean lastCourseReadAction;
}
