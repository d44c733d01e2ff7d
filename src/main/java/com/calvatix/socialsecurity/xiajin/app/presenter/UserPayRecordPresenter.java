/*
 * Loads payment-record data for the view through two requests: the list of insurance types, and
 * the payment records for one insurance type and payment status. Each request goes through the
 * business layer with an HttpObserverNew. Its listener sends result-code-0 data to the view, and
 * sends any other code, a null reply or an error message to showError.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayRecordInsuranceTypeBean;
import com.calvatix.socialsecurity.xiajin.app.biz.IUserPayRecordBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.UserPayRecordBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.view.IUserPayRecordView;

import java.util.ArrayList;

public class UserPayRecordPresenter {

    private IUserPayRecordView userPayRecordView;

    private IUserPayRecordBiz userPayRecordBiz;

    public UserPayRecordPresenter(IUserPayRecordView view) {
        this.userPayRecordView = view;
        this.userPayRecordBiz = new UserPayRecordBizImpl();
    }

    /**
     * Skipped when the view is null. The observer's second argument is fixed at false here,
     * whereas getPayByInsuranceTypeNew lets the caller choose it.
     */
    public void getConfigInsuranceType() {
        if (userPayRecordView != null) {
            userPayRecordBiz.getConfigInsuranceType(
                new HttpObserverNew<>(userPayRecordView.loadContext(), false,
                new HttpDataListenerNew<ResponseEntity<ArrayList<UserPayRecordInsuranceTypeBean>>>() {

                    @Override
                    public void onSuccess(ResponseEntity<ArrayList<UserPayRecordInsuranceTypeBean>> response) {
                        // A null reply reaches showError with a null message, and a non-zero code
                        // with the server's message.
                        if (response != null && response.getResultCode() == 0) {
                            if (userPayRecordView != null) {
                                userPayRecordView.showInsuranceType(response.getData());
                            }
                        } else {
                            userPayRecordView.showError(response != null ? response.getMessage() : null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        userPayRecordView.showError(message);
                    }
                }));
        }
    }

    /**
     * insuranceType and payStatus are forwarded unchanged. showDialog is handed to the observer,
     * so each call decides that flag for its own page load.
     */
    public void getPayByInsuranceTypeNew(int insuranceType, int payStatus, boolean showDialog) {
        // Nothing is sent when the view is null; otherwise the outcome is handled the same way as
        // in getConfigInsuranceType.
        if (userPayRecordView != null) {
            userPayRecordBiz.getPayByInsuranceTypeNew(insuranceType, payStatus,
                    new HttpObserverNew<>(userPayRecordView.loadContext(), showDialog,
                    new HttpDataListenerNew<ResponseEntity<ArrayList<UserPayRecordBean>>>() {
                        @Override
                        public void onSuccess(ResponseEntity<ArrayList<UserPayRecordBean>> response) {
                            if (response != null && response.getResultCode() == 0) {
                                if (userPayRecordView != null) {
                                    userPayRecordView.showPayRecordList(response.getData());
                                }
                            } else {
                                userPayRecordView.showError(response != null ? response.getMessage() : null);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            userPayRecordView.showError(message);
                        }
                    }));
        }
    }

}
