/*
 * Settings screen whose rows open the password, phone number, account cancellation and customer
 * service screens, log the user out, or clear local data. Click handlers are attached by
 * ButterKnife after the layout is inflated. Logout shows a bottom sheet with two variants. Both
 * reset token, user status and employee level preferences, null the session fields in
 * AppSingleton, zero the news badge, then open LoginActivity and finish. The logout_current
 * variant also clears user name, auth status, route selection and IM state. Clearing the buffer
 * deletes cached and stored files and removes WebView cookies.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.RouteSingleton;
import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.util.LogUtils;
import com.calvatix.socialsecurity.module_common.util.PreferencesUtil;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.manager.IMManager;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.ReplacePhoneActivity;
import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.File;

public class SettingActivity extends UiBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // Must run after setContentView so every @OnClick target id is found in the inflated
        // layout; a missing id makes binding throw.
        ButterKnife.bind(this);
        initTitle("设置", true, false);
        // The home action finishes this screen and returns to the previous one.
        setHomeAction(v -> this.finish());
    }

    @OnClick(R.id.action_modify_password)
    void actionModifyPassword() {
        startActivity(new Intent(this, ModifyPasswordActivity.class));
    }

    @OnClick(R.id.action_modify_phone_number)
    void actionModifyPhoneNumber() {
        // The phone extra falls back to "" when there is no current user or no phone, so
        // ReplacePhoneActivity always receives a non-null String.
        startActivity(new Intent(this, ReplacePhoneActivity.class)
                .putExtra("phone", (AppSingleton.getInstance().getCurrentUserInfo() != null && AppSingleton.getInstance().getCurrentUserInfo().getUserPhone() != null) ? AppSingleton.getInstance().getCurrentUserInfo().getUserPhone() : ""));
    }

    @OnClick(R.id.action_account_cancellation)
    void accountCancellation() {
        startActivity(new Intent(this, AccountCancellationActivity.class));
    }

    @OnClick(R.id.action_logout)
    void actionLogout() {
        // The sheet offers three actions: checkout_account, logout_current and cancel_logout.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setContentView(R.layout.log_out_sheet);
        // Lighter logout: keeps userName, auth status, route selection and IM session, which
        // logout_current clears.
        dialog.findViewById(R.id.checkout_account).setOnClickListener(view -> {
            // Every write uses apply(), so it is committed in the background while the flow
            // continues straight on to LoginActivity.
            SharedPreferences.Editor editorToken = getSharedPreferences("token_preference", Context.MODE_PRIVATE).edit();
            editorToken.putString("token", null);
            editorToken.apply();
            SharedPreferences.Editor editorUserInfo = getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE).edit();
            editorUserInfo.putInt("userStatus", -1);
            editorUserInfo.putBoolean("isDb", true);
            editorUserInfo.apply();

            SharedPreferences.Editor editor = getSharedPreferences("employee_preference", Context.MODE_PRIVATE).edit();
            editor.putString("employee_level", "-1");
            editor.apply();

            // 退出登录 清空 SingleTon
            AppSingleton.getInstance().setToken(null);
            AppSingleton.getInstance().setCurrentUserInfo(null);
            AppSingleton.getInstance().setAccountInfo(null);
            AppSingleton.getInstance().setLogin(false);
            AppSingleton.getInstance().setSocialCardInfo(null);

            SharedPreferences.Editor editorCamera = getSharedPreferences("showCameraTip", Context.MODE_PRIVATE).edit();
            editorCamera.putBoolean("isShowCameraTip", false);
            editorCamera.apply();

            // 清空日志打印的用户 phone
            PreferencesUtil.getInstance().saveParam("user_phone", null);
            LogUtils.setPhone(null);
            // The unread count is zeroed in three places that must agree: the in-memory counter,
            // the news_counts preference and the launcher icon badge.
            CommonSingleton.INSTANCE.setNewsCounts(0);
            getApplication().getSharedPreferences("news_counts", MODE_PRIVATE).edit().putInt("news_counts", 0).apply();
            ShortcutBadger.removeCount(this);
            dialog.dismiss();
            // finish() after starting login keeps Back from returning to settings for a logged-out
            // user.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
        dialog.findViewById(R.id.logout_current).setOnClickListener(view -> {
            // Kept for the route deletion below, which runs after the singleton is cleared.
            UserInfo currentUser = AppSingleton.getInstance().getCurrentUserInfo();
            SharedPreferences.Editor editorToken = getSharedPreferences("token_preference", Context.MODE_PRIVATE).edit();
            editorToken.putString("token", null);
            editorToken.apply();
            SharedPreferences.Editor editorUserInfo = getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE).edit();
            editorUserInfo.putInt("userStatus", -1);
            editorUserInfo.putBoolean("isDb", true);
            editorUserInfo.apply();
            // A separate editor on the same preference file nulls userName, which checkout_account
            // leaves in place.
            SharedPreferences.Editor editorUserName = getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE).edit();
            editorUserName.putString("userName", null);
            editorUserName.apply();
            SharedPreferences.Editor editor = getSharedPreferences("employee_preference", Context.MODE_PRIVATE).edit();
            editor.putString("employee_level", "-1");
            editor.apply();
            // 退出登录 清空 SingleTon
            AppSingleton.getInstance().setToken(null);
            AppSingleton.getInstance().setCurrentUserInfo(null);
            AppSingleton.getInstance().setAccountInfo(null);
            AppSingleton.getInstance().setLogin(false);
            AppSingleton.getInstance().setSocialCardInfo(null);
            // Auth status is reset only in this variant.
            AppSingleton.getInstance().setAuthStatus(null);
            SharedPreferences.Editor editorCamera = getSharedPreferences("showCameraTip", Context.MODE_PRIVATE).edit();
            editorCamera.putBoolean("isShowCameraTip", false);
            editorCamera.apply();
            // 清空日志打印的用户 phone
            PreferencesUtil.getInstance().saveParam("user_phone", null);
            LogUtils.setPhone(null);
            CommonSingleton.INSTANCE.setNewsCounts(0);
            getApplication().getSharedPreferences("news_counts", MODE_PRIVATE).edit().putInt("news_counts", 0).apply();
            ShortcutBadger.removeCount(this);
            dialog.dismiss();
            // Route deletion runs only when RouteSingleton still holds a user id and the captured
            // user has a non-empty routeId list; only the first route id is sent. RouteSingleton's
            // user is not cleared here, so its id is still readable.
            if ((RouteSingleton.Companion.getINSTANCE().getCurrentUserInfo()
                    != null && RouteSingleton.Companion.getINSTANCE().getCurrentUserInfo().getUserId() != null) &&
                    (currentUser != null && currentUser.getRouteId() != null) &&
                    !currentUser.getRouteId().isEmpty()) {
                new RouteManagerImpl().deleteRouteInfoByUserId(this, RouteSingleton.Companion.getINSTANCE().getCurrentUserInfo().getUserId(),
                        currentUser.getRouteId().get(0));

            }
            // Route selection and the IM session are dropped before login, so a new user starts
            // without them.
            RouteSingleton.Companion.getINSTANCE().setSelectedLocation(null);
            IMManager.logoutIM();
            AppSingleton.getInstance().setImInfo(null);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
        // Cancel only closes the sheet; no state is touched.
        dialog.findViewById(R.id.cancel_logout).setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.action_feedback)
    void help() {
        startActivity(new Intent(this, CustomerServiceActivity.class)
                .putExtra("enterPage", AppConfig.APP_PAGE.MINE_PERSONAL_INFO.getValue()));
    }

    @OnClick(R.id.action_clear_local_buffer)
    void clearBuffer() {
        //清除所有用户信息
        File file = new File(Environment.getExternalStorageDirectory() + "/social/");
        deleteFile(file);
        //清除所有信息
        deleteDir(getCacheDir());
        deleteDir(getFilesDir());
        // The external cache is touched only when external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(getExternalCacheDir());
        }
        //清除WebView加载的缓存
        clearWebViewCache();
        Toast.makeText(this, "缓存清除完成", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes depth-first and returns whether the final delete succeeded. For dir/a/b.txt it
     * deletes b.txt, then a, then dir. The first child that fails stops the walk, so later
     * siblings and dir stay. A plain file is simply deleted.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            L.d("===111==" + dir.getAbsolutePath());
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                L.d("===222==" + children[i]);
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Deletes files recursively but keeps every directory. A path that does not exist is ignored,
     * and failed deletes go unreported.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 清除WebView的Cookie
     */
    public void clearWebViewCache() {
        // The sync manager is created first so CookieManager is initialized on older Android
        // versions; every stored WebView cookie is then removed.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
    }
}
