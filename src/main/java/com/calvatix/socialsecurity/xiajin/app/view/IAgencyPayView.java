/*
 * Contract for an agency payment screen: it supplies filter values (agency type, social number,
 * real name, status) and a Context, and receives the process list, an added process, a delete
 * confirmation or an error.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.AgencyProcessBean;

import java.util.ArrayList;

public interface IAgencyPayView {
    Context loadThisContext();

    void showMemberList(ArrayList<AgencyProcessBean> processes);

    void showAddSuccess(AgencyProcessBean process);

    void showError(String message);

    String gainAgencyType();

    String gainSocialNumber();

    String gainRealName();

    String gainStatus();

    void showDeleteSuccess();
}
