/*
 * Declares one fetch of a single course's details by id. The result is passed to the given
 * Observer.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;

import io.reactivex.Observer;

public interface MajorDetailModel {

    void getCourseDetail(String courseId,Observer<ResponseEntity<CourseBean>> next);

}
