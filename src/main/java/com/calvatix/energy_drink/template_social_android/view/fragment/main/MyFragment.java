/*
 * Shows the account page. On each resume it fills the user name, the ID number, the app version
 * and a count from AppSingleton. Its click handlers open other screens, most of them only after
 * OthersUtils.checkLogin returns true. Five taps on the title within 3000 ms open a password
 * prompt, and then a server list. That list writes the choice to the "usingServer" preference and
 * to configUrl, sets AppSingleton's server and calls splashPresenter.loadSplashData. The fragment
 * is the view for two presenters. The showAd callback clears the stored login data and the
 * AppSingleton session, then starts MainActivity again.
 */
package com.calvatix.energy_drink.template_social_android.view.fragment.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coine.android_cancer.network_wrapper.utils.DialogUtility;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.util.LocationPickUtil;
import com.calvatix.energy_drink.template_social_android.presenter.AutoUpdatePresenter;
import com.calvatix.energy_drink.template_social_android.presenter.SplashPresenter;
import com.calvatix.energy_drink.template_social_android.util.OthersUtils;
import com.calvatix.energy_drink.template_social_android.view.IAutoUpdateView;
import com.calvatix.energy_drink.template_social_android.view.ISplashView;
import com.calvatix.energy_drink.template_social_android.view.activity.feedback.FeedbackHistoryActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.main.MainActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.main.SystemMessageActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.main.UserPayRecordActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.profile.MyAgencyInfoActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.profile.PersonalInfoActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;
import com.calvatix.energy_drink.template_social_android.view.fragment.BaseFragment;

import java.io.File;

public class MyFragment extends BaseFragment implements IAutoUpdateView, ISplashView {
    /**
     * Gets this fragment as its IAutoUpdateView at construction; onDestroy passes the end of the
     * lifecycle on to it.
     */
    private AutoUpdatePresenter autoUpdatePresenter = new AutoUpdatePresenter(this);
    SplashPresenter splashPresenter = new SplashPresenter(this);
    /**
     * Config endpoint that getToken returns. It starts at the release address, and
     * showServerChoiceDialog overwrites it from the saved preference and from the picked list
     * item.
     */
    String configUrl = "http://config.app.release-host.example/control-center/configuration/app/V1";
    @Nullable
    @BindView(R.id.mine_user_name)
    AppCompatTextView userName;
    @Nullable
    @BindView(R.id.mine_id_number)
    AppCompatTextView idNumber;
    @Nullable
    @BindView(R.id.version_code_text)
    AppCompatTextView versionCode;
    @Nullable
    @BindView(R.id.my_message_sum)
    AppCompatTextView messageSum;
    @BindView(R.id.mine_menu_message)
    AppCompatImageView mineMenuMessage;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @BindView fields and attaches the @OnClick handlers through
        // MyFragment_ViewBinding; before this call all of them are unset.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from login, settings or a server switch shows the
        // current AppSingleton state.
        refreshViews();
    }

    /**
     * Updates the views in this order: message icon, user fields, version, count. A failed package
     * lookup returns early and leaves the version and count text as they were.
     */
    private void refreshViews() {
        // isInitialized picks the icon: the new-message drawable when true, the plain
        // personal-message drawable otherwise.
        if (AppSingleton.getInstance().isInitialized()) {
            mineMenuMessage.setImageResource(R.drawable.ic_new_message);
        } else {
            mineMenuMessage.setImageResource(R.drawable.ic_personal_message);
        }
        if (AppSingleton.getInstance().getLoggedIn()) {
            // If the user is logged in but getUserInfo is null, the name and ID views keep
            // whatever text they already had.
            if (AppSingleton.getInstance().getUserInfo() != null) {
                userName.setText(AppSingleton.getInstance().getUserInfo().getUserName());
                if (AppSingleton.getInstance().getUserInfo().getIdNumber() != null) {
                    idNumber.setText("社会保障号码：\n" + AppSingleton.getInstance().getUserInfo().getIdNumber());
                } else {
                    idNumber.setText("社会保障号码：");

                }
            }
        } else {
            // When logged out, the name is cleared and the ID view shows a prompt to log in first.
            userName.setText(null);
            idNumber.setText("请先登录...");
        }
        PackageManager manager = getActivity().getPackageManager();
        PackageInfo info;
        try {
            // Looks up this app's own package. On NameNotFoundException the method returns before
            // the version and count are set.
            info = manager.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String version = null;
        // version stays null if info is null, and setText(null) then shows empty text.
        if (info != null) {
            version = info.versionName;
        }
        versionCode.setText(version);
        // The badge shows the size of the search history list, or "0" when it is null; a history
        // of 3 entries shows "3".
        if (AppSingleton.getInstance().getSearchHistory() != null) {
            messageSum.setText(String.valueOf(AppSingleton.getInstance().getSearchHistory().size()));
        } else {
            messageSum.setText("0");
        }
    }

    @OnClick(R.id.mine_menu_message)
    void myMessage() {
        // Opens SystemMessageActivity with no login check, unlike the other menu entries.
        startActivity(new Intent(getContext(), SystemMessageActivity.class));
    }

    @OnClick(R.id.my_pay_record)
    void myRecord() {
        // Ignores clicks that arrive when the host activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (OthersUtils.checkLogin(getContext())) {
            // With no favorite location in AppSingleton, the click only saves a preset location
            // through LocationPickUtil. UserPayRecordActivity opens only when a favorite location
            // is already present.
            if (AppSingleton.getInstance().getFavoriteLocation() == null) {
                LocationPickUtil.saveFavoriteLocation("山东省", "德州市", "夏津县", new FavoriteLocationDaoUtil(getContext()));
            } else {
                startActivity(new Intent(getContext(), UserPayRecordActivity.class));
            }
        }
    }

    @OnClick(R.id.my_personal_info)
    void toPersonalInfo() {
        if (OthersUtils.checkLogin(getContext())) {
            // The same activity serves toSettings, which differs only in passing isSettings as
            // true.
            startActivity(new Intent(getContext(), PersonalInfoActivity.class).putExtra("isSettings", false));
        }
    }

    @OnClick(R.id.my_agent_container)
    void toMyAgent() {
        if (OthersUtils.checkLogin(getContext())) {
            startActivity(new Intent(getContext(), MyAgencyInfoActivity.class));
        }
    }

    @OnClick(R.id.my_questions_container)
    void toMyQuestions() {
        if (OthersUtils.checkLogin(getContext())) {
            startActivity(new Intent(getContext(), FeedbackHistoryActivity.class));
        }
    }

    @OnClick(R.id.app_qr_code)
    void showQRCode() {
        // The QR drawable goes into a bare ImageView that is used as the dialog content;
        // setCancelable(true) lets the back key close it.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.app_qr_code);
        new android.support.v7.app.AlertDialog.Builder(getContext())
                .setTitle("APP二维码")
                .setView(imageView).setCancelable(true)
                .show();
    }

    /**
     * 切换服务器
     */
    private long[] clickTimes = new long[5];

    /**
     * Counts taps on the title in a sliding window of the last five tap times, kept in clickTimes.
     */
    @OnClick(R.id.action_title)
    void showServerChoice() {
        // Shifts the window left by one, which drops the oldest time, then stores the newest tap
        // in the last slot.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // Fires when the oldest of the five stored taps is at most 3000 ms old. Example: taps at
        // 0, 500, 1000, 1500 and 2000 ms give 0 >= 2000 - 3000, so it fires. Unused slots hold 0,
        // so fewer than five taps pass only while uptime is below 3000 ms. The window is not
        // reset, so a sixth quick tap fires again.
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - 3000)) {
            // Uses clickTimes.length, so the message always reports 5 taps.
            String hits = "您已在[3000]ms内连续点击【" + clickTimes.length + "】次了！！！";
            Toast.makeText(getActivity(), hits, Toast.LENGTH_SHORT).show();
            // The first lambda gets the input field and the dialog. Empty input does nothing and
            // the dialog stays open. The second lambda closes the dialog on cancel.
            DialogUtility.input(getActivity(), "调试模式-选择服务器", "lfmnrwjejix", (textPwd, dialog, which) -> {
                //验证密码
                if (!TextUtils.isEmpty(textPwd.getText())) {
                    // Only an exact match dismisses the prompt and opens the server list; a
                    // mismatch shows a failure toast and keeps the prompt open for another try.
                    if (textPwd.getText().toString().equals("YOUR_DEBUG_PASSWORD")) {
                        Toast.makeText(getActivity(), "验证成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        showServerChoiceDialog();
                    } else {
                        Toast.makeText(getActivity(), "验证失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }, (input, which) -> input.dismiss());
        }
    }

    @OnClick(R.id.check_update_container)
    void checkUpdate() {
        // The presenter was given this fragment as its IAutoUpdateView in the field initializer.
        autoUpdatePresenter.checkUpdate();
    }

    @OnClick(R.id.settings_container)
    void toSettings() {
        // Opens the same screen as toPersonalInfo, with isSettings set to true.
        if (OthersUtils.checkLogin(getContext()))
            startActivity(new Intent(getContext(), PersonalInfoActivity.class).putExtra("isSettings", true));
    }


    /**
     * Preselects the saved server in the list. Each pick updates configUrl and stages the
     * preference, and the staged preference is written only on confirm.
     */
    void showServerChoiceDialog() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("usingServerPreference", getActivity().MODE_PRIVATE);
        // A missing key defaults to release_server, which maps to index 0.
        String usingServer = sharedPreferences.getString("usingServer", "release_server");//默认是正式服务器
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Index into R.array.server_choice that is preselected in the list. An unrecognised saved
        // string keeps 0 and leaves configUrl unchanged.
        int own_server = 0;//正式
        if (usingServer.equals("release_server")) {
            own_server = 0;
            configUrl = "http://config.app.release-host.example/control-center/configuration/app/V1";
        } else if (usingServer.equals("test_server")) {
            own_server = 1;
            configUrl = "http://172.16.5.207/control-center/configuration/app/V1";
        } else if (usingServer.equals("sx_test_server")) {
            own_server = 2;
            configUrl = "http://config.app.staging-host.example/control-center/configuration/app/V1";
        }
        new android.support.v7.app.AlertDialog.Builder(getContext())
                .setSingleChoiceItems(getResources().getStringArray(R.array.server_choice), own_server, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            configUrl = "http://config.app.release-host.example/control-center/configuration/app/V1";
                            editor.putString("usingServer", "release_server");
                            break;
                        case 1:
                            configUrl = "http://172.16.5.207/control-center/configuration/app/V1";
                            editor.putString("usingServer", "test_server");
                            break;
                        case 2:
                            configUrl = "http://config.app.staging-host.example/control-center/configuration/app/V1";
                            editor.putString("usingServer", "sx_test_server");
                            break;
                    }
                })
                .setPositiveButton("确认", (dialog, whichButton) -> {
                    // Maps configUrl back to the server key for AppSingleton.setServerUrl, so
                    // these three branches must match the three addresses assigned above.
                    if (configUrl.equals("http://config.app.release-host.example/control-center/configuration/app/V1")) {
                        //正式服务器
                        AppSingleton.getInstance().setServerUrl("release_server");
                    } else if (configUrl.equals("http://172.16.5.207/control-center/configuration/app/V1")) {
                        //测试服务器
                        AppSingleton.getInstance().setServerUrl("test_server");
                    } else if (configUrl.equals("http://config.app.staging-host.example/control-center/configuration/app/V1")) {
                        //测试服务器
                        AppSingleton.getInstance().setServerUrl("sx_test_server");
                    }
                    // Writes the staged choice, closes the dialog and reloads the splash data;
                    // getToken hands the presenter the chosen configUrl.
                    editor.apply();
                    dialog.dismiss();
                    splashPresenter.loadSplashData();
                })
                .setNegativeButton("取消", ((dialog, which) -> dialog.dismiss()))
                .show();
    }


    /**
     * check update
     */
    @Override
    public void showUpdateDialog(final String versionName, final String downloadUrl, final boolean isGoLogin) {
        ((MainActivity) getActivity()).showUpdateDialog(versionName, downloadUrl, isGoLogin);
    }

    /**
     * Shows a one-button dialog saying the app is already the latest version, and skips it when
     * the activity is gone or finishing.
     */
    @Override
    public void showProgressDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Both buttons only dismiss the dialog.
        AppDialog.createDialog(getContext(), "当前已是最新版本", "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void updateProgress(int progress, long total) {

    }

    /**
     * Shows the message in a dismiss-only AppDialog rather than a Toast.
     */
    @Override
    public void showToast(String s) {
        AppDialog.createDialog(getContext(), s, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void installApk(File file) {
    }

    /**
     * Casts the host to MainActivity, so this callback works only when the fragment sits in
     * MainActivity.
     */
    @Override
    public void showDownloadUrl(String url) {
        ((MainActivity) getActivity()).showDownloadUrl(url);
    }

    @Override
    public void showVersion(String version) {
        ((MainActivity) getActivity()).showDownloadUrl(version);
    }

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getAutoUpdateContext() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the destroy on to the update presenter after the fragment's own teardown.
        autoUpdatePresenter.onDestroy();
    }


    //---------------------------------------ISplashView----------------------------------------------------
    @Nullable
    @Override
    public String getVersionName() {
        // Returns the "lastModifyTime" value from errorMessagePreference, or "1" when it is unset.
        return getActivity().getSharedPreferences("errorMessagePreference", getActivity().MODE_PRIVATE).getString("lastModifyTime", "1");
    }

    /**
     * On this screen, navigateNext only shows a toast saying that choosing the server failed and
     * should be retried.
     */
    @Override
    public void navigateNext() {
        Toast.makeText(getContext(), "选择服务器失败,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getToken() {
        // Returns configUrl, the config endpoint currently chosen.
        return configUrl;
    }

    /**
     * Logs the user out locally by clearing the token, user status, user details, employee level,
     * AppSingleton session fields and camera tip flag, then brings MainActivity forward.
     */
    @Override
    public void showAd() {
        //清理token
        SharedPreferences token = getActivity().getSharedPreferences("token_preference", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor tokenValue = token.edit();
        // Storing null through SharedPreferences.Editor.putString removes the key.
        tokenValue.putString("token", null);
        tokenValue.apply();
        //清理基本信息
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("baseUserInfoPreference", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor userStatus = sharedPreferences.edit();
        // -1 for userStatus and true for isDb are the logged-out values written here.
        userStatus.putInt("userStatus", -1);
        userStatus.putBoolean("isDb", true);
        userStatus.apply();//清理登录状态
        // Opens the same baseUserInfoPreference file again; both editors apply to the same file.
        SharedPreferences userInfo = getActivity().getSharedPreferences("baseUserInfoPreference", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor userName = userInfo.edit();
        userName.putString("userName", null);
        userName.putString("userIdNumber", null);
        userName.putString("userPhoneNumber", null);
        userName.apply();//清理基本信息
        //清楚员工职级
        SharedPreferences employee_preference = getActivity().getSharedPreferences("employee_preference", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor employee = employee_preference.edit();
        // Resets the employee level to the string "-1", not to an int.
        employee.putString("employee_level", "-1");
        employee.apply();

        //清理静态内存
        AppSingleton.getInstance().setUserName(null);
        AppSingleton.getInstance().setUserInfo(null);
        AppSingleton.getInstance().setAccountInfo(null);
        // With loggedIn false, the next refreshViews shows the login prompt.
        AppSingleton.getInstance().setLoggedIn(false);
        //清理静态社保卡bean信息
        AppSingleton.getInstance().setSocialCardInfo(null);

        //清理用于显示相机提示的标识
        SharedPreferences cameraTips = getActivity().getSharedPreferences("showCameraTip", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor tip = cameraTips.edit();
        tip.putBoolean("isShowCameraTip", false);
        tip.apply();
        // With FLAG_ACTIVITY_SINGLE_TOP, a MainActivity already on top of the task gets
        // onNewIntent instead of a new instance.
        startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public Context getSplashContext() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }
}
