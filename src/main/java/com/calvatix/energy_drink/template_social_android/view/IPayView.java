package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;

import com.calvatix.energy_drink.template_social_android.bean.PayCategory;
import com.calvatix.energy_drink.template_social_android.bean.PayInsuranceCategory;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;

import java.util.ArrayList;

/**
 * View for the payment flow: category menus, cities, insurance menus and the final result. The
 * order id and status in showPayResult are boxed, so null can reach the implementation.
 */
public interface IPayView {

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
     * 显示缴费二级菜单
     *
     * @param title   标题
     * @param results 缴费二级菜单数据
     */
    void showPayCategories(String title, ArrayList<PayCategory> results);

    /**
     * 显示缴费城市
     *
     * @param results 缴费城市数据
     */
    void showRoutes(ArrayList<RouteEntity> results);

    /**
     * 显示缴费险种二级菜单
     *
     * @param results 缴费险种二级数据
     */
    void showInsuranceCategories(ArrayList<PayInsuranceCategory> results);

    /**
     * 显示缴费结果
     *
     * @param id     订单编号
     * @param status 缴费状态
     */
    void showPayResult(Long id, Integer status);

    /**
     * 缴费关键词
     *
     * @return 关键词
     */
    String getPayKeyword();

    /**
     * Declared alongside getContext, so every implementation must supply both.
     */
    Context getContext2();
}
