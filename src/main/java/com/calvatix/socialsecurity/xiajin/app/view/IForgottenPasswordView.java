/*
 * Password-recovery screen contract: supplies phone, ID number, SMS code, voice flag and captcha
 * type, and receives a code-sent notice, a phone number to show, tips, and the user id for setting
 * a new password.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;
import android.support.annotation.Nullable;

public interface IForgottenPasswordView {
    @Nullable
    String loadPhoneNumber();

    @Nullable
    String loadIdNumber();

    void SMSCodeSent();

    void turnToSetPassword(String userId);

    @Nullable
    String loadSMSCode();

    void showTipDialog(String message);

    void showPhoneNumber(String phoneNumber);

    Context loadContext();

    String isVoice();

    String loadCaptchaType();
}
