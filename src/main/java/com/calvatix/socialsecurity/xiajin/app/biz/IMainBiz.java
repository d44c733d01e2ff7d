/*
 * A single request for a server message, delivered to the Observer as a WarningMessage.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import com.calvatix.socialsecurity.xiajin.app.bean.WarningMessage;

import io.reactivex.Observer;

public interface IMainBiz {
    void requestServerMessage(Observer<WarningMessage> observer);
}
