/*
 * Declares the login screen contract: the presenter fills in account and password, shows a login
 * type, avatar File, loading and toasts, and reads back the account and an ArrayMap of login
 * params.
 */
package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import java.io.File;

/**
 * 登录界面视图
 */
public interface ILoginView {
    void showLoading();

    void showLoginType(Integer type);

    void showToast(String platform);

    void showAvatar(File avatarFile);

    void setAccount(String account);

    void setPassword(String password);

    Context getContext();

    ArrayMap<String, Object> getLoginParams();

    /**
     * 电话输入框
     *
     * @return 电话
     */
    @Nullable
    String getAccount();
}
