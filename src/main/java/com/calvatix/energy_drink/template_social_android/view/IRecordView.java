package com.calvatix.energy_drink.template_social_android.view;

import android.content.Context;

import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;
import com.calvatix.energy_drink.template_social_android.bean.AuthCycle;
import com.calvatix.energy_drink.template_social_android.bean.GrantRecord;
import com.calvatix.energy_drink.template_social_android.bean.GrantSummary;
import com.calvatix.energy_drink.template_social_android.bean.MedicinePayStatus;
import com.calvatix.energy_drink.template_social_android.bean.PayRecord;
import com.calvatix.energy_drink.template_social_android.bean.PayStatus;

import java.util.ArrayList;

/**
 * View for combined records: auth cycle, grant summary and records, payers, pay status and pay
 * records. Each show method receives one result to display. getRecordId and getPayKeyword supply
 * the query inputs. It exposes only getContext2, not getContext.
 */
public interface IRecordView {

    /**
     * 返回Presenter连接的视图
     *
     * @return 视图的Context
     */
    Context getContext2();

    /**
     * Toast通知
     *
     * @param text 通知内容
     */
    void showToast(String text);

    /**
     * 显示验证时间
     *
     * @param authCycle 验证时间
     */
    void showAuthCycle(AuthCycle authCycle);

    /**
     * 显示综合查询记录ID
     *
     * @param recordId 记录ID
     */
    void showRecordId(String recordId);

    /**
     * 补贴合计
     *
     * @param grantSummary 补贴合计
     */
    void showGrantSummary(GrantSummary grantSummary);

    /**
     * 补贴记录
     *
     * @param grantRecords 补贴记录
     */
    void showGrantRecords(ArrayList<GrantRecord> grantRecords);

    /**
     * 缴费人列表
     *
     * @param agencyMembers 缴费人列表
     */
    void showRecordMembers(ArrayList<AgencyMember> agencyMembers);

    /**
     * 缴费状态
     *
     * @param flag 缴费状态
     */
    void showPayStatus(PayStatus flag);

    /**
     * 缴费状态（用药提醒和余药领取）
     *
     * @param flag 缴费状态
     */
    void showMedicinePayStatus(MedicinePayStatus flag);

    /**
     * 缴费记录
     *
     * @param payRecords 缴费记录
     */
    void showPayRecords(ArrayList<PayRecord> payRecords);

    /**
     * 返回综合查询ID
     *
     * @return 综合查询ID
     */
    String getRecordId();

    /**
     * 返回关键词
     *
     * @return 关键词
     */
    String getPayKeyword();
}
