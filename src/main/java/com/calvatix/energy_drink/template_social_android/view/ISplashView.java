/*
 * Splash screen contract: supplies a token and nullable version name, shows an ad, navigates next.
 */
package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * 闪屏界面视图
 */

public interface ISplashView {
    void navigateNext();

    Context getContext5();

    void showAd();

    String getToken();

    @Nullable
    String getVersionName();
}
