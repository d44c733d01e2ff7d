package com.calvatix.socialsecurity.xiajin.app.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.CategoryCardMenuBean;

/**
 * 服务菜单页广告条图片的Holder
 */
public class CategoryMenuBannerHolderView implements Holder<CategoryCardMenuBean.Banners> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, CategoryCardMenuBean.Banners data) {
        ImageLoaderUtil.getInstance().displayBannerImage(data.getUrl(), R.drawable.placeholder, imageView);
    }
}
