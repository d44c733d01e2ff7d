/*
 * Contract for the main fragment. It receives the unread message count, user data, the main list,
 * a boolean result, error text and IM login info. It is also told whether fetching the IM app key
 * succeeded or failed, with a message on failure.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.IMKeyBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MainListBean;
import com.calvatix.socialsecurity.xiajin.app.bean.QueryUserBean;

import java.util.ArrayList;

public interface IMainFragView {

    void showUnReadMsgNum(int msgNum);

    Context loadThisContext();

    void showResult(Boolean result);

    void showErrorMsg(String errorMsg);

    void showUser(QueryUserBean agentBean);

    void showMainList(ArrayList<MainListBean> mainListBeans);

    void loginIM(IMInfoBean imInfoBean);

    void getIMAppKeySuccess(IMKeyBean imKeyBean);

    void getIMAppKeyFail(String message);
}
