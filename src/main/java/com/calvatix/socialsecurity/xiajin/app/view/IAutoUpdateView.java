/*
 * Update-check contract: the screen hears of no update, or of an available one with its date,
 * content and must-update flag, and also receives download progress, the APK to install, or
 * errors.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import java.io.File;

public interface IAutoUpdateView {

    void showNoUpdate();

    void showUpdateAvailable(String updateDate, String updateContent, boolean mustUpdate);

    void updateProgressDialog(int progress, long totalSize);

    void installApk(File apkFile);

    void showUpdateError(String errorMsg);

    void showDownloadError(String errorMsg);

    void showUpdateException(String exceptionMsg);

    Context loadThisContext();

}
