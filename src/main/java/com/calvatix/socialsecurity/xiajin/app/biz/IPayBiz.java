/*
 * Payment lookups: categories by type, insurance types by area, pay status, and categories by
 * member.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Map;

public interface IPayBiz {
    void loadPayCategory(String type, ArrayMap<String, Object> params, Observer<ResponseEntity<ArrayList<PayCategory>>> observer);

    /**
     * The only method here without a type argument, and the only one whose list comes without a
     * ResponseEntity wrapper.
     */
    void loadTypeByArea(ArrayMap<String, Object> params, Observer<ArrayList<PayInsuranceCategory>> observer);

    /**
     * The status result is a Map from String keys to Boolean values, inside ResponseEntity.
     */
    void loadPayStatus(String type, ArrayMap<String, Object> params, Observer<ResponseEntity<Map<String, Boolean>>> observer);

    void loadPayCategoryByMember(String type, ArrayMap<String, Object> params, Observer<ResponseEntity<ArrayList<PayCategory>>> observer);
}
