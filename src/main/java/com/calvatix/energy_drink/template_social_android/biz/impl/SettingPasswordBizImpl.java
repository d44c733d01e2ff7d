/*
 * Sets the user's password. The caller's params go with AppSingleton's user name to
 * setupUserPassword on the app service, HttpResultFunc maps the reply to a plain Object, and
 * subscribeWithThreads delivers it to the observer.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.biz.ISettingPasswordBiz;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class SettingPasswordBizImpl implements ISettingPasswordBiz {

    @Override
    public void setPassword(ArrayMap params, Observer<Object> observer) {
        Observable<Object> observable = RetrofitEngine.getInstance()
                .getAppService()
                .setupUserPassword(AppSingleton.getInstance().getUserName(), params)
                .map(new HttpResultFunc<Object>());

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void cancelRequests() {

    }
}
