/*
 * Wraps Glide requests, made through GlideApp, so a screen can load an image into an ImageView
 * with one call. Each method starts a request bound to the target view's own context and sets a
 * placeholder resource. It then adds one display variant: fit-center banners, GIFs with disk
 * caching off, circular crops, or center-cropped images with rounded corners and a cross-fade. The
 * class keeps no state of its own, so the lazily created singleton only gives callers a shared
 * handle.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.calvatix.socialsecurity.xiajin.app.manager.GlideApp;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoaderUtil {
    /**
     * Created on first use by getInstance and never replaced afterwards.
     */
    private static ImageLoaderUtil mInstance;

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists, and
     * the inner test under the class lock stops two threads that both saw null from each building
     * one.
     */
    public static ImageLoaderUtil getInstance() {
        if (mInstance == null) {
            synchronized (ImageLoaderUtil.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoaderUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ImageLoaderUtil() {
    }

    /**
     * @param uri              图片来源地址
     * @param image            展示控件
     * @param defaultImgResId  占位图片
     */
    public void displayImage(String uri, int defaultImgResId, ImageView image) {

        // Glide ties the request to the lifecycle of the view's context, and the placeholder shows
        // until the load completes or fails.
        GlideApp.with(image.getContext()).load(uri).placeholder(defaultImgResId).into(image);
    }


    /**
     * @param uri       图片来源地址
     * @param image     展示控件
     * @param holder    占位图片
     */
    public void displayBannerImage(String uri, int holder, ImageView image) {
        // fitCenter scales the whole picture to fit inside the view and keeps its aspect ratio, so
        // no part of a banner is cropped.
        GlideApp.with(image.getContext()).load(uri).placeholder(holder).fitCenter().into(image);
    }

    /**
     * gif加载
     */
    public void displayGif(int res, int holder, ImageView iv) {
        // asGif forces GIF decoding of the resource, and ARGB_8888 keeps full colour.
        // DiskCacheStrategy.NONE means decoded data is not written to disk.
        GlideApp.with(iv.getContext())
                .asGif()
                .load(res)
                .placeholder(holder)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv);
    }

    /**
     * gif加载
     */
    public void displayGif(String url, int holder, ImageView iv) {
        // Unlike the resource overload there is no asGif, so Glide chooses the decoder from the
        // downloaded data. With the disk cache off, the URL is fetched again whenever the memory
        // cache misses.
        GlideApp.with(iv.getContext())
                .load(url)
                .placeholder(holder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv);
    }


    public void displayBannerImage(int res, int holder, ImageView iv) {
        GlideApp.with(iv.getContext()).load(res).placeholder(holder).fitCenter().into(iv);
    }

    /**
     * @param uri       图片来源地址
     * @param holder    占位图片
     * @param image     展示控件
     */
    public void displayRoundImage(String uri, int holder, ImageView image) {

        // circleCrop cuts the largest centred circle out of the image.
        RequestOptions circleCrop = new RequestOptions().circleCrop();
        GlideApp
                .with(image.getContext())
                .load(uri)
                .placeholder(holder)
                .apply(circleCrop)
                .into(image);
    }
    /**
     * @param uri       图片来源地址
     * @param holder    占位图片
     * @param image     展示控件
     */
    public void displayCircleImage(String uri, int holder, ImageView image) {
        GlideApp
                .with(image.getContext())
                .load(uri)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(holder)
                .into(image);
    }

    public void displayRoundImage(String uri, ImageView image, int holder, float round, Context context) {
        // The fade lasts 300 ms. With cross-fade enabled, the placeholder fades out while the
        // loaded image fades in.
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory
                .Builder(300)
                .setCrossFadeEnabled(true)
                .build();
        // round is in dp and is turned into pixels by Utils.dip2px with the given context, which
        // is used for nothing else. Inside MultiTransformation, CenterCrop runs first, so the
        // corners are cut from the bitmap that already fills the view. The 0 is the margin.
        GlideApp
                .with(image.getContext())
                .load(uri)
                .placeholder(holder)
                .centerCrop()
                .transition(DrawableTransitionOptions.with(factory))
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(),
                        new RoundedCornersTransformation(Utils.dip2px(context, round), 0)))
                .into(image);
    }
}
