/*
 * Supplies the page views of an image banner: createView builds one centre-cropped ImageView and
 * keeps it in a field, and UpdateUI later fills that same view for a page, so createView must run
 * before UpdateUI on each instance.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.BannerImage;
import com.squareup.picasso.Picasso;

/**
 * 首页广告条图片的Holder: one ImageView per page, loaded from the banner's image url.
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
        // A null banner or an empty URL skips Picasso and shows the placeholder directly.
        if (data != null && !TextUtils.isEmpty(data.getImageUrl())) {
            Picasso.with(context).load(data.getImageUrl()).placeholder(R.drawable.placeholder).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.placeholder);
        }
    }
}
