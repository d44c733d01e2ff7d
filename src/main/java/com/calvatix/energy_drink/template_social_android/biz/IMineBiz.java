/*
 * Declares one query that delivers AgentInfo to an Observer. It does not extend IBaseBiz, so this
 * type offers no cancelRequests.
 */
package com.calvatix.energy_drink.template_social_android.biz;

import com.calvatix.energy_drink.template_social_android.bean.AgentInfo;

import io.reactivex.Observer;

public interface IMineBiz {

    /**
     * 查询代理人信息
     *
     * @param callback 代理人信息
     */
    void queryAgentInfo(Observer<AgentInfo> callback);
}
