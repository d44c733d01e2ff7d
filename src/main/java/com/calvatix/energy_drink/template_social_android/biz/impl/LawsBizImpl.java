/*
 * Fetches the laws list: the caller's params go to the app service's loadLawsList, HttpResultFunc
 * unwraps the reply into a List<LawsBean>, and subscribeWithThreads delivers it to the observer.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.bean.LawsBean;
import com.calvatix.energy_drink.template_social_android.biz.ILawsBiz;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.List;

public class LawsBizImpl implements ILawsBiz {

    /**
     * Has an empty body; the class holds no state or subscriptions.
     */
    @Override
    public void cancelRequests() {

    }

    @Override
    public void queryLaws(ArrayMap<String, Object> params, Observer<List<LawsBean>> observer) {
        Observable<List<LawsBean>> observable = RetrofitEngine.getInstance().getAppService().loadLawsList(params)
                .map(new HttpResultFunc<List<LawsBean>>());
        RetrofitEngine.subscribeWithThreads(observable, observer);
    }
}
