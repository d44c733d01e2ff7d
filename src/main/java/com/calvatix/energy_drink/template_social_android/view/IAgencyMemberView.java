package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;
import android.support.annotation.Nullable;

import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;

import java.util.ArrayList;

/**
 * View driven by the agency-member presenter. getMemberName and getMemberPhone may return null, so
 * callers check before use. The flag in showMembers is a boxed Boolean, so an implementation that
 * unboxes it throws on null.
 */
public interface IAgencyMemberView {

    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 隐藏加载
     */
    void hideLoading();

    /**
     * 显示消息
     *
     * @param title   标题
     * @param message 消息
     */
    void showMessage(String title, String message);

    /**
     * Toast通知
     *
     * @param text 通知内容
     */
    void showToast(String text);

    /**
     * 返回Presenter连接的视图
     *
     * @return 视图的Context
     */
    Context getContext();

    /**
     * 显示城市数据
     *
     * @param routes 城市数据
     */
    void showRoutes(ArrayList<RouteEntity> routes);

    /**
     * 显示列表成员
     *
     * @param members 成员
     * @param flag    是否刷新页面
     */
    void showMembers(ArrayList<AgencyMember> members, Boolean flag);

    /**
     * 返回输入的关键词
     *
     * @return 关键词
     */
    String getSearchKeyword();

    /**
     * 返回城市id
     *
     * @return 城市ID
     */
    String getMemberId();

    /**
     * 成员输入框
     *
     * @return 姓名
     */
    @Nullable
    String getMemberName();

    /**
     * 电话输入框
     *
     * @return 电话
     */
    @Nullable
    String getMemberPhone();

}
