/*
 * Binds each entry of the new section to a cell showing its name as title and its remarks text,
 * with no image.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.MainListBean;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;

import java.util.ArrayList;

public class MainFragNewItemAdapter extends BaseQuickAdapter<MainListBean, BaseViewHolder> {


    public MainFragNewItemAdapter(ArrayList<MainListBean> list) {
        super(R.layout.adapter_main_frag_new_item, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MainListBean item) {
        // Null entries skip binding; click handling comes from the listener MainFragAdapter sets
        // on this adapter.
        if (!ValidatesUtil.isNull(item)) {
            helper.setText(R.id.new_title_tv, item.name);
            helper.setText(R.id.new_remark_tv, item.remarks);
        }
    }

}
