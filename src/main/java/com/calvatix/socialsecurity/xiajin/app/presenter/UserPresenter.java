/*
 * Fetches the signed-in user's profile for the view and, when the server reports the device as
 * unbound, registers the device token. An expired-token reply stores the new token in AppSingleton
 * and in the "token_preference" preferences, then repeats the request. destroy() clears both
 * references, after which the public request methods send nothing.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.biz.IUserInfoBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.UserInfoBizImpl;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.view.IUserInfoView;

import okhttp3.ResponseBody;

public class UserPresenter {

    @Nullable
    private IUserInfoView userInfoView;

    private IUserInfoBiz userInfoBiz;


    public UserPresenter(@Nullable IUserInfoView userInfoView) {
        this.userInfoView = userInfoView;
        this.userInfoBiz = new UserInfoBizImpl();
    }

    /**
     * loadAllInfo is only passed unchanged to the repeat request after a token refresh.
     */
    public void accessUserBaseInfo(boolean loadAllInfo) {
        if (userInfoView != null) {
            userInfoBiz.accessUserInfo(
                    new HttpObserverNew<>(userInfoView.loadContext(), false,
                            new HttpDataListenerNew<ResponseEntity<Object>>() {
                                @Override
                                public void onSuccess(ResponseEntity<Object> response) {
                                    if (response.getResultCode() == 0) {
                                        try {
                                            ObjectMapper objectMapper = new ObjectMapper();
                                            // data arrives as a plain Object, so it is written
                                            // back to JSON and read again as UserInfo. A
                                            // conversion error is only printed, so the view gets
                                            // neither user info nor an error.
                                            UserInfo info = objectMapper.readValue(objectMapper.writeValueAsString(response.getData()),
                                                    new TypeReference<UserInfo>() {
                                                    });
                                            userInfoView.onUserInfoSuccess(info);

                                            // 绑定用户设备信息
                                            if ("0".equals(info.getUserDeviceBindStatus())) {
                                                // A bind status of "0" triggers device registration;
                                                // any other value, or null, skips it.
                                                bindUserDeviceToken();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (response.getResultCode().equals(AppConfig.TOKEN_IS_EXPIRED)) {
                                        // Token过期，服务端返回新的Token后重新请求
                                        AppSingleton.getInstance().setLogin(false);
                                        // The expired reply's data is taken as the new token, so
                                        // the cast requires it to be a String.
                                        AppSingleton.getInstance().setToken((String) response.getData());
                                        // 刷新用户令牌
                                        if (userInfoView != null && userInfoView.loadContext() != null) {
                                            // Saved under "token" so the new token persists across
                                            // restarts; skipped when the view or its context is
                                            // gone.
                                            SharedPreferences.Editor editor = userInfoView
                                                    .loadContext().getSharedPreferences("token_preference",
                                                            Context.MODE_PRIVATE).edit();
                                            editor.putString("token", AppSingleton.getInstance().getToken());
                                            editor.apply();
                                        }
                                        // Repeats the request with the new token; each expired
                                        // reply triggers another request, and this method keeps no
                                        // count.
                                        accessUserBaseInfo(loadAllInfo);
                                    } else {
                                        // Any other code marks the user logged out and shows the
                                        // API error message.
                                        AppSingleton.getInstance().setLogin(false);
                                        L.e(ApiException.getApiExceptionMessage(response));
                                        if (userInfoView != null) {
                                            userInfoView.showError(ApiException.getApiExceptionMessage(response));
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    // Request failures only show the message; login state is left
                                    // unchanged.
                                    if (userInfoView != null) {
                                        userInfoView.showError(errorMsg);
                                    }
                                }
                            }));
        }
    }

    /**
     * Sends the device type, the device token from AppSingleton and "Xiajin-" plus the installed
     * versionName. If the package lookup fails, the deviceVersion key is left out of the request.
     */
    public void bindUserDeviceToken() {
        if (userInfoView != null) {
            ArrayMap<String, Object> paramMap = new ArrayMap<>();
            paramMap.put("deviceType", "Android");
            paramMap.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
            try {
                paramMap.put("deviceVersion", "Xiajin-" + userInfoView.loadContext().getPackageManager()
                        .getPackageInfo(userInfoView.loadContext().getPackageName(),
                                PackageManager.GET_CONFIGURATIONS).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            userInfoBiz.bindUserDeviceToken(paramMap,
                    new HttpObserverNew<>(userInfoView.loadContext(), false, new HttpDataListenerNew<ResponseBody>() {
                        // Both outcomes are only logged; no retry or view update follows.
                        @Override
                        public void onSuccess(ResponseBody response) {
                            L.w("device token has send");
                        }

                        @Override
                        public void onError(String errorMsg) {
                            L.d("device token send complete!");
                        }
                    }));
        }
    }

    /**
     * Clearing the view makes both public request methods return without sending anything
     * afterwards.
     */
    public void destroy() {
        if (userInfoView != null) {
            userInfoView = null;
        }
        if (userInfoBiz != null) {
            userInfoBiz = null;
        }
    }

}
