/*
 * Contract for a pay record screen that supplies a Context and receives the list of pay records,
 * the insurance type list, or an error message.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordInsuranceTypeBean;

import java.util.ArrayList;

public interface IUserPayRecordView {
    Context loadContext();

    void showError(String errorMsg);

    void showPayRecordList(ArrayList<UserPayRecordBean> userPayRecordBeanArrayList);

    void showInsuranceType(ArrayList<UserPayRecordInsuranceTypeBean> userPayRecordInsuranceTypeBeanArrayList);
}
