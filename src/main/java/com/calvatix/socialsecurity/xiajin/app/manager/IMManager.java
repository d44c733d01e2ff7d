/*
 * Wraps the NetEase IM SDK in static methods for login, logout, watching the online status and
 * updating one field of the own profile. Login and status watching share the kick-out flag in
 * AppSingleton: a kick-out status sets it, while a successful login or a logged-in status clears
 * it. Kick-outs are recorded only after registerOnlineStatus(true) has run.
 */
package com.calvatix.socialsecurity.xiajin.app.manager;

import android.content.Context;

import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.StatusCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 网易云信：登录、登出、在线状态（被踢下线）和更新自己的用户资料
 */
public class IMManager {

    /**
     * Receives loginIM's outcome: the login info on success, the SDK error code on failure, or the
     * thrown exception.
     */
    public interface OnLoginIMListener {
        void onLoginSuccess(LoginInfo loginInfo);

        void onLoginFailed(int code);

        void onLoginException(Throwable exception);
    }

    /**
     * 被其他端踢下线时记下，重新登录后清除
     */
    private static final Observer<StatusCode> ONLINE_STATUS_OBSERVER = status -> {
        // Any other status leaves the flag as it is.
        if (status == StatusCode.KICKOUT) {
            AppSingleton.getInstance().setImIsKickOut(true);
        } else if (status == StatusCode.LOGINED) {
            AppSingleton.getInstance().setImIsKickOut(false);
        }
    };

    /**
     * Logs in with the accid and token of imInfo and reports the outcome to listener.
     */
    public static void loginIM(IMInfoBean imInfo, OnLoginIMListener listener) {
        // imInfo must not be null; its accid and token are passed on unchanged.
        NimUIKit.login(new LoginInfo(imInfo.accid, imInfo.token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // The flag is cleared before the listener runs, so code in onLoginSuccess already
                // sees the user as not kicked out.
                AppSingleton.getInstance().setImIsKickOut(false);
                listener.onLoginSuccess(loginInfo);
            }

            @Override
            public void onFailed(int code) {
                listener.onLoginFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                listener.onLoginException(exception);
            }
        });
    }

    public static void logoutIM() {
        NimUIKit.logout();
    }

    /**
     * Starts (register true) or stops watching the IM online status.
     */
    public static void registerOnlineStatus(boolean register) {
        // The same static observer is passed each time, so a call with false removes the one that
        // a call with true added.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(ONLINE_STATUS_OBSERVER, register);
    }

    /**
     * Sets one field of the own IM user info; callback gets the outcome.
     */
    public static void update(UserInfoFieldEnum field, Object value, RequestCallbackWrapper<Void> callback, Context context) {
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(field, value);
        // Only the one given field goes into the map, so the SDK is asked to change just that
        // field.
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(callback);
    }
}
