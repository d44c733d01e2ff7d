/*
 * Binds each interaction entry to a row with a title, remark text and an icon loaded through the
 * image loader's rounded-image call.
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

public class MainFragInteractionItemAdapter extends BaseQuickAdapter<MainListBean, BaseViewHolder> {

    public MainFragInteractionItemAdapter(ArrayList<MainListBean> list) {
        super(R.layout.adapter_main_frag_interaction_item, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MainListBean item) {
        // Null entries are not bound.
        if (!ValidatesUtil.isNull(item)) {
            helper.setText(R.id.interaction_title_tv, item.name);
            helper.setText(R.id.interaction_remark_tv, item.remarks);
            // Passes the default drawable, a corner value of 10F and the adapter's context to
            // ImageLoaderUtil along with the icon address.
            ImageLoaderUtil.getInstance().displayRoundImage(item.icon, ((ImageView) helper.getView(R.id.interaction_img)),
                    R.drawable.bg_course_default, 10F, mContext);
        }
    }

}
