/*
 * Loads the configured insurance types, and the payment records for one insurance type and pay
 * status.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordInsuranceTypeBean;

import io.reactivex.Observer;

import java.util.ArrayList;

public interface IUserPayRecordBiz {

    void getConfigInsuranceType(Observer<ResponseEntity<ArrayList<UserPayRecordInsuranceTypeBean>>> observer);

    /**
     * insuranceType and payStatus are plain ints, so neither can be null. Records come back as a
     * list inside ResponseEntity.
     */
    void getPayByInsuranceTypeNew(int insuranceType, int payStatus, Observer<ResponseEntity<ArrayList<UserPayRecordBean>>> observer);

}
