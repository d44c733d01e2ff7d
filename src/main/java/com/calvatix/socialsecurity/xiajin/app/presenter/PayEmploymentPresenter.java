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
     * Looks up by template and ID number. Both this and checkUserOrderForSelf report through the same
     * view method, so the view cannot tell which lookup produced the data.
     */
    public void checkUserOrder(String templateId, String idNumber) {
        if (payEmploymentView != null) {
            payEmploymentBiz.checkUserOrder(templateId, idNumber, new HttpObserver<>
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
     * Looks up by template only. Result codes are handled the same way as in checkUserOrder.
     */
    public void checkUserOrderForSelf(String templateId) {
        if (payEmploymentView != null) {
            payEmploymentBiz.checkUserOrderForSelf(templateId, new HttpObserver<>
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
