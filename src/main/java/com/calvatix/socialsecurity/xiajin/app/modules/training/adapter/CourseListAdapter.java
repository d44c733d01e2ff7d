/*
 * Fills one card per CourseBean with its name, course count, sign-up count, a level badge and a
 * cover image. The badge is styled per level name. Its first-seen style is cached on the view so
 * that recycled cards can be put back to the layout look.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseBean;
import com.calvatix.socialsecurity.xiajin.app.util.ImageLoaderUtil;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;

import java.util.ArrayList;

/**
 * 课程列表adapter
 */

public class CourseListAdapter extends BaseQuickAdapter<CourseBean,BaseViewHolder> {

    /**
     * @param data 数据
     */
    public CourseListAdapter(@Nullable ArrayList<CourseBean> data) {
        super(R.layout.adapter_course_item,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CourseBean item) {

        helper.setText(R.id.course_name_tv,item.name);
        // Counts are joined to fixed suffixes: courseNum 5 gives 5门课程 and studyCount 120 gives
        // 120人已报名.
        helper.setText(R.id.course_num_tv,item.courseNum+"门课程");
        helper.setText(R.id.study_num_tv,item.studyCount+"人已报名");

        TextView levelTv = helper.getView(R.id.level_tv);
        // An empty levelName hides the badge. Only 初级, 中级 and 高级 set their own background and
        // colour. Any other name gets the badge's original style from the layout.
        if (!ValidatesUtil.isEmpty(item.levelName)) {
            // Caches the badge's inflated background and text colours once per view, before any
            // level style overwrites them. The key is the badge's own id resource. A card styled
            // 初级 and later reused for an unknown level can then be restored from this tag.
            if (levelTv.getTag(R.id.level_tv) == null) {
                levelTv.setTag(R.id.level_tv, new Object[]{levelTv.getBackground(), levelTv.getTextColors()});
            }

            // A switch on a String compares with equals. A level name must match one of the three
            // exactly, including characters and spacing.
            switch (item.levelName) {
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
                    // The tag is set a few lines above whenever the name is non-empty, so the cast
                    // finds the cached pair here.
                    Object[] levelDefaults = (Object[]) levelTv.getTag(R.id.level_tv);
                    levelTv.setBackground((Drawable) levelDefaults[0]);
                    levelTv.setTextColor((ColorStateList) levelDefaults[1]);
                    break;
            }

            levelTv.setText(item.levelName);
            levelTv.setVisibility(View.VISIBLE);
        }else {
            // Hiding leaves the cached style on the view for the next bind that shows the badge.
            levelTv.setVisibility(View.GONE);
        }

        ImageView courseImg = helper.getView(R.id.course_img);

        // Loads courseImage into the card's image view through ImageLoaderUtil, passing
        // bg_course_default and the context.
        ImageLoaderUtil.getInstance().displayRoundImage(item.courseImage,courseImg,R.drawable.bg_course_default,10,mContext);

    }

}
