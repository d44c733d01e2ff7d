/*
 * Registration screen contract: supplies phone, ID number, name, SMS code and voice choice, and is
 * told when the code is sent, when registration completes with a user id, or of errors.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

public interface IApplyView {
    void SMSCodeSent();

    Context loadContext();

    String loadPhoneNumber();

    String loadIdNumber();

    String loadUserName();

        String loadIsVoice();

    void registerComplete(String userId);

    void showError(String error);

    String loadSMSCode();
}
