/*
 * Phone-change screen contract: supplies the old phone, new phone and check code, and learns of
 * success or failure.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

public interface IModifyPhoneView {
    String loadOriginPhone();

    String loadFuturePhone();

    String loadCheckCode();

    void modifySuccess();

    void modifyFailed(String errorMsg);

    Context loadContext();
}
