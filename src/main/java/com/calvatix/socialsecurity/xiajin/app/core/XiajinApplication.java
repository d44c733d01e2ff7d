package com.calvatix.socialsecurity.xiajin.app.core;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application named in the manifest. It hosts SocialApplicationLike in a plain Application rather
 * than in Tinker's generated shell: the patch loader's Bugly companion can't run under Robolectric
 * (see README), so no patch is ever loaded and Tinker is disabled.
 */
public class XiajinApplication extends Application {

    private SocialApplicationLike applicationLike;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        applicationLike = new SocialApplicationLike(this, ShareConstants.TINKER_DISABLE, false,
                SystemClock.elapsedRealtime(), System.currentTimeMillis(), null);
        applicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }
}
