/*
 * Contract for a screen that manages agency members. It supplies the agency and insurance types, a
 * query name and a new member's name and ID number. It receives member pages, insurance tabs, add
 * and delete confirmations, not-found info with a URL, and errors.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;

import java.util.ArrayList;

public interface IAgencyMemberView {

    Context loadThisContext();

    void showError(String message);

    void showMemberList(ArrayList<AgentMember> members, Boolean canLoadMore);

    void showNotFound(String error, String skipUrl);


    String gainAgencyType();

    void showAddSuccess();

    /**
     * The Nullable getters may return null, so callers must check them before use.
     */
    @Nullable
    String gainAddMemberName();

    @Nullable
    String gainAddMemberIdNumber();

    void showInsuranceTab(ArrayList<PayInsuranceCategory> categories);

    String gainInsuranceType();

    void showDeleteSuccess();

    @Nullable
    String gainQueryName();
}
