/*
 * Implements phone login and phone validation. Login goes through the default RetrofitEngine
 * ApiService with no host check. Validation goes to the security path on the local-app-server host
 * via ApiManager and is skipped, with no observer callback, when that host is missing. Neither
 * call attaches a token; each passes the caller's map as given.
 */
package com.calvatix.socialsecurity.xiajin.app.biz.impl;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.IForgottenPasswordBiz;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;

import io.reactivex.Observer;

public class ForgottenPasswordBizImpl implements IForgottenPasswordBiz {

  @Override
  public void phoneLogin(ArrayMap<String, Object> body, Observer<ResponseEntity<String>> observer) {
    RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getApiService().loginWithPhone(body),
        observer);
  }

  @Override
  public void validatePhone(ArrayMap<String, Object> body,
      Observer<ResponseEntity<Object>> observer) {
    if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
      ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
          ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/",
          ApiService.class).validatePhone(body), observer);
    }
  }
}
