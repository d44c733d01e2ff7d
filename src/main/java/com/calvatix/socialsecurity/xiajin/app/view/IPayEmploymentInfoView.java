/*
 * Contract for a payment details screen that shows pay info and tips and is told of success along
 * with a lock id.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.PayEmploymentBean;

public interface IPayEmploymentInfoView {
    Context loadThisContext();

    void paySuccess(String lock_id);

    void showTip(String message);

    void showPayInfo(PayEmploymentBean payEmploymentBean);
}
