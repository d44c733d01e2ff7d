/*
 * Contract for a card-making status screen that shows card info or an error and receives a
 * PayBackBean for checking the user's order.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MakeCardStatusBean;

public interface ISocialCardMakeStatusView {
    void showCardInfo(MakeCardStatusBean cardInfo);

    void showErrorMsg(String errorMsg);

    void checkUserOrder(PayBackBean payBackBean);

    Context loadContext();
}
