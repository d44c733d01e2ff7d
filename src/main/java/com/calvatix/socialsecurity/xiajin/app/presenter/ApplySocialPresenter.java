/*
 * Runs registration for an IApplyView as a chain of steps. validateUser checks the ID number and
 * phone and, only on result code 0, moves on to requestRegisterSMSCode, which tells the view when
 * the code is sent. doRegister then submits the user's details together with the entered SMS code.
 * Each step reads its inputs from the view when it is called, and each callback checks the
 * nullable view again, because destroy() may clear it while a request is running.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.IApplyBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.ApplyBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListener;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.view.IApplyView;

public class ApplySocialPresenter {

    private static final String TAG = ApplySocialPresenter.class.getSimpleName();

    private IApplyBiz mApplyBiz;
    @Nullable
    private IApplyView mApplyView;

    public ApplySocialPresenter(@Nullable IApplyView applyView) {
        mApplyView = applyView;
        mApplyBiz = new ApplyBizImpl();
    }

    /**
     * Drops the view and biz references, so afterwards each public method returns early on the
     * null view.
     */
    public void destroy() {
        if (null != mApplyView) {
            mApplyView = null;
        }
        if (null != mApplyBiz) {
            mApplyBiz = null;
        }
    }

    /**
     * 1.校验用户信息
     */
    public void validateUser() {
        if (mApplyView != null) {
            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put("idNumber", mApplyView.loadIdNumber());
            map.put("phoneNumber", mApplyView.loadPhoneNumber());
            mApplyBiz.verifyUser(map, new HttpObserver<>(mApplyView.loadContext(), true, new HttpDataListener<ResponseEntity<Object>>() {
                @Override
                public void onNext(ResponseEntity<Object> response) {
                    // The SMS request is private and called only from here, so a code is requested
                    // only after the server accepts the ID number and phone pair.
                    if (response.getResultCode() == 0) {
                        requestRegisterSMSCode();
                    } else if (mApplyView != null) {
                        mApplyView.showError(ApiException.getApiExceptionMessage(response));
                    }
                }
            }));
        }
    }

    /**
     * 2.请求验证码
     */
    private void requestRegisterSMSCode() {
        if (mApplyView != null) {
            ArrayMap<String, Object> map = new ArrayMap<>();
            // Category, appName and signature are fixed for registration; only verificationPatten
            // and mobile come from the view.
            map.put("category", "register_user");
            map.put("verificationPatten", mApplyView.loadIsVoice());
            map.put("mobile", mApplyView.loadPhoneNumber());
            map.put("appName", "Xiajin-Society");
            map.put("signature", "夏津人社");
            mApplyBiz.requestRegisterSMSCode(map, new HttpObserver<>(mApplyView.loadContext(), true, new HttpDataListener<Object>() {
                @Override
                public void onNext(Object o) {
                    if (mApplyView != null) {
                        mApplyView.SMSCodeSent();
                    }
                }
            }));
        }
    }

    /**
     * 3.注册第一步
     */
    public void doRegister() {
        if (mApplyView != null) {
            ArrayMap<String, Object> map = new ArrayMap<>();
            map.put("idNumber", mApplyView.loadIdNumber());
            map.put("phoneNumber", mApplyView.loadPhoneNumber());
            map.put("userName", mApplyView.loadUserName());
            map.put("checkCode", mApplyView.loadSMSCode());
            try {
                // deviceVersion is the installed versionName with the prefix "Xiajin-".
                String versionName = mApplyView.loadContext().getPackageManager().getPackageInfo(mApplyView.loadContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                map.put("deviceVersion", "Xiajin-" + versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            mApplyBiz.doRegister(map, new HttpObserver<>(mApplyView.loadContext(), true, new HttpDataListener<String>() {
                @Override
                public void onNext(String s) {
                    if (mApplyView != null) {
                        // The string returned by the server is passed to the view unchanged.
                        mApplyView.registerComplete(s);
                    }
                }
            }));
        }
    }

}
