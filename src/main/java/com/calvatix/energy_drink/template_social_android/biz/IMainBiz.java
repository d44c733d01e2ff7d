/*
 * Declares one query that delivers a WarningMessage to an Observer. It does not extend IBaseBiz,
 * so this type offers no cancelRequests.
 */
package com.calvatix.energy_drink.template_social_android.biz;

import com.calvatix.energy_drink.template_social_android.bean.WarningMessage;

import io.reactivex.Observer;

public interface IMainBiz {
    /**
     * 查询报警信息
     *
     * @param callback 报警信息
     */
    void queryWarningMessage(Observer<WarningMessage> callback);
}
