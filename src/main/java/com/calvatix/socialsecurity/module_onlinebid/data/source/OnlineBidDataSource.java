/*
 * Defines the callback-style contract for reaching the online business backend. Each method takes
 * its request arguments plus an RxJava Observer that receives the ResponseEntity, instead of
 * returning an Observable, so the implementation owns building and subscribing the request.
 * OnlineBidMainDataSource implements it and adds the token and host handling.
 */
package com.calvatix.socialsecurity.module_onlinebid.data.source;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_onlinebid.bean.BusinessListBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.LoadBusinessBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.NodeStatusBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.TemplateBean;
import com.calvatix.socialsecurity.module_onlinebid.bean.ValidateBean;

import io.reactivex.Observer;

import java.util.ArrayList;

public interface OnlineBidDataSource {

    /**
     * The business id is a String here but a Long in getNodeStatus, getBusinessDetial and
     * deleteBusiness, which matches the path types declared in OnlineBidService.
     */
    void resetBiz(String businessId, Observer<ResponseEntity<Object>> observer);

    void getFormTemplate(Long templateId, Observer<ResponseEntity<TemplateBean>> observer);

    void getNodeStatus(Long businessId, Observer<ResponseEntity<NodeStatusBean>> observer);

    void getBusinessDetial(Long businessId, Observer<ResponseEntity<LoadBusinessBean>> observer);

    void createBusiness(ArrayMap<String, Object> map, Observer<ResponseEntity<Object>> observer);

    void processBusiness(ArrayMap<String, Object> map, Observer<ResponseEntity<Object>> observer);

    void getTemplateStatus(Long templateId, String lastModifyTime, Observer<ResponseEntity<Object>> observer);

    void loadBusinessList(Observer<ResponseEntity<ArrayList<BusinessListBean>>> observer);

    void deleteBusiness(Long id, Observer<ResponseEntity<Object>> observer);

    /**
     * The implementation sends this map as a POST body, not as query parameters.
     */
    void validateIdNumber(ArrayMap<String, Object> map, Observer<ResponseEntity<ValidateBean>> observer);

    void canPayBack(String idNumber, Observer<ResponseEntity<PayBackBean>> observer);

    void submitPayBack(ArrayMap<String, Object> map, Observer<ResponseEntity<String>> observer);

}
