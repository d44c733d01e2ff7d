package com.calvatix.socialsecurity.xiajin.app.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.BannerImage;

/**
 * 首页广告条图片的Holder
 */
public class MainBannerHolderView implements Holder<BannerImage> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerImage data) {
        ImageLoaderUtil.getInstance().displayBannerImage(data.getImageUrl(), R.drawable.placeholder, imageView);
    }
}
