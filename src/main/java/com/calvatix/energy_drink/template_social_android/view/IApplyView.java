package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;

/**
 * View for the apply form. setApplyIdCard lets the presenter write an ID number into the form,
 * which getApplyIdCard then reads back with the other fields.
 */
public interface IApplyView {

    /**
     * 显示加载
     */
    void showLoading();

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
     * 设置身份证件
     *
     * @param idcard 身份证号
     */
    void setApplyIdCard(String idcard);

    /**
     * 返回申名字
     *
     * @return 申请名字
     */
    String getApplyName();

    /**
     * 返回身份证件
     *
     * @return 身份证号
     */
    String getApplyIdCard();

    /**
     * 返回申请电话
     *
     * @return 申请电话
     */
    String getApplyPhone();

    /**
     * 返回申请地址
     *
     * @return 申请地址
     */
    String getApplyAddress();

    /**
     * 返回申请备注
     *
     * @return 申请备注
     */
    String getApplyRemark();
}
