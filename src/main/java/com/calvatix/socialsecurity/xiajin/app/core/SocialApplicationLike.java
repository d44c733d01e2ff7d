/*
 * Wires start-up in a fixed order in onCreate. The application context goes to AppSingleton first,
 * then CommonSingleton and ARouter initialize, then push registration starts. The device token
 * reaches AppSingleton only when the asynchronous registration succeeds.
 */
package com.calvatix.socialsecurity.xiajin.app.core;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The app's start-up: the context every singleton reads, the router and the push registration that
 * gives the device token. Hosted by XiajinApplication (see there).
 */
public class SocialApplicationLike extends DefaultApplicationLike {

    private static final String TAG = "SocialApplicationLike";

    public SocialApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Done first so every later step and singleton read already finds a context.
        AppSingleton.getInstance().setAppContext(getApplication().getApplicationContext());
        CommonSingleton.INSTANCE.init(getApplication());
        ARouter.init(getApplication());

        initPush();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // onBaseContextAttached runs before onCreate, so secondary dex files are installed before
        // any class in them loads.
        MultiDex.install(base);
    }

    private void initPush() {
        PushAgent push = PushAgent.getInstance(getApplication());

        push.setDebugMode(false);
        push.setResourcePackageName("com.calvatix.socialsecurity.xiajin.app");

        // 注册推送服务
        push.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.d(TAG, "onSuccess: device token :" + deviceToken);
                AppSingleton.getInstance().setDeviceToken(deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.e(TAG, "onFailure: u push init failed " + code + "--->>" + message );
            }
        });
    }

    /**
     * Forwards to the hosted Application, as this class is not itself an Application.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Reads /proc/<pid>/cmdline and returns null on any read error. trim removes the trailing NUL
     * separators because it strips every character up to U+0020.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
