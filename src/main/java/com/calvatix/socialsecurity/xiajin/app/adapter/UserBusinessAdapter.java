/*
 * Lists UserBusinessBean items with BaseQuickAdapter. The base class inflates
 * adapter_user_business for each row and calls convert, which fills only the business name text.
 * No click handling is set here.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.UserBusinessBean;

import java.util.ArrayList;

public class UserBusinessAdapter extends BaseQuickAdapter<UserBusinessBean, BaseViewHolder> {

    public UserBusinessAdapter(ArrayList<UserBusinessBean> arrayList) {
        super(R.layout.adapter_user_business, arrayList);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, UserBusinessBean userBusinessBean) {
        baseViewHolder.setText(R.id.business_name_tv, userBusinessBean.name);

    }

}
