/*
 * Declares the contract between the query home screen and its presenter. The presenter loads
 * pension or medical sub-categories and the bound relative accounts, and the view receives each
 * result list to display.
 */
package com.calvatix.socialsecurity.modulequery.flow;

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter;
import com.calvatix.socialsecurity.module_common.base.BaseMvpView;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.modulequery.data.bean.InsuranceCategory;

import java.util.List;

public interface QueryMainContact {

    interface View extends BaseMvpView {

        /**
         * 展示选择 亲情综合 的用户
         *
         * @param data 用户
         */
        void showChooseQueryMain(List<MeBindWhoEntity> data);

        /**
         * 展示险种类别
         *
         * @param categories 险种类别列表
         */
        void showCategoryCategories(List<InsuranceCategory> categories);


    }

    /**
     * Implemented by QueryMainPresenter, which reports results through the View methods.
     */
    interface Presenter extends BaseMvpPresenter<View> {

        /**
         * 养老 / 医疗 的子类别
         *
         * @param categoryType 险种类别
         */
        void loadInsuranceTypeChoice(int categoryType);

        /**
         * 获取亲情综合账号
         */
        void loadMeBindWhoList();
    }

}
