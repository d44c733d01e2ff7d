/*
 * Identity check contract: shows a captcha passed as an untyped object, a pass or fail result, or
 * an error.
 */
package com.calvatix.socialsecurity.xiajin.app.view;

import android.content.Context;

public interface IdentityValidationView {
    void showCaptchaCode(Object captchaJson);

    void showValidationResult(Boolean isPass);

    void showError(String error_msg);

    Context loadContext();
}
