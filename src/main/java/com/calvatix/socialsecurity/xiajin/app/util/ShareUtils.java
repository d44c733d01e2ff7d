/*
 * Starts shares through ShareAction. shareWeb sends a web-link card to a chosen SHARE_MEDIA and
 * reports the outcome in toasts. shareMin sends a mini-program card to SHARE_MEDIA.WEIXIN without
 * any feedback. showShareDialog opens a bottom sheet of four targets, and each click calls
 * shareWeb with a channel parameter appended to the link. Both share methods pick the thumbnail
 * the same way: the image URL when imgUrl is non-empty, otherwise the drawable resource resID.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.EmploymentMainShareAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.ShareBean;
import com.calvatix.socialsecurity.xiajin.app.listener.OnRvItemClickListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

public class ShareUtils {



    //分享
    public static void shareWeb(final Activity activity, String webUrl, String title, String des, String imgUrl, int resID, SHARE_MEDIA share_media) {
        //创建分享内容对象
        UMWeb umWeb = new UMWeb(webUrl);//分享跳转链接
        umWeb.setTitle(title);//分享标题
        umWeb.setDescription(des);//分享描述
        // TextUtils.isEmpty treats null the same as "", so either one falls back to resID.
        if (TextUtils.isEmpty(imgUrl)) {
            UMImage image = new UMImage(activity, resID);//分享缩略图片
            umWeb.setThumb(image);
        } else {
            UMImage image = new UMImage(activity, imgUrl);//分享缩略图片
            umWeb.setThumb(image);
        }

        // share() returns at once, and the outcome arrives later through the listener.
        new ShareAction(activity).setPlatform(share_media).
                withMedia(umWeb)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(final SHARE_MEDIA share_media) {
                        // Toasts are posted through runOnUiThread so they run on the main thread,
                        // whichever thread delivers the callback. The activity is captured and
                        // used for them.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // The enum is compared by name. The favourite target gets "收藏成功"
                                // and every other target gets "分享成功", each after the enum's string
                                // form.
                                if (share_media.name().equals("WEIXIN_FAVORITE")) {
                                    Toast.makeText(activity, share_media + " 收藏成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, share_media + " 分享成功", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final SHARE_MEDIA share_media, final Throwable throwable) {
                        // throwable may be null; the toast then shows an empty reason.
                        if (throwable != null) {
                            L.d("throw:" + throwable.getMessage());
                        }
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(activity, share_media + " 分享失败:" + (throwable != null && throwable.getMessage() != null ? throwable.getMessage() : ""), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onCancel(final SHARE_MEDIA share_media) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(activity, share_media + " 分享取消", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .share();
    }

    //分享小程序
    public static void shareMin(Activity activity, String webUrl, String imgUrl, int resID, String title, String des, String path, String userName) {

        // webUrl goes to the UMMin constructor. The target platform is fixed to SHARE_MEDIA.WEIXIN
        // below.
        UMMin umMin = new UMMin(webUrl);

        if (TextUtils.isEmpty(imgUrl)) {
            UMImage image = new UMImage(activity, resID);//分享缩略图片
            umMin.setThumb(image);
        } else {
            UMImage image = new UMImage(activity, imgUrl);//分享缩略图片
            umMin.setThumb(image);
        }

        umMin.setTitle(title);
        umMin.setDescription(des);
        umMin.setPath(path);
        umMin.setUserName(userName);

        // All four callbacks are empty, so the caller gets no success, error or cancel notice.
        new ShareAction(activity).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        }).share();
    }

    public static void showShareDialog(final Activity context, String webUrl, String title, String des, String imgUrl, int resID) {
        BottomSheetDialog mDialog = new BottomSheetDialog(context);
        // requestWindowFeature must run before setContentView, or the platform throws.
        mDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        mDialog.setContentView(R.layout.dialog_employment_share);
        // The ids 1 to 4 are what the click switch matches, and list order matches adapter
        // position.
        ArrayList<ShareBean> shareList = new ArrayList<>();
        shareList.add(new ShareBean(1, "微信好友", R.mipmap.ic_share_wechat));
        shareList.add(new ShareBean(2, "朋友圈", R.mipmap.ic_share_circle));
        shareList.add(new ShareBean(3, "QQ好友", R.mipmap.ic_share_qq));
        shareList.add(new ShareBean(4, "QQ空间", R.mipmap.ic_share_qzone));
        // findViewById only works after setContentView, and share_rv must exist in that layout.
        RecyclerView rv = mDialog.findViewById(R.id.share_rv);
        // A span of 4 places all four targets in one row.
        rv.setLayoutManager(new GridLayoutManager(context, 4));
        EmploymentMainShareAdapter mAdapter = new EmploymentMainShareAdapter(context, shareList);
        mAdapter.setOnItemClickListener(new OnRvItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same list given to the adapter. An id outside 1 to 4
                // matches no case and does nothing.
                ShareBean shareBean = shareList.get(position);
                if (shareBean != null) {
                    switch (shareBean.id) {
                        case 1://微信好友
                            // The channel is appended with "&", so webUrl is expected to already
                            // carry a query string. Friend and timeline targets get
                            // channel=wechat, and the two QQ targets get channel=qq.
                            ShareUtils.shareWeb(context, webUrl + "&channel=wechat", title, des, imgUrl, resID, SHARE_MEDIA.WEIXIN);
                            break;
                        case 2://朋友圈
                            ShareUtils.shareWeb(context, webUrl + "&channel=wechat", title, des, imgUrl, resID, SHARE_MEDIA.WEIXIN_CIRCLE);
                            break;
                        case 3://qq好友
                            ShareUtils.shareWeb(context, webUrl + "&channel=qq", title, des, imgUrl, resID, SHARE_MEDIA.QQ);
                            break;
                        case 4://qq空间
                            ShareUtils.shareWeb(context, webUrl + "&channel=qq", title, des, imgUrl, resID, SHARE_MEDIA.QZONE);
                            break;
                    }
                }
            }
        });

        rv.setAdapter(mAdapter);
        mDialog.show();

    }

}
