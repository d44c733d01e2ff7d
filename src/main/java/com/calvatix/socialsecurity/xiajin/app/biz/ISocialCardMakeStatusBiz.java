package com.calvatix.socialsecurity.xiajin.app.biz;

import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MakeCardStatusBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;

import io.reactivex.Observer;

/**
 * The ForSelf forms drop the idNumber argument; the check calls return PayBackBean
 * and the status queries return MakeCardStatusBean.
 */
public interface ISocialCardMakeStatusBiz {
    //检查登记成为企业，个人直接查询
    void canQueryMakeCardStatus(String templateId, String idNumber, Observer<ResponseEntity<PayBackBean>> observer);

    //检查登记成为企业，个人直接查询
    void canQueryMakeCardStatusForSelf(String templateId, Observer<ResponseEntity<PayBackBean>> observer);

    //查询制卡状态
    void queryMakeCardStatus(String idNumber, Observer<ResponseEntity<MakeCardStatusBean>> observer);

    //查询制卡状态
    void queryMakeCardStatusForSelf(Observer<ResponseEntity<MakeCardStatusBean>> observer);

}
