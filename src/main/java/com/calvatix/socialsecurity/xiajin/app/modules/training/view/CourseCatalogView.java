/*
 * Callbacks through which a course catalog screen receives one page of catalog entries, supplies a
 * Context and shows an error message.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCatalogBean;

public interface CourseCatalogView {
    void showCourseCatalog(PageBean<CourseCatalogBean> courseCatalogBean);

    Context loadContext();
    void showError(String message);
}
