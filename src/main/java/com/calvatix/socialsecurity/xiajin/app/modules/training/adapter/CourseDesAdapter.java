/*
 * Lists CourseBean items with the adapter_course_des layout. Nothing is bound per item, so each
 * row shows the inflated layout whatever the bean holds.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;

import java.util.ArrayList;

/**
 * 课程介绍
 */

public class CourseDesAdapter extends BaseQuickAdapter<CourseBean,BaseViewHolder> {


    /**
     * @param data 内容
     */
    public CourseDesAdapter(@Nullable ArrayList<CourseBean> data) {
        super(R.layout.adapter_course_des,data);
    }

    /**
     * Leaves the row untouched, so a recycled row keeps the layout's own content.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, CourseBean item) {

    }
}
