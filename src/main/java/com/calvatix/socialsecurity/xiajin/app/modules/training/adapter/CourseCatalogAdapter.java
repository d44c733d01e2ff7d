/*
 * Shows a course catalog as sections. Head rows print the catalog name. Item rows describe one
 * video each, or show a plain placeholder row when the item's id is empty. The host passes an
 * adapter position to setSelectedPosition. Each later bind of that row colours its texts, shows an
 * animated marker and hides the message line. Heads and items share the one data list given to the
 * constructor, so positions count head rows as well.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseCatalogSection;
import com.calvatix.socialsecurity.xiajin.app.util.ImageLoaderUtil;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;

import java.util.ArrayList;

/**
 * 课程目录adapter
 */

public class CourseCatalogAdapter extends BaseSectionQuickAdapter<CourseCatalogSection, BaseViewHolder> {

    /**
     * -5 matches no adapter position, so no row is highlighted until a position is set.
     */
    private int selectedPosition = -5;

    /**
     * @param layoutResId       layout
     * @param sectionHeadResId  头布局layout
     * @param data              数据
     */
    public CourseCatalogAdapter(int layoutResId, int sectionHeadResId, ArrayList<CourseCatalogSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    /**
     * Only stores the value. Rows already on screen change their look only when they are bound
     * again, so the caller has to notify the adapter afterwards.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition=selectedPosition;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CourseCatalogSection item) {
        helper.setText(R.id.catalog_name_tv, item.courseCatalogBean.name);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CourseCatalogSection item) {

        TextView notVideoTv = helper.getView(R.id.not_video_tv);
        TextView videoNameTv = helper.getView(R.id.video_name_tv);
        TextView courseMsgTv = helper.getView(R.id.course_msg);
        TextView videoTimeTv = helper.getView(R.id.video_time_tv);
        TextView videoPercentageTv = helper.getView(R.id.video_percentage_tv);
        ImageView videoSelectImg = helper.getView(R.id.video_select_img);
        // Views are recycled, so each branch sets the visibility of every view. A non-empty id
        // marks a video entry.
        if (!ValidatesUtil.isEmpty(item.t.id)) {
            notVideoTv.setVisibility(View.GONE);
            videoNameTv.setVisibility(View.VISIBLE);
            courseMsgTv.setVisibility(View.VISIBLE);
            videoTimeTv.setVisibility(View.VISIBLE);
            videoPercentageTv.setVisibility(View.VISIBLE);
            // The name is prefixed with the item's index: index 3 and name Intro give 3.Intro.
            videoNameTv.setText(item.index + "." + item.t.name);
            videoTimeTv.setText(item.t.length);
            // A null percentage shows 无观看记录. Otherwise a value of 45 becomes 已观看45%.
            if (!ValidatesUtil.isNull(item.t.readPercentage)) {
                videoPercentageTv.setText("已观看" + item.t.readPercentage + "%");
            } else {
                videoPercentageTv.setText("无观看记录");
            }
        }else {
            notVideoTv.setVisibility(View.VISIBLE);
            videoNameTv.setVisibility(View.GONE);
            courseMsgTv.setVisibility(View.GONE);
            videoTimeTv.setVisibility(View.GONE);
            videoPercentageTv.setVisibility(View.GONE);
        }

        // getAdapterPosition counts head rows, so the first item under the first head is position
        // 1. The else branch restores colours and the message line because a recycled view may
        // still carry the highlighted look.
        if(selectedPosition == helper.getAdapterPosition()){
            videoNameTv.setTextColor(mContext.getResources().getColor(R.color.course_level_primary_text_color));
            videoTimeTv.setTextColor(mContext.getResources().getColor(R.color.course_level_primary_text_color));
            videoPercentageTv.setTextColor(mContext.getResources().getColor(R.color.course_level_primary_text_color));
            ImageLoaderUtil.getInstance().displayGif(R.drawable.ic_video_select,R.drawable.placeholder,videoSelectImg);
            // The selected row hides the message line even for a video entry. The animated GIF
            // marker takes its place.
            courseMsgTv.setVisibility(View.GONE);
            videoSelectImg.setVisibility(View.VISIBLE);
        }else {
            videoNameTv.setTextColor(mContext.getResources().getColor(R.color.course_detail_catalog_name_color));
            videoTimeTv.setTextColor(mContext.getResources().getColor(R.color.course_detail_catalog_name_color));
            videoPercentageTv.setTextColor(mContext.getResources().getColor(R.color.course_detail_catalog_name_color));
            // The message line returns only for video entries, so placeholder rows never show it.
            if (!ValidatesUtil.isEmpty(item.t.id)) {
                courseMsgTv.setVisibility(View.VISIBLE);
            }else {
                courseMsgTv.setVisibility(View.GONE);
            }
            videoSelectImg.setVisibility(View.GONE);
        }
    }
}
