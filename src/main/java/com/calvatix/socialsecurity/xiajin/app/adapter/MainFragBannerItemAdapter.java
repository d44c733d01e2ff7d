/*
 * Binds each channel entry of the banner grid to a cell showing its name and its icon, passing a
 * default drawable to the image loader.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.MainListBean;
import com.calvatix.socialsecurity.xiajin.app.util.ImageLoaderUtil;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;

import java.util.ArrayList;

public class MainFragBannerItemAdapter extends BaseQuickAdapter<MainListBean, BaseViewHolder> {


    public MainFragBannerItemAdapter(ArrayList<MainListBean> list) {
        super(R.layout.adapter_main_frag_banner_item, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MainListBean item) {
        // Null entries skip binding entirely, so nothing is written into that cell.
        if (!ValidatesUtil.isNull(item)) {
            helper.setText(R.id.channel_tv, item.name);
            ImageLoaderUtil.getInstance().displayImage(item.icon, R.drawable.bg_course_default, ((ImageView) helper.getView(R.id.channel_img)));
        }
    }

}
