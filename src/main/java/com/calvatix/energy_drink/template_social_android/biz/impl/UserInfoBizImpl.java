/*
 * User-info calls keyed by AppSingleton's current user name: reading user info, a call named
 * exportUserInfo, and loading route configuration. Each goes to the app service and hands its
 * result to the observer through subscribeWithThreads without HttpResultFunc. Observers therefore
 * receive the ResponseEntity or ResponseBody as returned.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.biz.IUserInfoBiz;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class UserInfoBizImpl implements IUserInfoBiz {

    /**
     * Has an empty body; the class keeps no state.
     */
    @Override
    public void cancelRequests() {

    }

    @Override
    public void queryUserInfo(Observer<ResponseEntity<Object>> observer) {
        // The user info payload is typed only as Object inside the ResponseEntity, so the observer
        // must cast it.
        Observable<ResponseEntity<Object>> observable = RetrofitEngine.getInstance()
                .getAppService()
                .accessUserInfo(AppSingleton.getInstance().getUserName());

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void exportUserInfo(ArrayMap<String, Object> params, Observer<ResponseBody> observer) {
        // Named exportUserInfo, but it sends params to bindUserDeviceToken; the observer gets the
        // raw ResponseBody.
        Observable<ResponseBody> observable =  RetrofitEngine.getInstance()
                .getAppService()
                .bindUserDeviceToken(AppSingleton.getInstance().getUserName(), params);

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void queryRoutes(Observer<ResponseEntity<ArrayList<RouteEntity>>> observer) {
        // Only the user name is sent; the RouteEntity list stays wrapped in its ResponseEntity.
        Observable<ResponseEntity<ArrayList<RouteEntity>>> observable = RetrofitEngine.getInstance()
                .getAppService()
                .loadUserRouteConfig(
                        AppSingleton.getInstance().getUserName()
                );
        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

}
