/*
 * User info screen contract: supplies a Context and receives the loaded UserInfo or an error
 * message.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.module_common.bean.UserInfo;

public interface IUserInfoView {
    Context loadContext();

    void showError(String errorMsg);

    void onUserInfoSuccess(UserInfo userInfo);
}
