// Stand-in for the NetEase IM uikit (a source module of the NIM demo, never published): an IM host that can't run here.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

/** Signed in to no IM server: the account is the one the last login gave, null before it and after logout. */
public class NimUIKit {
    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        account = loginInfo.getAccount();
        callback.onSuccess(loginInfo);
    }

    public static void logout() {
        account = null;
    }

    /** The uikit's chat screens are not part of the stand-in: opening a session does nothing. */
    public static void startP2PSession(Context context, String account) {
    }

    public static void startTeamSession(Context context, String teamId) {
    }
}
