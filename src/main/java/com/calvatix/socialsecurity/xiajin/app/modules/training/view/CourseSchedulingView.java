/*
 * Callbacks for a course scheduling screen: receives a list of scheduling entries, supplies a
 * Context and shows error messages.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSchedulingBean;

import java.util.ArrayList;

public interface CourseSchedulingView {
    void showCourseScheduling(ArrayList<CourseSchedulingBean> list);

    Context loadContext();
    void showError(String message);
}
