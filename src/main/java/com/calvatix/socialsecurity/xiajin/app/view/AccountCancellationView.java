/*
 * Contract for a screen in the account-cancellation flow: it receives the cancellation type, hint
 * content, a final message with a status flag, or an error, and supplies a Context on request.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.AccountCancellationHintBean;
import com.calvatix.socialsecurity.xiajin.app.bean.AccountCancellationTypeBean;

public interface AccountCancellationView {
    void showError(String message);

    void showCancellationType(AccountCancellationTypeBean cancellationTypeBean);

    void showCancellationHit(AccountCancellationHintBean cancellationHintBean);

    void showCancellationResult(String message, boolean status);

    Context loadContext();
}
