/*
 * Callbacks for a course list screen, which receives four separate results: course categories,
 * course sign info, banner entries and job dictionary data. The screen also supplies a Context and
 * shows an error message when a load fails.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.BannerBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCategoryBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSignBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.JobDicBean;

import java.util.ArrayList;

public interface CourseListView {
    void showCourseCategory(ArrayList<CourseCategoryBean> categoryBeanList);
    void showCourseSignInfo(CourseSignBean courseSignBean);
    void showBannerList(ArrayList<BannerBean> bannerBeanList);
    void showDicInfo(JobDicBean jobDicBean);

    Context loadContext();
    void showError(String message);
}
