/*
 * Declares the calls an app-update screen offers: showing and advancing a progress dialog,
 * installing an apk File, update, download-link and version prompts, toasts, and a Context through
 * getContext3.
 */
package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;

import java.io.File;

/**
 * app更新
 */
public interface IAutoUpdateView {
    void showProgressDialog();

    void updateProgress(int progress, long maxProgress);

    void installApk(File file);

    void showToast(String platform);

    void showUpdateDialog(String title, String message, boolean isForceUpdate);

    void showDownloadUrl(String url);

    void showVersion(String message);

    /**
     * 返回Presenter连接的视图
     *
     * @return 视图的Context
     */
    Context getContext3();
}
