/*
 * Declares one fetch of a course's schedule entries by course id. The list is delivered to the
 * given Observer.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSchedulingBean;

import io.reactivex.Observer;

import java.util.ArrayList;

public interface CourseSchedulingModel {
    void getCourseScheduling(String courseId, Observer<ResponseEntity<ArrayList<CourseSchedulingBean>>> next);
}
