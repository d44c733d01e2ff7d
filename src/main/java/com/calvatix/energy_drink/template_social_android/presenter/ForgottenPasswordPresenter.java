/*
 * Runs the password-recovery requests, building each body from the view's inputs and sending the
 * results back to the view. Each request method wraps an HttpDataListener in an HttpObserver bound
 * to the view's context and calls one biz method. Most listeners treat result code 0 as success
 * and show the API error message as a toast for any other code. verifyIdentity leads into sendCode
 * on success. detach clears the view and cancels forgottenPasswordBiz requests, and every listener
 * checks the view again, so late responses are dropped.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.biz.IApplyBiz;
import com.calvatix.energy_drink.template_social_android.biz.IForgottenPasswordBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.ApplyBizImpl;
import com.calvatix.energy_drink.template_social_android.biz.impl.ForgottenPasswordBizImpl;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.view.IForgottenPasswordView;

public class ForgottenPasswordPresenter {
    /**
     * Handles the identity and reset requests; detach cancels only this biz's requests.
     */
    private IForgottenPasswordBiz forgottenPasswordBiz;
    /**
     * Used by sendCode and checkAccount; its requests are not cancelled in detach.
     */
    private IApplyBiz applyBiz;

    /**
     * Null after detach; each method and listener checks it.
     */
    @Nullable
    IForgottenPasswordView view;

    public ForgottenPasswordPresenter(@Nullable IForgottenPasswordView view) {
        this.view = view;
        forgottenPasswordBiz = new ForgottenPasswordBizImpl();
        applyBiz = new ApplyBizImpl();
    }

    /**
     * Clearing the view before cancelling makes any response that still arrives return early in
     * its listener.
     */
    public void detach() {
        if (view != null) {
            view = null;
        }
        if (forgottenPasswordBiz != null) {
            forgottenPasswordBiz.cancelRequests();
        }
    }

    /**
     * 验证用户身份
     * 重置密码
     */
    public void resetPassword() {
        // Fills idNumber, phoneNumber and checkCode from getPhone, getVerifyCode and
        // getNewPassword, and sends the body through forgottenPasswordBiz.verifyIdentity.
        if (view != null) {
            ArrayMap<String, Object> body = new ArrayMap<>();
            body.put("idNumber", view.getPhone());
            body.put("phoneNumber", view.getVerifyCode());
            body.put("checkCode", view.getNewPassword());
            // deviceVersion is the installed versionName with a fixed prefix; if the package
            // lookup fails the key is left out and the request is still sent.
            PackageManager pm = null;
            try {
                pm = view.getContext().getPackageManager();
                PackageInfo info = null;
                info = pm.getPackageInfo(view.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                body.put("deviceVersion", "Sampleton-" + info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // On code 0 the response data, cast to String, is passed to setVerifyCode.
            forgottenPasswordBiz.verifyIdentity(body, new HttpObserver(view.getContext(), new HttpDataListener() {

                @Override
                public void onData(Object data) {
                    if (view == null) return;
                    if (((ResponseEntity) data).getResultCode() == 0) {
                        view.setVerifyCode((String) ((ResponseEntity) data).getData());
                    } else {
                        view.showToast(ApiException.getApiExceptionMessage((ResponseEntity) data));
                    }
                }
            }));
        }
    }

    /**
     * 验证身份证信息
     */
    public void verifyIdentity() {
        // Sends idNumber and phoneNumber through forgottenPasswordBiz.resetPassword, and calls
        // sendCode on a result code of 0.
        if (view != null) {
            ArrayMap<String, Object> body = new ArrayMap<>();
            body.put("idNumber", view.getPhone());
            body.put("phoneNumber", view.getVerifyCode());
            forgottenPasswordBiz.resetPassword(body, new HttpObserver<>(view.getContext(), new HttpDataListener() {
                @Override
                public void onData(Object data) {
                    if (view == null) return;
                    if (((ResponseEntity) data).getResultCode() == 0) {
                        sendCode();
                    } else {
                        view.showToast(ApiException.getApiExceptionMessage((ResponseEntity) data));
                    }

                }
            }));
        }
    }

    /**
     * Builds category, verificationPatten and mobile from getIdCard, getConfirmPassword and
     * getVerifyCode, and sends them through applyBiz.cancelApply.
     */
    public void sendCode() {
        if (view != null) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("category", view.getIdCard());
            params.put("verificationPatten", view.getConfirmPassword());
            params.put("mobile", view.getVerifyCode());
            applyBiz.cancelApply(params, new HttpObserver<>(view.getContext(), new HttpDataListener() {
                @Override
                public void onData(Object data) {
                    // Any response that reaches onData calls showLoading, whatever its result
                    // code.
                    if (view != null) view.showLoading();
                }
            }));
        }
    }

    /**
     * 查询账户状态
     */
    public void checkAccount(String idCard) {
        // The idCard argument is sent as idNumber, and on code 0 the returned String is passed to
        // setNewPassword.
        if (view != null) {
            ArrayMap<String, Object> body = new ArrayMap<>();
            body.put("idNumber", idCard);
            applyBiz.checkApplyStatus(body, new HttpObserver<>(view.getContext(), new HttpDataListener() {
                @Override
                public void onData(Object data) {
                    if (view == null) return;
                    if (((ResponseEntity) data).getResultCode() == 0) {
                        view.setNewPassword((String) ((ResponseEntity) data).getData());
                    } else {
                        view.showToast(ApiException.getApiExceptionMessage((ResponseEntity) data));
                    }

                }
            }));
        }
    }
}
