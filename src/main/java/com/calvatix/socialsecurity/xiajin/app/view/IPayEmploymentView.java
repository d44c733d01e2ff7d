/*
 * Payment screen contract that shows tips and receives a PayBackBean for checking the user's
 * order.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean;

public interface IPayEmploymentView {
    Context loadThisContext();

    void showTip(String message);

    void checkUserOrder(PayBackBean payBackBean);
}
