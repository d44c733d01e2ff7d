/*
 * Adapts CourseSchedulingBean nodes to a sectioned list: one constructor makes a titled header row
 * and the other makes an item row holding a node.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySection extends SectionEntity<CourseSchedulingBean> {
    public MySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MySection(CourseSchedulingBean t) {
        super(t);
    }
}
