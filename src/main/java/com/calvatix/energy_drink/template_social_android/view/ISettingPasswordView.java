/*
 * Declares the set-password screen: the presenter reads the password and a possibly null
 * confirmation, can rewrite the confirmation, and shows loading, toasts and an avatar File.
 */
package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * 设置密码界面视图
 */
public interface ISettingPasswordView {
    void showLoading();

    void showToast(String platform);

    void showAvatar(File avatarFile);

    Context getContext();

    String getPassword();

    @Nullable
    String getConfirmPassword();

    void setConfirmPassword(String confirmPassword);
}
