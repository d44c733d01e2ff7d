package com.calvatix.socialsecurity.xiajin.app.biz;

import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;

import io.reactivex.Observer;

/**
 * checkUserOrder adds idNumber while the ForSelf form sends only templateId; both return
 * PayBackBean.
 */
public interface IPayEmploymentBiz {

    //检查登记成为企业，个人直接查询
    void checkUserOrder(String templateId, String idNumber, Observer<ResponseEntity<PayBackBean>> observer);

    //检查登记成为企业，个人直接查询
    void checkUserOrderForSelf(String templateId, Observer<ResponseEntity<PayBackBean>> observer);


}
