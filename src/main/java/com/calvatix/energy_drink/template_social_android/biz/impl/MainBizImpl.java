/*
 * queryWarningMessage has an empty body, so the observer passed in is never subscribed or called.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import com.calvatix.energy_drink.template_social_android.bean.WarningMessage;
import com.calvatix.energy_drink.template_social_android.biz.IMainBiz;

import io.reactivex.Observer;

public class MainBizImpl implements IMainBiz {

    @Override
    public void queryWarningMessage( Observer<WarningMessage> observer) {
    }
}
