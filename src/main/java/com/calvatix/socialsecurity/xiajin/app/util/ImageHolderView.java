/*
 * Banner page holder for BannerBean items: createView keeps the cropped ImageView it returns, and
 * UpdateUI fills that same view.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.BannerBean;

/**
 * 培训广告条图片的Holder
 */
public class ImageHolderView implements Holder<BannerBean> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean data) {
        // The image url goes to ImageLoaderUtil as it is, together with the placeholder resource.
        // data is dereferenced directly, so it must not be null.
        ImageLoaderUtil.getInstance().displayBannerImage(data.imgUrl, R.drawable.placeholder, imageView);
    }
}
