/*
 * Splash screen contract: supplies the service URL, a URL and the last change time, and is told
 * when the server profile loads, to offer a retry, or to finish.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

public interface ISplashView {

    String loadServiceUrl();

    String loadUrl();

    @Nullable
    String loadLastModifyTime();

    void serverProfileLoaded();

    void showRetry();

    void finishActivity();

    Context loadContext();
}
