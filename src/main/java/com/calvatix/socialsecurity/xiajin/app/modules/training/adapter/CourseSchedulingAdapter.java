/*
 * Shows course schedules grouped under text headers. Heads print the section header. Items print a
 * course's name, period count, sign-up count, an optional price and a cover image, all from the
 * CourseSchedulingBean inside each section.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseSchedulingBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.MySection;
import com.calvatix.socialsecurity.xiajin.app.util.DecimalUtils;
import com.calvatix.socialsecurity.xiajin.app.util.ImageLoaderUtil;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;

import java.util.List;

/**
 * @Description: 课程排期
 */

public class CourseSchedulingAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {



    /**
     * The list is raw, so its entries are expected to be MySection objects that carry either a
     * header or a bean.
     */
    public CourseSchedulingAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        helper.setText(R.id.section_tv,item.header);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MySection item) {

        // Item rows read every value from the bean in t.
        CourseSchedulingBean courseSchedulingBean = item.t;

        helper.setText(R.id.course_scheduling_name_tv,courseSchedulingBean.courseName);
        // A null period count shows 0课时. A count of 12 shows 12课时.
        helper.setText(R.id.course_scheduling_num_tv, (ValidatesUtil.isNull(courseSchedulingBean.sumPeriod)?"0":courseSchedulingBean.sumPeriod)+"课时");
        helper.setText(R.id.course_scheduling_study_tv,courseSchedulingBean.studyCount+"人已报名");

        //课程价格
        if(ValidatesUtil.isNull(courseSchedulingBean.defaultPrice)||courseSchedulingBean.defaultPrice.intValue()==0){
            // The price is hidden when it is null or its int value is 0. intValue drops the
            // fraction, so 0.5 is hidden too.
            helper.getView(R.id.course_scheduling_price_tv).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.course_scheduling_price_tv).setVisibility(View.VISIBLE);
            // The ¥ sign is prefixed. The price is turned to text with String.valueOf, then
            // DecimalUtils.formatDecimal formats it with argument 2.
            helper.setText(R.id.course_scheduling_price_tv, "\u00a5"+ DecimalUtils.formatDecimal(String.valueOf(courseSchedulingBean.defaultPrice), 2));
        }

        ImageView view = helper.getView(R.id.course_scheduling_img);
        // Loads the cover through ImageLoaderUtil, passing bg_course_default and the context.
        ImageLoaderUtil.getInstance().displayRoundImage(courseSchedulingBean.courseImage,view,R.drawable.bg_course_default,10,mContext);
    }


}
