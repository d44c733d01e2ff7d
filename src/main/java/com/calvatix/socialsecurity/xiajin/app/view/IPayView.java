/*
 * Contract for a payment screen that supplies the insurance type. It receives insurance
 * categories, per-type pay status with a menu flag map, per-type pay categories, a not-open notice
 * with type id and result code, or an error.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;

import java.util.ArrayList;
import java.util.Map;

public interface IPayView {
    void showNotOpen(Long insuranceTypeId, Integer resultCode);

    void showPayCategory(ArrayList<PayInsuranceCategory> payCategories);

    void showError(String errorMsg);

    void loadPayStatus(String insuranceType, String insuranceName, Map<String, Boolean> menuMap);

    void loadPayCategory(String insuranceType, ArrayList<PayCategory> categoryBeen);

    String loadInsuranceType();

    Context loadContext();

    Context loadThisContext();
}
