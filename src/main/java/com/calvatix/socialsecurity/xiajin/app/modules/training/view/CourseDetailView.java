/*
 * Callbacks for a course detail screen: receives one course, supplies a Context and shows errors.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;

public interface CourseDetailView {
    void showCourseDetail(CourseBean courseBean);

    Context loadContext();
    void showError(String message);
}
