/*
 * Password-setting screen contract: supplies the new password and last change time, stores a new
 * change time, and is told of the change, tips, or a downloaded key file.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;

public interface ISettingPasswordView {
    String loadPassword();

    Context loadContext();

    @Nullable
    String loadLastModifyTime();

    void saveLastModifyTime(String modifyTime);

    void passwordChanged();

    void showTipDialog(String text);

    void onKeyDownloaded(File downloadKeyFile);
}
