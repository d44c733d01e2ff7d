package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.biz.IPayEmploymentBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.IPayEmploymentBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.view.IPayEmploymentView;

public class PayEmploymentPresenter {
    private IPayEmploymentView payEmploymentView;
    private IPayEmploymentBiz  payEmploymentBiz;

    public PayEmploymentPresenter(IPayEmploymentView payEmploymentView) {
        this.payEmploymentView = payEmploymentView;
        payEmploymentBiz = new IPayEmploymentBizImpl();
    }

    /**
     * Looks up by name and number. Both this and checkUserOrderForSelf report through the same
     * view method, so the view cannot tell which lookup produced the data.
     */
    public void checkUserOrder(String empName, String empNumber) {
        if (payEmploymentView != null) {
            payEmploymentBiz.checkUserOrder(empName, empNumber, new HttpObserver<>
                                                    (payEmploymentView.loadThisContext(),true, entity -> {
                if (entity.getResultCode() == 0) {
                    payEmploymentView.checkUserOrder(entity.getData());
                } else {
                    payEmploymentView.showTip(ApiException.getApiExceptionMessage(entity));
                }
            }));
        }
    }

    /**
     * Looks up by ID number only. Result codes are handled the same way as in checkUserOrder.
     */
    public void checkUserOrderForSelf(String idNumber) {
        if (payEmploymentView != null) {
            payEmploymentBiz.checkUserOrderForSelf(idNumber, new HttpObserver<>
                    (payEmploymentView.loadThisContext(),true, entity -> {
                if (entity.getResultCode() == 0) {
                    payEmploymentView.checkUserOrder(entity.getData());
                } else {
                    payEmploymentView.showTip(ApiException.getApiExceptionMessage(entity));
                }
            }));
        }
    }

}
