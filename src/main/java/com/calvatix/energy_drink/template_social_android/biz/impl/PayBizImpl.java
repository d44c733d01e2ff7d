/*
 * Payment queries: insurance categories for an area, and pay categories by id or by member. All
 * three send the current user name from AppSingleton. loadInsuranceCategories builds its params
 * from the saved favorite location, while the other two take an id or the caller's params. Only
 * the by-member call goes to a caller-given host through createService, and both pay-category
 * loads leave the ResponseEntity unmapped for the observer.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.calvatix.energy_drink.template_social_android.bean.PayCategory;
import com.calvatix.energy_drink.template_social_android.bean.PayInsuranceCategory;
import com.calvatix.energy_drink.template_social_android.biz.IPayBiz;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;

/**
 * 缴费业务实现类
 */
public class PayBizImpl implements IPayBiz {

    /**
     * Has an empty body; the class holds nothing to release.
     */
    @Override
    public void release() {

    }

    @Override
    public void loadInsuranceCategories(Observer<ArrayList<PayInsuranceCategory>> observer) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Area filters are sent only when a favorite location exists and its province, city and
        // county are all non-empty. For example, a location with an empty county sends an empty
        // params map, not a partial one. The location is read again from AppSingleton for each
        // check and put.
        if (AppSingleton.getInstance().getFavoriteLocation() != null &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince()) &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity()) &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
            params.put("province", AppSingleton.getInstance().getFavoriteLocation().getProvince());
            params.put("city", AppSingleton.getInstance().getFavoriteLocation().getCity());
            params.put("county", AppSingleton.getInstance().getFavoriteLocation().getCounty());
        }
        // HttpResultFunc unwraps the reply into the ArrayList<PayInsuranceCategory> the observer
        // receives.
        Observable<ArrayList<PayInsuranceCategory>> observable = RetrofitEngine.getInstance()
                .getAppService()
                .loadTypeByArea(AppSingleton.getInstance().getUserName(), params)
                .map(new HttpResultFunc<ArrayList<PayInsuranceCategory>>());

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void loadPayCategory2(Long id, Observer<ResponseEntity<ArrayList<PayCategory>>> observer) {
        // Uses the fixed app service with the id passed through as given.
        Observable<ResponseEntity<ArrayList<PayCategory>>> observable = RetrofitEngine.getInstance()
                .getAppService()
                .loadPayCategory(AppSingleton.getInstance().getUserName(), id);

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void loadPayCategoryByMember2(String host, ArrayMap<String, Object> params, Observer<ResponseEntity<ArrayList<PayCategory>>> observer) {
        // Unlike loadPayCategory2, this call builds its service from the host argument and
        // forwards the caller's params unchanged.
        Observable<ResponseEntity<ArrayList<PayCategory>>> observable = RetrofitEngine.getInstance()
                .createService(host)
                .loadPayCategoryByMember(AppSingleton.getInstance().getUserName(), params);

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }
}
