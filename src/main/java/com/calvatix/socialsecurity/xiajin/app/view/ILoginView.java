/*
 * Login screen contract. The screen supplies login parameters as a map, the ID number and the last
 * password change time. It reacts to outcomes such as going to the main screen, resetting the
 * password by status, a password-update prompt, a downloaded key file, upload progress and ID card
 * upload results.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.io.File;
import java.util.Map;

public interface ILoginView {
    ArrayMap<String, Object> loadLoginParameters();

    Context loadThisContext();

    void showToLogin(String userName);

    void toResetPasswordByStatus(Integer status);

    void updateUploadingProgress(int count);

    void dismissUploadProgressDialog();

    void showTipDialog(String text);

    void toMain();

    void showUpdatePwdDialog(String lastTime);

    @Nullable
    String loadLastModifyTime();

    void saveLastModifyTime(String modifyTime);

    void onKeyDownloaded(File downloadKeyFile);

    void idCardUploadComplete(Map<String, Object> returnMap);

    @Nullable
    String loadIdNumber();
}
