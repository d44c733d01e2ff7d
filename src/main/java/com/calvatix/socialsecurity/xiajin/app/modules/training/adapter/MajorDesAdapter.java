/*
 * Binds recommended-course rows: name, course count, enrollment count, an optional level label and
 * a rounded cover image. An extra section group shows on just one adapter position. The level
 * label's original style from the layout is kept in a view tag the first time a row shows a level.
 * Label names without a colour scheme of their own are restored to that style.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.util.ImageLoaderUtil;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;

import java.util.List;

public class MajorDesAdapter extends BaseQuickAdapter<CourseBean, BaseViewHolder> {
    public MajorDesAdapter(@Nullable List<CourseBean> dataList) {
        super(R.layout.adapter_recommend_course_item, dataList);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CourseBean info) {
        // Only the row at adapter position 1 shows the section group. Every other row hides it
        // explicitly, so a recycled row can't keep it visible.
        if(holder.getAdapterPosition() == 1 ) {
            holder.getView(R.id.section_group).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.section_group).setVisibility(View.GONE);
        }
        holder.setText(R.id.course_name_tv,info.name);
        // The numbers are shown with fixed suffix text; courseNum 5 shows as "5门课程".
        holder.setText(R.id.course_num_tv,info.courseNum + "门课程");
        holder.setText(R.id.study_num_tv,info.studyCount + "人已报名");
        TextView levelTv = holder.getView(R.id.level_tv);
        if(ValidatesUtil.isEmpty(info.levelName)) {
            // Only visibility changes here; the label's colours and any cached tag stay as they
            // were.
            levelTv.setVisibility(View.GONE);
        }else {
            // Only these three level names get their own background and text colour. Any other
            // name is still shown with the label's original style from the layout.
            if (levelTv.getTag(R.id.level_tv) == null) {
                // Captured only once per view, before any case below restyles it. A recycled view
                // therefore keeps the layout's original style, not a colour a later level applied.
                levelTv.setTag(R.id.level_tv, new Object[]{levelTv.getBackground(), levelTv.getTextColors()});
            }
            switch (info.levelName) {
                case "初级":
                    levelTv.setBackground(mContext.getDrawable(R.drawable.bg_course_level_primary_corner_shape));
                    levelTv.setTextColor(mContext.getResources().getColor(R.color.course_level_primary_text_color));
                    break;
                case "中级":
                    levelTv.setBackground(mContext.getDrawable(R.drawable.bg_course_level_middle_corner_shape));
                    levelTv.setTextColor(mContext.getResources().getColor(R.color.course_level_middle_text_color));
                    break;
                case "高级":
                    levelTv.setBackground(mContext.getDrawable(R.drawable.bg_course_level_high_corner_shape));
                    levelTv.setTextColor(mContext.getResources().getColor(R.color.course_level_high_text_color));
                    break;
                default:
                    // The tag was set just above, so it is present whenever this case runs.
                    Object[] levelDefaults = (Object[]) levelTv.getTag(R.id.level_tv);
                    levelTv.setBackground((Drawable) levelDefaults[0]);
                    levelTv.setTextColor((ColorStateList) levelDefaults[1]);
                    break;
            }
            levelTv.setText(info.levelName);
            levelTv.setVisibility(View.VISIBLE);
        }
        // Loads courseImage into a view with corner radius 10. bg_course_default is passed as the
        // placeholder drawable.
        ImageLoaderUtil.getInstance().displayRoundImage(info.courseImage, holder.getView(R.id.course_img), R.drawable.bg_course_default, 10f,mContext);
    }
}
