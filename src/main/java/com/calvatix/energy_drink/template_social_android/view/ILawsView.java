/*
 * Declares a screen that displays a list of LawsBean items and hands its Context to the presenter.
 */
package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;

import com.calvatix.energy_drink.template_social_android.bean.LawsBean;

import java.util.List;

public interface ILawsView {


    void showLaws(List<LawsBean> lawsBeans);

    /**
     * 返回Presenter连接的视图
     *
     * @return 视图的Context
     */
    Context getContext();

}
