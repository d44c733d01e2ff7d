/*
 * Callbacks for a course test screen: receives one page of test entries, supplies a Context and
 * shows error messages.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseTestBean;

public interface CourseTestView {
    void showCourseTest(PageBean<CourseTestBean> courseTestBean);

    Context loadContext();
    void showError(String message);
}
