/*
 * Runs the employment payment screen: it loads the payment configuration, submits a payment, and
 * checks an order's status before paying. On code 0 each call hands data to the view; any other
 * code shows a tip built by ApiException.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.biz.IPayEmploymentInfoBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.IPayEmploymentInfoBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.view.IPayEmploymentInfoView;

public class PayEmploymentInfoPresenter {
    private IPayEmploymentInfoView infoView;
    private IPayEmploymentInfoBiz  infoBiz;

    public PayEmploymentInfoPresenter(IPayEmploymentInfoView infoView) {
        this.infoView = infoView;
        infoBiz = new IPayEmploymentInfoBizImpl();
    }

    public void getConfigPayInfo() {
        if (infoView != null) {
            infoBiz.getConfigPayInfo(new HttpObserver<>(infoView.loadThisContext(),
                    true, entity -> {
                // A null view at construction makes every method here do nothing.
                if (entity.getResultCode() == 0) {
                    infoView.showPayInfo(entity.getData());
                } else {
                    infoView.showTip(ApiException.getApiExceptionMessage(entity));
                }
            }));
        }
    }

    public void appPay(ArrayMap<String, Object> params) {
        if (infoView != null) {
            infoBiz.appPay(params, new HttpObserver<>(infoView.loadThisContext(), true,
                    entity -> {
                        if (entity.getResultCode() == 0) {
                            infoView.paySuccess(entity.getData());
                        } else {
                            infoView.showTip(ApiException.getApiExceptionMessage(entity));
                        }
                    }));
        }
    }

    /**
     * On code 0 this chains straight into appPay with the same params, so a successful status
     * check triggers the payment. A nonzero status code stops here with a tip and nothing is paid.
     */
    public void getPayOrderStatus(ArrayMap<String, Object> params) {
        if (infoView != null) {
            infoBiz.getPayOrderStatus(params, new HttpObserver<>(infoView.loadThisContext(), true,
                    entity -> {
                        if (entity.getResultCode() == 0) {
                            appPay(params);
                        } else {
                            infoView.showTip(ApiException.getApiExceptionMessage(entity));
                        }
                    }));
        }
    }

}
