/*
 * Wraps catalog data as rows for a sectioned list adapter: header rows carry a whole
 * CourseCatalogBean under a title, and item rows carry one ResourceBean with its index.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CourseCatalogSection extends SectionEntity<CourseCatalogBean.ResourceBean> {

    /**
     * Only the item constructor sets this, so header rows keep 0.
     */
    public int index;
    /**
     * Only the header constructor sets this, so item rows keep null.
     */
    public CourseCatalogBean courseCatalogBean;

    public CourseCatalogSection(boolean isHeader, String header, CourseCatalogBean  courseCatalogBean) {
        super(isHeader, header);
        this.courseCatalogBean= courseCatalogBean;
    }

    public CourseCatalogSection(CourseCatalogBean.ResourceBean resourceBean, int index) {
        super(resourceBean);
        this.index = index;
    }
}
