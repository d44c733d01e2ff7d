/*
 * Runs the forgotten-password flow for IForgottenPasswordView. It checks a phone number against an
 * ID number, sends an SMS code, logs in with ID, phone and code, and looks up the phone number for
 * an ID number. Requests go through IForgottenPasswordBiz, except the SMS code and phone lookup,
 * which use IApplyBiz. validatePhone chains into gainSMSCodeWithForgottenPassword on success, and
 * a successful phoneLogin hands its data to turnToSetPassword. Every callback returns early once
 * destroy() has cleared the view.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.biz.IApplyBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.IForgottenPasswordBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.ApplyBizImpl;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.ForgottenPasswordBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.view.IForgottenPasswordView;

public class ForgottenPasswordPresenter {

    @Nullable
    private IForgottenPasswordView forgottenPasswordView;
    private IForgottenPasswordBiz forgottenPasswordBiz;

    /**
     * Supplies the SMS-code and phone-lookup requests.
     */
    private IApplyBiz applyBiz;

    public ForgottenPasswordPresenter(@Nullable IForgottenPasswordView forgottenPasswordView) {
        this.forgottenPasswordView = forgottenPasswordView;
        forgottenPasswordBiz = new ForgottenPasswordBizImpl();
        applyBiz = new ApplyBizImpl();
    }



    public void requestSMSCode(String phone) {

    }

    public void validateUserInfo() {

    }

    /**
     * Clears the view and the forgotten-password biz but keeps applyBiz. Public methods test the
     * view before touching either biz, so calls made after destroy do nothing.
     */
    public void destroy() {
        if (forgottenPasswordView != null) {
            forgottenPasswordView = null;
        }
        if (forgottenPasswordBiz != null) {
            forgottenPasswordBiz = null;
        }
    }

    /**
     * Sends the ID number, phone number, SMS code and app version. If the view reports no ID
     * number, it shows a tip and sends nothing.
     */
    public void phoneLogin() {
        if (forgottenPasswordView != null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            if (forgottenPasswordView.loadIdNumber() != null) {
                params.put("idNumber", forgottenPasswordView.loadIdNumber());
                params.put("phoneNumber", forgottenPasswordView.loadPhoneNumber());
                params.put("checkCode", forgottenPasswordView.loadSMSCode());
                try {
                    PackageManager pm = forgottenPasswordView.loadContext().getPackageManager();
                    // deviceVersion is a fixed prefix plus the installed versionName; for example,
                    // versionName 2.1 gives the prefix followed by 2.1. If the package is not
                    // found, the request goes out without deviceVersion.
                    PackageInfo info = pm.getPackageInfo(forgottenPasswordView.loadContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    params.put("deviceVersion", "Xiajin-" + info.versionName);  //设备版本号
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // On code 0 the returned data goes to turnToSetPassword; other codes show the
                // message ApiException builds from the entity.
                forgottenPasswordBiz.phoneLogin(params, new HttpObserver<>(forgottenPasswordView.loadContext(), true, entity -> {
                    if (forgottenPasswordView == null) {
                        return;
                    }
                    if (entity.getResultCode() == 0) {
                        forgottenPasswordView.turnToSetPassword(entity.getData());
                    } else {
                        forgottenPasswordView.showTipDialog(ApiException.getApiExceptionMessage(entity));
                    }
                }));
            } else {
                forgottenPasswordView.showTipDialog("您的账号信息不完善，请检查后重试");
            }
        }
    }

    /**
     * Sends the ID and phone number to validatePhone. Only code 0 leads on to requesting an SMS
     * code, so no code is requested when the check fails.
     */
    public void validatePhone () {
        if (forgottenPasswordView != null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            if (forgottenPasswordView.loadIdNumber() != null) {
                params.put("idNumber", forgottenPasswordView.loadIdNumber());
                params.put("phoneNumber", forgottenPasswordView.loadPhoneNumber());
                forgottenPasswordBiz.validatePhone(params, new HttpObserver<>(forgottenPasswordView.loadContext(), true, entity -> {
                    if (forgottenPasswordView == null) {
                        return;
                    }
                    if (entity.getResultCode() == 0) {
                        gainSMSCodeWithForgottenPassword();
                    } else {
                        forgottenPasswordView.showTipDialog(ApiException.getApiExceptionMessage(entity));
                    }
                }));
            } else {
                forgottenPasswordView.showTipDialog("您的账号信息不完善，请检查后重试");
            }
        }
    }


    /**
     * Also callable on its own, which skips the phone check. The voice flag from isVoice goes as
     * verificationPatten, and the app name and SMS signature are fixed values.
     */
    public void gainSMSCodeWithForgottenPassword() {
        if (forgottenPasswordView != null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("category", forgottenPasswordView.loadCaptchaType());  //验证码类型
            params.put("verificationPatten", forgottenPasswordView.isVoice()); //是否是语音验证码
            params.put("mobile", forgottenPasswordView.loadPhoneNumber()); //手机号码
            params.put("appName",  "Xiajin-Society"); //app名称
            params.put("signature", "夏津人社"); //短信签名
            // HttpResultFunc turns a non-zero result code into an error, which the observer shows,
            // so only a sent code reaches this listener.
            applyBiz.requestRegisterSMSCode(params, new HttpObserver<>(forgottenPasswordView.loadContext(), true, response -> {
                if (forgottenPasswordView != null) {
                    forgottenPasswordView.SMSCodeSent();
                }
            }));
        }
    }

    /**
     * The request carries the ID number the view reports. Code 0 passes the returned data to
     * showPhoneNumber; other codes show ApiException's message.
     */
    public void loadPhoneByIdNumber(String idNumber) {
        if (forgottenPasswordView != null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            if (forgottenPasswordView.loadIdNumber() != null) {
                params.put("idNumber", forgottenPasswordView.loadIdNumber());
                applyBiz.loadPhoneByIdNumber(params, new HttpObserver<>(forgottenPasswordView.loadContext(), true, entity -> {
                    if (forgottenPasswordView == null) {
                        return;
                    }
                    if (entity.getResultCode() == 0) {
                        forgottenPasswordView.showPhoneNumber(entity.getData());
                    } else {
                        forgottenPasswordView.showTipDialog(ApiException.getApiExceptionMessage(entity));
                    }
                }));
            } else {
                forgottenPasswordView.showTipDialog("您的账号信息不完善，请检查后重试");
            }
        }
    }
}
