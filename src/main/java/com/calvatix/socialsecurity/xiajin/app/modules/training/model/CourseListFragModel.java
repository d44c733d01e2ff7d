/*
 * Declares a course-list fetch whose query parameters come as a string-keyed map. The result is a
 * paged list of courses passed to the caller's Observer.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;

import io.reactivex.Observer;

public interface CourseListFragModel {
    void getCourseList(ArrayMap<String, Object> map, Observer<ResponseEntity<PageBean<CourseBean>>> next);
}
