package com.calvatix.energy_drink.template_social_android.core;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SocialApplicationLike extends DefaultApplicationLike {

    private static final String TAG = "SocialApplicationLike";

    public SocialApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppSingleton.getInstance().setContext(getApplication().getApplicationContext());

        TypefaceProvider.registerDefaultIconSets();

        initBugLy();
        initPush();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        MultiDex.install(base);

        Beta.installTinker(this);
    }

    private void initPush() {
        PushAgent push = PushAgent.getInstance(getApplication());

        push.setDebugMode(false);
        push.setResourcePackageName("com.calvatix.energy_drink.template_social_android");

        // 注册推送服务
        push.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.d(TAG, "onSuccess: device token :" + deviceToken);
                AppSingleton.getInstance().setDeviceToken(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "onFailure: u push init failed " + s + "--->>" + s1 );
            }
        });
    }

    private void initBugLy() {
        //bugly SDK 初始化
        //构建crash上报策略
        Application context = getApplication();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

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
