/*
 * Drives the account-cancellation screen with three requests: the pre-cancellation hint, the
 * available validation types, and the cancellation itself. Each request goes through the business
 * layer with an HttpObserverNew bound to the view's context. A success callback counts only a
 * non-null entity with result code 0 as success. Anything else goes to the view as an error
 * message or, for the submission, as a failed result. The view is set once in the constructor and
 * is never cleared in this class.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.AccountCancellationHintBean;
import com.calvatix.socialsecurity.xiajin.app.bean.AccountCancellationTypeBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.AccountCancellationBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.AccountCancellationBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.view.AccountCancellationView;

public class AccountCancellationPresenter {

    private AccountCancellationView accountCancellationView;
    private AccountCancellationBiz accountCancellationBiz;

    /**
     * Creates its own AccountCancellationBizImpl, so callers supply only the view.
     */
    public AccountCancellationPresenter(AccountCancellationView accountCancellationView) {
        this.accountCancellationView = accountCancellationView;
        accountCancellationBiz = new AccountCancellationBizImpl();
    }

    /**
     * 用户注销前提示
     */
    public void getCancellationHint() {
        // Sends nothing when there is no view, because the observer needs the view's context.
        if (accountCancellationView != null){
            accountCancellationBiz.getCancellationHint(new HttpObserverNew<>(accountCancellationView.loadContext(), true,
                    new HttpDataListenerNew<ResponseEntity<AccountCancellationHintBean>>() {
                        @Override
                        public void onSuccess(ResponseEntity<AccountCancellationHintBean> responseEntity) {
                            if (accountCancellationView != null){
                                // A null entity falls into the else branch, which then passes null
                                // as the message.
                                if (responseEntity != null && responseEntity.getResultCode() == 0){
                                    accountCancellationView.showCancellationHit(responseEntity.getData());
                                }else {
                                    accountCancellationView.showError(responseEntity != null ? responseEntity.getMessage() : null);
                                }
                            }
                        }
                        @Override
                        public void onError(String errorMsg) {
                            accountCancellationView.showError(errorMsg);
                        }
                    }));
        }
    }

    /**
     * Asks which validation methods are available for cancelling; on result code 0 the data goes
     * to showCancellationType.
     */
    public void getValidationType() {
        if (accountCancellationView != null){
            accountCancellationBiz.getValidationType(new HttpObserverNew<>(accountCancellationView.loadContext(), true,
                    new HttpDataListenerNew<ResponseEntity<AccountCancellationTypeBean>>() {
                @Override
                public void onSuccess(ResponseEntity<AccountCancellationTypeBean> responseEntity) {
                    if (accountCancellationView != null){
                        if (responseEntity != null && responseEntity.getResultCode() == 0) {
                            accountCancellationView.showCancellationType(responseEntity.getData());
                        }else {
                            accountCancellationView.showError(responseEntity != null ? responseEntity.getMessage() : null);
                        }
                    }
                }
                @Override
                public void onError(String errorMsg) {
                    accountCancellationView.showError(errorMsg);
                }
            }));
        }
    }

    /**
     * Submits the cancellation with the caller-built parameters in map. Unlike the other two
     * requests, a non-zero result code does not go to showError. It goes to showCancellationResult
     * with false and the server message, so the view handles both outcomes through one method.
     */
    public void accountCancellation(ArrayMap<String, Object> map) {
        if (accountCancellationView != null){
            accountCancellationBiz.accountCancellation(map, new HttpObserverNew<>(accountCancellationView.loadContext(), true,
                    new HttpDataListenerNew<ResponseEntity<String>>() {
                @Override
                public void onSuccess(ResponseEntity<String> responseEntity) {
                    if (accountCancellationView != null){
                        // On success the returned string is passed on with true. Transport errors
                        // in onError still go to showError.
                        if (responseEntity != null && responseEntity.getResultCode() == 0){
                            accountCancellationView.showCancellationResult(responseEntity.getData(), true);
                        }else {
                            accountCancellationView.showCancellationResult(responseEntity != null ? responseEntity.getMessage() : null, false);
                        }
                    }
                }
                @Override
                public void onError(String errorMsg) {
                    accountCancellationView.showError(errorMsg);
                }
            }));
        }
    }




}
