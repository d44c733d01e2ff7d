/*
 * Passes caller-built parameter maps to IdentityValidationBiz to fetch a captcha code and to check
 * one, and reports the results to IdentityValidationView. Both requests follow the same pattern. A
 * non-null entity with result code 0 shows its data; anything else shows the entity's message, or
 * null when the entity itself is null. Transport errors go straight to showError.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.IdentityValidationBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.IdentityValidationBizImpl;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.view.IdentityValidationView;

public class IdentityValidationPresenter {



    /**
     * Set only in the constructor and never cleared, so the null checks here guard only against a
     * null view passed in.
     */
    private IdentityValidationView identityValidationView;
    private IdentityValidationBiz identityValidationBiz;
    public IdentityValidationPresenter(IdentityValidationView identityValidationView) {
        this.identityValidationView = identityValidationView;
        identityValidationBiz = new IdentityValidationBizImpl();
    }

    /**
     * The map goes to the biz unchanged. The data shown is an untyped Object, so the view decides
     * how to read it.
     */
    public void getCaptchaCode(final ArrayMap<String, Object> paramsMap) {
        if (identityValidationView != null) {
            identityValidationBiz.getCaptchaCode(paramsMap, new HttpObserverNew<>(identityValidationView.loadContext(), true, new HttpDataListenerNew<ResponseEntity<Object>>() {
                @Override
                public void onSuccess(ResponseEntity<Object> dataResponseEntity) {
                    if(null != identityValidationView){
                        if(null!=dataResponseEntity && dataResponseEntity.getResultCode()==0){
                            identityValidationView.showCaptchaCode(dataResponseEntity.getData());
                        }else{
                            identityValidationView.showError(null == dataResponseEntity ? null : dataResponseEntity.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    identityValidationView.showError(msg);
                }
            }));
        }
    }
    /**
     * The Boolean in the entity is the result of the check. It is passed to showValidationResult
     * whether it is true or false, and only a failed request or non-zero code reaches showError.
     */
    public void validationCaptchaCode(final ArrayMap<String, Object> paramsMap) {
        if (identityValidationView != null) {
            identityValidationBiz.validationCaptchaCode(paramsMap, new HttpObserverNew<>(identityValidationView.loadContext(), true, new HttpDataListenerNew<ResponseEntity<Boolean>>() {
                @Override
                public void onSuccess(ResponseEntity<Boolean> dataResponseEntity) {
                    if(null != identityValidationView){
                        if(null!=dataResponseEntity && dataResponseEntity.getResultCode()==0){
                            identityValidationView.showValidationResult(dataResponseEntity.getData());
                        }else{
                            identityValidationView.showError(null == dataResponseEntity ? null : dataResponseEntity.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    identityValidationView.showError(msg);
                }
            }));
        }
    }

}
