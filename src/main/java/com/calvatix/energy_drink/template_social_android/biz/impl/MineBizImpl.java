/*
 * Loads agent info for the current user: AppSingleton's user name goes to the app service's
 * loadMyAgentInfo, and HttpResultFunc unwraps the reply into an AgentInfo. subscribeWithThreads
 * then delivers the result or an error to the observer.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import com.calvatix.energy_drink.template_social_android.bean.AgentInfo;
import com.calvatix.energy_drink.template_social_android.biz.IMineBiz;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class MineBizImpl implements IMineBiz {

    @Override
    public void queryAgentInfo(Observer<AgentInfo> observer) {
        Observable<AgentInfo> observable = RetrofitEngine.getInstance()
                .getAppService()
                .loadMyAgentInfo(AppSingleton.getInstance().getUserName())
                .map(new HttpResultFunc<AgentInfo>());

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }
}
