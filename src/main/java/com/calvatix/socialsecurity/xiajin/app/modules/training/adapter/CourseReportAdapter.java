/*
 * Lists DicBean entries for course sign-up. Each row shows only the entry's dicValue in the
 * report_tv text view of layout_course_report_item.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.DicBean;

import java.util.List;

/**
 * 课程报名
 */
public class CourseReportAdapter extends BaseQuickAdapter<DicBean,BaseViewHolder> {

    public CourseReportAdapter(@Nullable List<DicBean> data) {
        super(R.layout.layout_course_report_item,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DicBean item) {
        // Other fields of the bean are ignored, so two entries with equal dicValue look the same.
        helper.setText(R.id.report_tv,item.dicValue);
    }
}
