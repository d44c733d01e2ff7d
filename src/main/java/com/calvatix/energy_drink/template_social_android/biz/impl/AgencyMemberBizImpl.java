/*
 * Lists agency members and deletes one by id, on a Retrofit service built for a URL the caller
 * passes in. Both methods send the current user name from AppSingleton and unwrap the reply
 * through HttpResultFunc. Each then hands its chain to RetrofitEngine.subscribeWithThreads, so
 * results and errors reach the caller only through the observer passed in.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;
import com.calvatix.energy_drink.template_social_android.biz.IAgencyMemberBiz;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;

public class AgencyMemberBizImpl implements IAgencyMemberBiz {

    @Override
    public void queryAgencyMembers(String url, ArrayMap<String, Object> params, Observer<ArrayList<AgencyMember>> observer) {
        // createService is asked for a service on each call, using the URL given by the caller, so
        // different calls can reach different hosts.
        Observable<ArrayList<AgencyMember>> observable = RetrofitEngine.getInstance()
                .createService(url)
                .loadAgencyAuthMembers(AppSingleton.getInstance().getUserName(), params)
                .map(new HttpResultFunc<ArrayList<AgencyMember>>());

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void removeAgencyMember( String url, Long id, Observer<Object> observer) {
        // Follows the same per-call host pattern as the query above. The id is passed unchanged to
        // deleteAuthMember, and the reply is mapped to a plain Object.
        Observable<Object> observable = RetrofitEngine.getInstance()
                .createService( url)
                .deleteAuthMember(AppSingleton.getInstance().getUserName(), id)
                .map(new HttpResultFunc<Object>());

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    /**
     * Has an empty body, and the class keeps no subscriptions.
     */
    @Override
    public void cancelRequests() {

    }
}
