/*
 * Declares one fetch of recommended courses with query parameters in a map. A paged course list is
 * delivered to the caller's Observer.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;

import io.reactivex.Observer;

public interface MajorDesModel {

    void getRecommendCourse(ArrayMap<String,Object> params,Observer<ResponseEntity<PageBean<CourseBean>>> next);
}
