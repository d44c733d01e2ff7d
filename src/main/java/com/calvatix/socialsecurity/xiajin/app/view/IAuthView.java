/*
 * Contract for an authentication screen that shows the auth cycle and tip dialogs and tracks
 * upload progress and the uploaded URL. It supplies the agent flag, the upload file and the user
 * id, and the last two may be null.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;

import java.io.File;

public interface IAuthView {

    Context loadThisContext();

    void showAuthTime(AuthCycle authCycle);

    void showTipDialog(String message);

    int isAgent();

    void updateUploadingProgress(int count);

    void uploadCompleted(String url);

    @Nullable
    File loadUploadFile();

    @Nullable
    String loadUserId();
}
