/*
 * Implements IMainBiz, whose requestServerMessage takes a WarningMessage observer and returns
 * without calling it.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import com.calvatix.socialsecurity.xiajin.app.bean.WarningMessage;
import com.calvatix.socialsecurity.xiajin.app.biz.IMainBiz;

import io.reactivex.Observer;

public class MainBizImpl implements IMainBiz {
    @Override
    public void requestServerMessage(Observer<WarningMessage> observer) {

    }

}
