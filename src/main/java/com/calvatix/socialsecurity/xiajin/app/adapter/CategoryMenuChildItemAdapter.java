/*
 * Renders menu entries as list rows or grid cells, chosen once by the constructor flag, showing
 * each icon through ImageLoaderUtil and the entry name. The menu type set afterwards decides each
 * item's background: "concentrate" applies bg_corner_category_menu_item, and any other value
 * removes the background.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.util.ImageLoaderUtil;

import java.util.List;

/**
 * 分类菜单列表布局对应的recycle  adapter
 */
public class CategoryMenuChildItemAdapter extends BaseQuickAdapter<CategoryCardMenuBean.CardMenus, BaseViewHolder> {

    private String mMenuType;

    public CategoryMenuChildItemAdapter(@Nullable List<CategoryCardMenuBean.CardMenus> list, boolean isList) {
        // Both layouts must contain iv_cover and tv_title, because convert looks them up whatever
        // layout was chosen.
        super(isList ? R.layout.icon_text_list_item : R.layout.item_gridview, list);
    }

    /**
     * Does not notify the adapter, so items already bound keep their background until they are
     * bound again.
     */
    public void setMenuType(String menuType) {
        this.mMenuType = menuType;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CategoryCardMenuBean.CardMenus item) {
        ImageView imageView = helper.getView(R.id.iv_cover);
        ImageLoaderUtil.getInstance().displayImage(item.getIcon(), R.drawable.ic_category_menu_default, imageView);
        helper.setText(R.id.tv_title, item.getName());

        // Comparing from the literal side makes a null menu type fall to the else branch;
        // setBackgroundResource(0) clears any background, including one from the layout, and stops
        // a recycled view from keeping the concentrate background.
        if ("concentrate".equals(mMenuType)) {
            helper.itemView.setBackgroundResource(R.drawable.bg_corner_category_menu_item);
        } else {
            helper.itemView.setBackgroundResource(0);
        }
    }
}
