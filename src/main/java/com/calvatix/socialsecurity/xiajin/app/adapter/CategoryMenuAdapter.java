/*
 * Shows one row per category section: the section title plus a nested two-column grid of that
 * section's menu entries, rendered by CategoryMenuChildAdapter. Each bind builds a fresh child
 * adapter and GridLayoutManager for the nested RecyclerView. Tapping a child entry passes that
 * entry's target type, target, name and target menus to BizUtil.doItemClickAction.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;
import com.calvatix.socialsecurity.xiajin.app.core.BizUtil;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;

import java.util.ArrayList;

public class CategoryMenuAdapter extends BaseQuickAdapter<CategoryCardMenuBean.CategoryContent, BaseViewHolder> {

    public CategoryMenuAdapter(ArrayList<CategoryCardMenuBean.CategoryContent> data){
        super(R.layout.adapter_category_menu,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CategoryCardMenuBean.CategoryContent item) {
        // Null sections are not bound.
        if(!ValidatesUtil.isNull(item)){
            helper.setText(R.id.category_chile_title_tv,item.getTitle());

            RecyclerView childRv = (RecyclerView) helper.getView(R.id.category_child_rv);
            final CategoryMenuChildAdapter  childAdapter = new CategoryMenuChildAdapter(item.getMenus());
            childRv.setAdapter(childAdapter);
            childRv.setLayoutManager(new GridLayoutManager(mContext,2));
            childRv.setHasFixedSize(true);
            // Nested scrolling is off so the grid moves with the outer list, and the cache size
            // equals the section's menu count, so that many off-screen child views can be kept;
            // getMenus() must not be null here.
            childRv.setNestedScrollingEnabled(false);
            childRv.setItemViewCacheSize(item.getMenus().size());
            childAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The position is an index into the same menus list handed to the child adapter,
                // so it picks the tapped entry.
                CategoryCardMenuBean.CardMenus cardMenus = item.getMenus().get(position);
                BizUtil.doItemClickAction(helper.itemView.getContext(), cardMenus.getTargetType(), cardMenus.getTarget(), cardMenus.getName(), cardMenus.getTargetMenus());
            });
        }
    }
}
