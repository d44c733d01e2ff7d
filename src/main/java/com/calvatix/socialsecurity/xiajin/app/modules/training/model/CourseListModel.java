/*
 * Declares four independent asynchronous fetches for the course list screen: categories for an int
 * type, the user's sign info, a job dictionary, and banners for a parameter map. Each one delivers
 * its response envelope to its own Observer, and none depends on another's result.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.BannerBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCategoryBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSignBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.JobDicBean;

import io.reactivex.Observer;

import java.util.ArrayList;

public interface CourseListModel {

    /**
     * The type value is passed through as given; its meaning is set by the implementation.
     */
    void getCourseCategory(int type,Observer<ResponseEntity<ArrayList<CourseCategoryBean>>> next);

    void getCourseSignInfo(Observer<ResponseEntity<CourseSignBean>> next);

    void getDicInfo(Observer<ResponseEntity<JobDicBean>> next);

    void getBannerList(ArrayMap<String, Object> map,Observer<ResponseEntity<ArrayList<BannerBean>>> next);
}
