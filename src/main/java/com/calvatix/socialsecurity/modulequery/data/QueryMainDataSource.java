/*
 * Callback-style contract for the query module's remote data. Each method starts one request and
 * hands the ResponseEntity-wrapped result to the given RxJava Observer instead of returning it, so
 * results and errors arrive through onNext and onError. Arguments carry only request-specific
 * values such as a year, an insurance type or an insurance category. Unlike QueryService, no
 * signature takes an Authorization value.
 */
package com.calvatix.socialsecurity.modulequery.data;

import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle;
import com.calvatix.socialsecurity.modulequery.data.bean.AuthRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.GrantRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.InsuranceCategory;
import com.calvatix.socialsecurity.modulequery.data.bean.MedicinePayStatus;
import com.calvatix.socialsecurity.modulequery.data.bean.PayRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.PayStatus;
import com.calvatix.socialsecurity.modulequery.data.bean.StaffPayRecord;
import com.calvatix.socialsecurity.modulequery.data.bean.StaffUserInfo;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface QueryMainDataSource {

    void queryAuthTime(Observer<ResponseEntity<AuthCycle>> observer);

    /**
     * The result maps String keys to lists of AuthRecord, matching QueryService.loadAuthRecords.
     */
    void loadAuthRecords(Observer<ResponseEntity<Map<String, ArrayList<AuthRecord>>>> observer);

    void loadGrantRecord(@NotNull String year, Observer<ResponseEntity<ArrayList<GrantRecord>>> observer);

    void loadGrantSummary(String year, Observer<ResponseEntity<GrantRecord>> observer);

    /**
     * Unlike most methods, this one, loadStaffState and loadStaffList take an explicit insurance type
     * string from the caller.
     */
    void loadPensionList(String insuranceType, Observer<ResponseEntity<ArrayList<PayRecord>>> observer);

    void loadPensionState(Observer<ResponseEntity<PayStatus>> observer);

    /**
     * The category is an int here, while loadPensionList, loadStaffState and loadStaffList take
     * String insurance types.
     */
    void loadInsuranceTypeChoice(int insuranceCategory, Observer<ResponseEntity<ArrayList<InsuranceCategory>>> observer);

    void loadMedicalState(Observer<ResponseEntity<MedicinePayStatus>> observer);

    void loadStaffState(String insuranceType, Observer<ResponseEntity<StaffUserInfo>> observer);

    void loadStaffList(String insuranceType, Observer<ResponseEntity<ArrayList<StaffPayRecord>>> observer);

    void loadMeBindWhoList(Observer<ResponseEntity<ArrayList<MeBindWhoEntity>>> observer);
}
