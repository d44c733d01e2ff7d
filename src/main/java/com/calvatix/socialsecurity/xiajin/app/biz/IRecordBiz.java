/*
 * Record lookups: medicine and pay status, the grant summary and yearly grant records, pay records
 * by insurance type, and yearly auth records.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.bean.GrantRecord;
import com.calvatix.socialsecurity.xiajin.app.bean.GrantSummary;
import com.calvatix.socialsecurity.xiajin.app.bean.MedicinePayStatus;
import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;
import com.calvatix.socialsecurity.xiajin.app.bean.PayStatus;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;

import io.reactivex.Observer;

import java.util.ArrayList;

public interface IRecordBiz {


    void loadMedicineStatus(String type, ArrayMap<String, Object> params, Observer<ResponseEntity<MedicinePayStatus>> observer);

    /**
     * The grant calls get bare results, a GrantSummary or an ArrayList, while the status and pay
     * record calls wrap theirs in ResponseEntity.
     */
    void loadGrantSummary(String type, Observer<GrantSummary> observer);

    /**
     * Both yearly loaders take a route string and a year passed as a String, not a number.
     */
    void loadGrantRecordByYear(String route, String year, Observer<ArrayList<GrantRecord>> observer);

    void loadPayStatus(String type, ArrayMap<String, Object> params, Observer<ResponseEntity<PayStatus>> observer);

    void loadPayRecordByInsuranceType(String type, String id, Observer<ResponseEntity<ArrayList<PayRecord>>> observer);

    /**
     * Yearly auth records come back as AgentMember items, the same type that IAgencyMemberBiz
     * lists.
     */
    void loadAuthRecordByYear(String route, String year, Observer<ArrayList<AgentMember>> observer);
}
