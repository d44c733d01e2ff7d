/*
 * Contract for an employment main screen: it covers upload progress, dismissal and success with a
 * URL, upload auth data, tip dialogs and errors, and IM account info both for display and for
 * logging in.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UploadAuthBean;

public interface IEmploymentMainView {
    Context loadThisContext();

    void updateUploadingProgress(int count);

    void dismissUploadProgressDialog();

    void uploadSuccess(String url);

    void showError(String message);

    void showUploadAuth(UploadAuthBean authBean);

    void showTipDialog(String message);

    void showAccid(IMInfoBean imInfoBean);

    void loginIM(IMInfoBean imInfoBean);
}
