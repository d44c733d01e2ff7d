/*
 * Renders one menu entry as a title, a remark line taken from getDescribe and an icon loaded
 * through ImageLoaderUtil, with bg_course_default shown while or instead of loading;
 * CategoryMenuAdapter uses it for each section's nested grid.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.util.ImageLoaderUtil;

import java.util.ArrayList;

public class CategoryMenuChildAdapter extends BaseQuickAdapter<CategoryCardMenuBean.CardMenus, BaseViewHolder> {
    public CategoryMenuChildAdapter(ArrayList<CategoryCardMenuBean.CardMenus> list) {
        super(R.layout.adapter_category_menu_child, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CategoryCardMenuBean.CardMenus cardMenus) {
        helper.setText(R.id.menu_title_tv, cardMenus.getName());
        helper.setText(R.id.menu_remark_tv, cardMenus.getDescribe());
        ImageLoaderUtil.getInstance().displayImage(cardMenus.getIcon()
                , R.drawable.bg_course_default, helper.<ImageView>getView(R.id.menu_img));
    }
}
