/*
 * Callbacks for a major description screen: receives recommended courses, supplies a Context and
 * shows error messages.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;

import java.util.ArrayList;

public interface MajorDesView {
    void showRecommendCourse(ArrayList<CourseBean> list);

    Context loadContext();
    void showError(String message);
}
