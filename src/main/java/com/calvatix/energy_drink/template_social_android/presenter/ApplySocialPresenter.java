/*
 * Presenter for the apply screen, driving a two-step account registration through IApplyBiz.
 * verifyIdentity submits the identity fields, and only on result code 0 chains into the private
 * sendVerificationCode, which sends a request with the fixed category "register_user".
 * submitApplication is called separately and sends the entered fields plus a device version
 * string. The user id it returns is written back into the view. detach() clears the view so later
 * callbacks skip their UI work, and cancels applyBiz's pending requests.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.calvatix.energy_drink.template_social_android.biz.IApplyBiz;
import com.calvatix.energy_drink.template_social_android.biz.impl.ApplyBizImpl;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.view.IApplyView;

public class ApplySocialPresenter {

    private static final String TAG = ApplySocialPresenter.class.getSimpleName();

    @Nullable
    private IApplyView view;

    /**
     * Created once in the constructor. detach() cancels its requests but keeps the instance.
     */
    private IApplyBiz applyBiz;

    public ApplySocialPresenter(@Nullable IApplyView view) {
        this.view = view;
        applyBiz = new ApplyBizImpl();
    }

    public void detach() {
        if (this.view != null) {
            this.view = null;
        }
        if (applyBiz != null) {
            applyBiz.cancelRequests();
        }
    }

    public void verifyIdentity() {
        if (view == null) {
            return;
        }

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("idNumber", view.getApplyPhone());
        params.put("phoneNumber", view.getApplyName());

        applyBiz.submitApply(params, new HttpObserver(view.getContext(), new HttpDataListener<ResponseEntity<Object>>() {
            @Override
            public void onData(ResponseEntity<Object> responseEntity) {
                // 提交身份验证成功以后
                if (responseEntity.getResultCode() == 0) {
                    // 发送验证码
                    sendVerificationCode();
                } else if (view != null) {
                    // sendVerificationCode checks the view itself, so only this failure branch
                    // needs its own null check.
                    view.showToast(ApiException.getApiExceptionMessage(responseEntity));
                }
            }
        }));
    }

    // 发送验证码
    private void sendVerificationCode() {
        if (view == null) {
            return;
        }

        ArrayMap<String, Object> params = new ArrayMap<>();
        // The category value is fixed. The pattern and mobile come from the view at the time the
        // code is requested.
        params.put("category", "register_user");
        params.put("verificationPatten", view.getApplyRemark());
        params.put("mobile", view.getApplyName());

        // The response body is ignored. Success only calls showLoading.
        applyBiz.cancelApply(params, new HttpObserver<>(view.getContext(), new HttpDataListener<Object>() {
            @Override
            public void onData(Object o) {
                if (view != null) {
                    view.showLoading();
                }
            }
        }));
    }

    // 注册用户账号
    public void submitApplication() {
        if (view == null) {
            return;
        }
        ArrayMap<String, Object> applyParams = new ArrayMap<>();
        applyParams.put("idNumber", view.getApplyPhone());
        applyParams.put("phoneNumber", view.getApplyName());
        applyParams.put("userName", view.getApplyAddress());
        applyParams.put("checkCode", view.getApplyIdCard());
        try {
            // The value is "Riverton-" followed by the app's versionName. If the package lookup
            // throws NameNotFoundException, the key is left out and the request is still sent.
            applyParams.put("deviceVersion", "Riverton-" + view.getContext().getPackageManager().getPackageInfo(view.getContext().getPackageName(),PackageManager.GET_CONFIGURATIONS).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        applyBiz.queryApplyResult(applyParams, new HttpObserver<>(view.getContext(), new HttpDataListener<String>() {

            @Override
            public void onData(String userId) {
                if (view != null) {
                    // The returned string is stored through setApplyIdCard. Nothing is stored if
                    // the view was detached first.
                    view.setApplyIdCard(userId);
                }
            }

        }));
    }

}
