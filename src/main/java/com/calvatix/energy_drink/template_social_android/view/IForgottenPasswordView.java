/*
 * Declares the password-reset screen: its phone, verification code, new and confirm password and
 * id card fields can be read, the code and new password rewritten, and loading or toasts shown.
 */
package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;
import android.support.annotation.Nullable;

/**
 * 忘记密码界面视图
 */
public interface IForgottenPasswordView {
    void showLoading();

    void showToast(String platform);

    Context getContext();

    /**
     * 电话输入框
     *
     * @return 电话
     */
    @Nullable
    String getPhone();

    @Nullable
    String getVerifyCode();

    void setVerifyCode(String verifyCode);

    @Nullable
    String getNewPassword();

    void setNewPassword(String newPassword);

    String getConfirmPassword();

    String getIdCard();
}
