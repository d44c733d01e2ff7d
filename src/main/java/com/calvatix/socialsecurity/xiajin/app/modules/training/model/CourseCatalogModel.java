/*
 * Declares one asynchronous fetch of a course's catalog by course id. A paged list of catalog
 * entries in a response envelope goes to the caller's Observer.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model;

import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCatalogBean;

import io.reactivex.Observer;

public interface CourseCatalogModel {

    void getCourseCatalog(String courseId,Observer<ResponseEntity<PageBean<CourseCatalogBean>>> next);

}
