/*
 * Binds each hot entry to a row with a title, an icon and a nested two-column grid of the entry's
 * children. Tapping a child runs that child's action through BizUtil.doItemClickAction, and
 * tapping the title runs the entry's own action. The cells of the nested grid and their dividers
 * are drawn by MainFragHotListItemAdapter.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.MainListBean;
import com.calvatix.socialsecurity.xiajin.app.core.BizUtil;
import com.calvatix.socialsecurity.xiajin.app.util.ImageLoaderUtil;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;

import java.util.ArrayList;

public class MainFragHotItemAdapter extends BaseQuickAdapter<MainListBean, BaseViewHolder> {


    public MainFragHotItemAdapter(ArrayList<MainListBean> list) {
        super(R.layout.adapter_main_frag_hot_item, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MainListBean item) {
        if (!ValidatesUtil.isNull(item)) {
            helper.setText(R.id.hot_title_tv, item.name);
            ImageLoaderUtil.getInstance().displayImage(item.icon, R.drawable.bg_course_default, ((ImageView) helper.getView(R.id.hot_img)));
            // A fresh nested adapter replaces the old one on every bind; item.children must be
            // non-null since its size is read for the view cache.
            RecyclerView recyclerView = helper.getView(R.id.hot_rv);
            MainFragHotListItemAdapter adapter = new MainFragHotListItemAdapter(item.children);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemViewCacheSize(item.children.size());

            // The lambda reads item.children of the entry bound here, so a tap position maps to
            // that entry's children.
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                MainListBean data = item.children.get(position);
                BizUtil.doItemClickAction(mContext, data.action, data.url, data.name, null);
            });

            // Set on every bind so a reused row always runs the action of the entry it currently
            // shows.
            helper.getView(R.id.hot_title_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BizUtil.doItemClickAction(mContext, item.action, item.url, item.name, null);
                }
            });
        }
    }

}
