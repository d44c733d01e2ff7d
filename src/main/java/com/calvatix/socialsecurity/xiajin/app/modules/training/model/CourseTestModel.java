/*
 * Declares one fetch of chapter tests with parameters in a map. The result is a paged list, the
 * data that CourseTestAdapter renders.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseTestBean;

import io.reactivex.Observer;

public interface CourseTestModel {

    void getCourseTest(ArrayMap<String, Object> arrayMap,Observer<ResponseEntity<PageBean<CourseTestBean>>> next);
}
