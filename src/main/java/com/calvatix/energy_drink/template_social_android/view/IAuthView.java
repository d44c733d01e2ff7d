package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;
import android.support.annotation.Nullable;

import com.calvatix.energy_drink.template_social_android.bean.AuthCycle;

import java.io.File;

/**
 * View for the auth screen. The auth type and photo path are stored through the view's setters.
 * getPhotoPath and getPhotoFile may be null, so callers check before using them.
 */
public interface IAuthView {
    /**
     * 返回Presenter连接的视图
     *
     * @return 视图的Context
     */
    Context getContext();

    /**
     * 显示验证时间
     *
     * @param authCycle 验证时间
     */
    void showAuthCycle(AuthCycle authCycle);

    /**
     * 获取验证类型
     *
     * @return 验证类型
     */
    int getAuthType();

    /**
     * 保存验证类型
     *
     * @param authType 验证类型
     */
    void setAuthType(int authType);

    /**
     * 返回照片Path
     *
     * @return 照片Path
     */
    @Nullable
    String getPhotoPath();

    /**
     * 保存照片Path
     *
     * @param photoPath 照片Path
     */
    void setPhotoPath(String photoPath);

    /**
     * 返回照片File
     *
     * @return 照片File
     */
    @Nullable
    File getPhotoFile();

    /**
     * Toast通知
     *
     * @param text 通知内容
     */
    void showToast(String text);

}
