/*
 * Record queries for the current user on a caller-given host: pay records by insurance type,
 * agency members and grant records by year, pay and medicine pay status, and a grant summary. Each
 * method gets a service from createService(host), passes AppSingleton's user name plus its own
 * argument, and subscribes the observer through subscribeWithThreads. The member, grant record and
 * summary calls map through HttpResultFunc so the observer sees the bare payload; the pay record
 * and both status calls hand over the whole ResponseEntity.
 */
package com.calvatix.energy_drink.template_social_android.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;
import com.calvatix.energy_drink.template_social_android.bean.GrantRecord;
import com.calvatix.energy_drink.template_social_android.bean.GrantSummary;
import com.calvatix.energy_drink.template_social_android.bean.MedicinePayStatus;
import com.calvatix.energy_drink.template_social_android.bean.PayRecord;
import com.calvatix.energy_drink.template_social_android.bean.PayStatus;
import com.calvatix.energy_drink.template_social_android.biz.IRecordBiz;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;

public class RecordBizImpl implements IRecordBiz {

    @Override
    public void queryPayRecords(String host, String insuranceTypeId, Observer<ResponseEntity<ArrayList<PayRecord>>> observer) {
        // insuranceTypeId is forwarded as the caller's String without parsing or checking.
        Observable<ResponseEntity<ArrayList<PayRecord>>> obsevable = RetrofitEngine.getInstance()
                .createService(host)
                .loadPayRecordByInsuranceType(AppSingleton.getInstance().getUserName(), insuranceTypeId);

        RetrofitEngine.subscribeWithThreads(obsevable, observer);
    }

    @Override
    public void queryRecordAgencyMembers(String host, String year, Observer<ArrayList<AgencyMember>> observer) {
        // year is forwarded as a String exactly as given, so its format is up to the caller. The
        // items reuse the AgencyMember bean.
        Observable<ArrayList<AgencyMember>> observable = RetrofitEngine.getInstance()
                .createService(host)
                .loadAuthRecordByYear(AppSingleton.getInstance().getUserName(), year)
                .map(new HttpResultFunc<ArrayList<AgencyMember>>());

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void queryGrantRecords(String host, String year, Observer<ArrayList<GrantRecord>> observer) {
        // Has the same shape as queryRecordAgencyMembers, but calls loadGrantRecordByYear and
        // yields GrantRecord items.
        Observable<ArrayList<GrantRecord>> observable = RetrofitEngine.getInstance()
                .createService(host)
                .loadGrantRecordByYear(AppSingleton.getInstance().getUserName(), year)
                .map(new HttpResultFunc<ArrayList<GrantRecord>>());

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void queryPayStatus( String host, ArrayMap<String, Object> params, Observer<ResponseEntity<PayStatus>> observer) {
        // params is forwarded untouched alongside the user name.
        Observable<ResponseEntity<PayStatus>> observable = RetrofitEngine.getInstance()
                .createService(host)
                .loadPayStatus(AppSingleton.getInstance().getUserName(), params);

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void queryMedicinePayStatus(String host, ArrayMap<String, Object> params, Observer<ResponseEntity<MedicinePayStatus>> observer) {
        // Differs from queryPayStatus only in the endpoint, loadMedicinePayStatus, and the result
        // type, MedicinePayStatus.
        Observable<ResponseEntity<MedicinePayStatus>> observable = RetrofitEngine.getInstance()
                .createService(host)
                .loadMedicinePayStatus(AppSingleton.getInstance().getUserName(), params);

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    @Override
    public void queryGrantSummary( String host, Observer<GrantSummary> observer) {
        // Sends only the user name; HttpResultFunc unwraps the reply into a single GrantSummary.
        Observable<GrantSummary> observable = RetrofitEngine.getInstance()
                .createService(host)
                .loadGrantSummary(AppSingleton.getInstance().getUserName())
                .map(new HttpResultFunc<GrantSummary>());

        RetrofitEngine.subscribeWithThreads(observable, observer);
    }

    /**
     * Has an empty body; no subscriptions are kept.
     */
    @Override
    public void cancelRequests() {

    }
}
