/*
 * Contract for a record screen that supplies insurance and agency types. It receives the auth
 * cycle, pay and grant records, this year's agent members, medicine and general pay status, a
 * grant summary, an accessory URL, or an error.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.xiajin.app.bean.GrantRecord;
import com.calvatix.socialsecurity.xiajin.app.bean.GrantSummary;
import com.calvatix.socialsecurity.xiajin.app.bean.MedicinePayStatus;
import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;
import com.calvatix.socialsecurity.xiajin.app.bean.PayStatus;

import java.util.ArrayList;

public interface IRecordView {
    Context loadThisContext();

    String loadInsuranceType();

    String loadAgencyType();

    void showAuthCycle(AuthCycle authCycle);

    void renderPayList(ArrayList<PayRecord> payRecordArrayList);

    void renderGrantList(ArrayList<GrantRecord> grantRecordArrayList);

    void renderThisYearList(ArrayList<AgentMember> agentMemberArrayList);

    void showError(String errorMsg);

    void showMedicineStatus(MedicinePayStatus payStatus);

    void showGrantSummary(GrantSummary grantSummary);

    void showPayStatus(PayStatus payStatus);

    void showAccessory(String url);
}
