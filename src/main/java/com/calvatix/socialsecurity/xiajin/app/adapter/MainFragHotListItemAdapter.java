/*
 * Binds each child of a hot entry to a text cell and toggles a right-side divider depending on the
 * cell's column.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.MainListBean;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;

import java.util.ArrayList;

public class MainFragHotListItemAdapter extends BaseQuickAdapter<MainListBean, BaseViewHolder> {


    public MainFragHotListItemAdapter(ArrayList<MainListBean> list) {
        super(R.layout.adapter_main_frag_new_list_item, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MainListBean item) {
        if (!ValidatesUtil.isNull(item)) {
            helper.setText(R.id.hot_item_tv, item.name);
            // In the two-column grid, even positions sit in the left column and show the divider,
            // while odd ones hide it: positions 0 and 2 show it, 1 and 3 do not.
            if ((helper.getAdapterPosition()) % 2 == 0){
                helper.getView(R.id.right_line).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.right_line).setVisibility(View.GONE);
            }
        }
    }

}
