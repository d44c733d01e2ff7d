/*
 * Declares the record queries: payment status, grant summary, payment records of a given type,
 * current medical insurance info, agency members and grant records. Each takes a tag and reports
 * to an RxJava Observer. Two of them take a full URL instead of a parameter map or type string, so
 * the caller builds that address. Requests still in progress can be stopped with cancelRequests
 * from IBaseBiz.
 */
package com.calvatix.energy_drink.template_social_android.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;
import com.calvatix.energy_drink.template_social_android.bean.GrantRecord;
import com.calvatix.energy_drink.template_social_android.bean.GrantSummary;
import com.calvatix.energy_drink.template_social_android.bean.MedicinePayStatus;
import com.calvatix.energy_drink.template_social_android.bean.PayRecord;
import com.calvatix.energy_drink.template_social_android.bean.PayStatus;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;

import io.reactivex.Observer;

import java.util.ArrayList;

/**
 * Observers typed on ResponseEntity receive the wrapper and must unpack the payload themselves.
 * The observers for the grant summary, agency members and grant records receive the bare payload.
 */
public interface IRecordBiz extends IBaseBiz {

    /**
     * 拉取缴费状态
     */
    void queryPayStatus(String tag, ArrayMap<String, Object> params, Observer<ResponseEntity<PayStatus>> callback);

    /**
     * 拉取发放汇总数据
     */
    void queryGrantSummary(String tag, Observer<GrantSummary> callback);

    /**
     * 拉取缴费记录
     */
    void queryPayRecords(String tag, String type, Observer<ResponseEntity<ArrayList<PayRecord>>> callback);

    /**
     * 拉取当前医保信息
     */
    void queryMedicinePayStatus(String tag, ArrayMap<String, Object> params, Observer<ResponseEntity<MedicinePayStatus>> callback);

    /**
     * 拉取代办人员列表
     */
    void queryRecordAgencyMembers(String tag, String url, Observer<ArrayList<AgencyMember>> callback);

    /**
     * 拉取发放记录
     */
    void queryGrantRecords(String tag, String url, Observer<ArrayList<GrantRecord>> callback);

}
