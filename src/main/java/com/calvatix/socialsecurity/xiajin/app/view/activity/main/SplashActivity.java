/*
 * Runs the launch screen: it picks configuration and version endpoints from a stored server key,
 * puts the app version, a User-Agent header, the saved phone and the token into shared singletons,
 * and wires a hidden five-tap server picker and a retry button. On the first start in a process,
 * onStart fades the layout in; when the fade ends it arms a 10-second retry timer and shows the
 * agreement dialog, or, once accepted, goes straight to a storage permission request that leads to
 * splashPresenter.loadVersion(). The view methods hand the presenter its endpoints and context,
 * and serverProfileLoaded fetches a system notice whose dialog, or its absence, leads to toMain.
 * Routing to MainActivity depends on the IM account and any notification extras, and the static
 * firstEnter flag decides whether a later instance in the same process skips the intro and routes
 * at once.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.calvatix.socialsecurity.module_common.CommonConfig;
import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.module_common.util.LogUtils;
import com.calvatix.socialsecurity.module_common.util.PreferencesUtil;
import com.calvatix.socialsecurity.module_common.util.SystemUtil;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_common.widget.SmoothCheckBox;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.DialogViewPagerAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.SystemNotify;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.JavaUserAgentInterceptor;
import com.calvatix.socialsecurity.xiajin.app.presenter.SplashPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.IAutoUpdateView;
import com.calvatix.socialsecurity.xiajin.app.view.ISplashView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 闪屏页
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class SplashActivity extends UiBaseActivity implements IAutoUpdateView, ISplashView {
    /**
     * Configuration endpoint returned by loadUrl; set in onCreate from the stored server key and
     * replaced when an item is tapped in chooseServer. It stays null if the stored key matches
     * none of the three cases.
     */
    private String url;
    /**
     * Version endpoint returned by loadServiceUrl; always assigned together with url from the same
     * server key.
     */
    private String versionUrl;
    /**
     * Built at field initialisation, before onCreate runs, with this activity as both view
     * interfaces the presenter may call back.
     */
    private SplashPresenter splashPresenter = new SplashPresenter(this);
    //是否第一次进入应用
    private static boolean firstEnter = true;
    /**
     * Uptime stamps of the last five taps on the hidden view, oldest first. Until five taps have
     * been recorded, mHits[0] still holds its initial 0.
     */
    private long[] mHits = new long[5];
    private String versionName;

    private boolean loadProfileSuccess = false;
    /**
     * Subscription of the 10-second retry timer; kept so onDestroy can dispose it.
     */
    private Disposable retryTimer;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // When the launcher only brings an existing task to the front, this new instance adds
        // nothing and finishes at once. super.onCreate is still called first because an Activity
        // must call it before returning from onCreate.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // The title feature and the window flags are set before setContentView, because a window
        // feature can no longer be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Translucent navigation is only requested from API 19 on, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //设置默认应用服务器
        SharedPreferences usingServerPreference = getSharedPreferences("usingServerPreference", MODE_PRIVATE);
        // A key that has never been saved defaults to "release_server". Each of the three keys
        // selects a pair of endpoints, one for configuration and one for version data.
        String usingServer = usingServerPreference.getString("usingServer", "release_server");
        switch (usingServer) {
            case "release_server":
                url = "https://config-app.example/control-center/configuration/app/V3-xiajin";
                versionUrl = "https://config-app.example/control-center/configuration/app/version";
                break;
            case "common_server":
                url = "http://config-app-common.example/control-center/configuration/app/V3-xiajin";
                versionUrl = "http://config-app-common.example/control-center/configuration/app/version";
                break;
            case "test_server":
                url = "https://config-app-test.example/control-center/configuration/app/V3-xiajin";
                versionUrl = "https://config-app-test.example/control-center/configuration/app/version";
                break;
        }
        // The chosen key and a "responses" cache folder under the external cache directory are
        // shared through AppSingleton for later network code.
        AppSingleton.getInstance().setUsingServer(usingServer);
        AppSingleton.getInstance().setHttpCacheDirectory(new File(getExternalCacheDir(), "responses"));
        //设置默认版本名
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            // If the package lookup fails, onCreate returns here, so the User-Agent, phone, token,
            // both click listeners and the early routing for later instances are all skipped.
            packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            //包名错误
            e.printStackTrace();
            return;
        }
        int versionCode = 0;
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        }
        // The version name goes into the common singleton as well as the field, because
        // hasNewSystemMessage sends the field's value with its request.
        CommonSingleton.INSTANCE.setVersionName(versionName);
        // The header has the form "Xiajin-Society/<versionName>(Android; <SDK_INT> <system
        // version>;<brand> <model>; Retrofit2/2.3.0)", with no space after the semicolon that
        // comes before the brand.
        String userAgentHeaderValue = "Xiajin-Society" + "/" + versionName + "(Android; " + Build.VERSION.SDK_INT + " " + SystemUtil.getSystemVersion() + ";" + SystemUtil.getDeviceBrand() + " " + SystemUtil.getSystemModel() + "; Retrofit2/2.3.0)";
        L.d("[+] userAgent = " + userAgentHeaderValue);
        // The same value goes to both the Kotlin and the Java interceptor, so requests built on
        // either stack carry the same header.
        UserAgentInterceptor.Companion.setUserAgentHeaderValue(userAgentHeaderValue);
        JavaUserAgentInterceptor.setUserAgentHeaderValue(userAgentHeaderValue);

        String userPhone = (String) PreferencesUtil.getInstance().getParam("user_phone", "");
        // The phone is handed to LogUtils only when one was saved; an empty default leaves
        // LogUtils untouched.
        if (!ValidatesUtil.isEmpty(userPhone)) {
            LogUtils.setPhone(userPhone);
        }
        //获得token
        SharedPreferences tokenPreference = getSharedPreferences("token_preference", MODE_PRIVATE);
        String token = tokenPreference.getString("token", "");
        // An empty token is not written, so the singleton keeps whatever token it already held.
        if (!ValidatesUtil.isEmpty(token)) {
            AppSingleton.getInstance().setToken(token);
        }
        findViewById(R.id.hidden_check_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //实现数组的位移操作，点击一次左移一位，末尾补上当前开机时间（cpu的时间）
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Five taps count only if the oldest falls inside the last 3000 ms. For taps at
                // 1000, 1500, 2000, 2500 and 3200 ms, mHits[0] = 1000 ≥ 3200 − 3000 = 200, so the
                // dialog opens; a first tap at 100 would fail, since 100 < 200.
                if (mHits[0] >= (SystemClock.uptimeMillis() - 3000)) {
                    String conditionsStr = "[" + 3000 + "]";
                    String countStr = "【" + mHits.length + "】";
                    Toast.makeText(SplashActivity.this, "您已在" + conditionsStr + "ms内连续点击" + countStr + "次了！！！", Toast.LENGTH_SHORT).show();
                    AppDialog.INSTANCE.inputDialog(SplashActivity.this, "lfmnrwjejix",
                            "调试模式-选择服务器", "填好了", "取消",
                            false, null, new AppDialog.InputActionListener() {
                                @Override
                                public void onInputComplete(@NotNull DialogInterface dialogInterface, @NotNull EditText editText, @NotNull View view) {
                                    dialogInterface.dismiss();
                                    // Empty input just closes the dialog. Only text equal to the
                                    // expected word opens chooseServer, and any other text shows a
                                    // failure toast.
                                    if (!TextUtils.isEmpty(editText.getText())) {
                                        if (editText.getText().toString().equals("codeisanart")) {
                                            Toast.makeText(SplashActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                                            dialogInterface.dismiss();
                                            chooseServer();
                                        } else {
                                            Toast.makeText(SplashActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(@NotNull DialogInterface dialogInterface, @NotNull View view) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                }
            }
        });
        // The retry button repeats the storage permission request and reloads the version only if
        // the permission is granted. The same step is repeated after chooseServer's confirm and
        // after the agreement is accepted.
        findViewById(R.id.retry_load_server_host).setOnClickListener(v ->
                new RxPermissions(this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                splashPresenter.loadVersion();
                            } else {
                                Toast.makeText(this, "缺少文件权限将导致系统异常！", Toast.LENGTH_SHORT).show();
                            }
                        }));

        // Later instances in the same process skip the intro that onStart runs only once, so they
        // route right away.
        if (!firstEnter) {
            onIntent();
        }
    }

    /**
     * Opens a single-choice list with the stored server preselected; the indexes 0, 1 and 2 are
     * assumed to match the order of R.array.server_choice.
     */
    void chooseServer() {
        SharedPreferences usingServerPreference = getSharedPreferences("usingServerPreference", MODE_PRIVATE);
        String usingServer = usingServerPreference.getString("usingServer", "release_server");
        Integer which = 0;
        switch (usingServer) {
            case "release_server":
                which = 0;
                break;
            case "common_server":
                which = 1;
                break;
            case "test_server":
                which = 2;
                break;
        }
        // A tap updates url and versionUrl and stages the key in this editor, but the key is
        // written only when the positive button applies the editor. Cancel closes the dialog
        // without applying it.
        SharedPreferences.Editor editor = usingServerPreference.edit();
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(getResources()
                        .getStringArray(R.array.server_choice), which, (dialogInterface, chosenItem) -> {
                    switch (chosenItem) {
                        case 0:
                            url = "https://config-app.example/control-center/configuration/app/V3-xiajin";
                            editor.putString("usingServer", "release_server");
                            versionUrl = "https://config-app.example/control-center/configuration/app/version";
                            break;
                        case 1:
                            url = "http://config-app-common.example/control-center/configuration/app/V3-xiajin";
                            editor.putString("usingServer", "common_server");
                            versionUrl = "http://config-app-common.example/control-center/configuration/app/version";
                            break;
                        case 2:
                            url = "https://config-app-test.example/control-center/configuration/app/V3-xiajin";
                            editor.putString("usingServer", "test_server");
                            versionUrl = "https://config-app-test.example/control-center/configuration/app/version";
                            break;
                    }
                })
                .setPositiveButton("确认", (dialog, whichButton) -> {
                    // Maps url back to its server key for AppSingleton. If no item was tapped, url
                    // still holds the onCreate value, so the current key is simply set again.
                    switch (url) {
                        case "https://config-app.example/control-center/configuration/app/V3-xiajin":
                            AppSingleton.getInstance().setUsingServer("release_server");
                            break;
                        case "http://config-app-common.example/control-center/configuration/app/V3-xiajin":
                            AppSingleton.getInstance().setUsingServer("common_server");
                            break;
                        case "https://config-app-test.example/control-center/configuration/app/V3-xiajin":
                            AppSingleton.getInstance().setUsingServer("test_server");
                            break;
                    }
                    editor.apply();
                    dialog.dismiss();

                    // After the choice is saved, loading restarts through the permission request
                    // so the presenter works with the new endpoints.
                    new RxPermissions(this)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    splashPresenter.loadVersion();
                                } else {
                                    Toast.makeText(this, "缺少文件权限将导致系统异常！", Toast.LENGTH_SHORT).show();
                                }
                            });
                })
                .setNegativeButton("取消", (dialog, whichButton) -> dialog.dismiss())
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared on the first onStart, so returning to this screen from another
        // activity does not replay the fade, the timer or the agreement dialog.
        if (firstEnter) {
            firstEnter = false;
            final RelativeLayout mLayout = findViewById(R.id.splash_container);
            // A fade from 10% to full opacity over 1000 ms; setAnimation attaches it to the
            // layout, which plays it from the next frame it draws.
            AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // Ten seconds after the fade ends, the retry button is shown whether or
                        // not loading has finished, unless onDestroy has disposed the timer first.
                        // An error shows the button too, but only while the activity is not
                        // finishing.
                        retryTimer = Observable.timer(10, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> showRetry(), throwable -> {
                                    throwable.printStackTrace();
                                    if (!isFinishing()) {
                                        showRetry();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The agreement dialog opens right after the timer starts, so time spent
                    // reading the agreement counts toward the 10 seconds.
                    showAgreementDialog();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mLayout.setAnimation(animation);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the timer stops a pending tick from touching the views of a destroyed
        // activity.
        if (retryTimer != null) {
            retryTimer.dispose();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public String loadLastModifyTime() {
        SharedPreferences sharedPreferences = getSharedPreferences("bizCodeLastVersion", MODE_PRIVATE);
        // Returns the saved last-modified marker, or "0" when none has been saved.
        return sharedPreferences.getString("bizCodeLastVersion", "0");
    }

    @Override
    public void showRetry() {
        findViewById(R.id.retry_load_server_host).setVisibility(View.VISIBLE);
    }

    @Override
    public String loadUrl() {
        return url;
    }

    @Override
    public String loadServiceUrl() {
        return versionUrl;
    }

    @Override
    public void serverProfileLoaded() {
        // Both "show again" flags default to true when never saved; they are copied into
        // AppSingleton before the notice request starts.
        boolean noticeRepeatValue = getSharedPreferences("noticeRepeat", MODE_PRIVATE).getBoolean("noticeRepeatValue", true);
        boolean sysMsgRepeatValue = getSharedPreferences("sysMsgRepeat", MODE_PRIVATE).getBoolean("SYSMSG_REPEAT_VALUE", true);
        AppSingleton.getInstance().setShowNoticeDialog(noticeRepeatValue);
        AppSingleton.getInstance().setShowSysMsgDialog(sysMsgRepeatValue);
        hasNewSystemMessage();
    }

    /**
     * Builds the notice service from the "config-app-server" host; for a host H, the base becomes
     * "H/config/v2.0/mobile/". If that host is missing, the retry button is shown instead. The
     * request sends the platform, the OS version, the app name and versionName. An error is only
     * logged, so the screen stays where it is, and the retry button appears once the timer has
     * fired.
     */
    private void hasNewSystemMessage() {
        if (!isFinishing()) {
            if (ExtensionsKt.getServerHosts().get("config-app-server") != null) {
                String configAppHost = ExtensionsKt.getServerHosts().get("config-app-server") + "/config/v2.0/mobile/";
                ApiService apiService = ApiManager.INSTANCE.createService(configAppHost, ApiService.class);
                ApiManager.INSTANCE.toSubscribe(apiService.noticeMessages("Android",
                        SystemUtil.getSystemVersion(), CommonConfig.INSTANCE.getAPP_NAME(), versionName),
                        new DefaultObserver<ResponseEntity<SystemNotify>>() {
                            @Override
                            public void onNext(ResponseEntity<SystemNotify> result) {
                                // Only result code 0 with data shows the notice, unless the user
                                // turned it off. Any other answer goes on to the main screen.
                                if ((result.getResultCode() == 0) && (result.getData() != null)
                                        && SplashActivity.this.getSharedPreferences("sysMsgRepeat", MODE_PRIVATE)
                                        .getBoolean("SYSMSG_REPEAT_VALUE", true)) {
                                    showSysMsgDialog(result.getData());
                                } else {
                                    toMain();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                L.e(e.toString());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                showRetry();
            }
        }
    }

    private void showSysMsgDialog(SystemNotify systemNotify) {
        if (!isFinishing()) {
            // Marks the notice as shown for this session in AppSingleton before building the
            // dialog.
            AppSingleton.getInstance().setShowSysMsgDialog(false);
            // The pager holds a single page built from the notice's expiration time and message;
            // the tab layout shows its dots.
            List<View> mPagerList = new ArrayList<>();
            LayoutInflater layoutInflater = LayoutInflater.from(SplashActivity.this);
            View dialogViewItem = layoutInflater.inflate(R.layout.dialog_view_pager_item, null);
            TextView dialogTime = dialogViewItem.findViewById(R.id.dialog_time);
            TextView dialogContent = dialogViewItem.findViewById(R.id.dialog_content);
            dialogTime.setText(systemNotify.getExpirationTime());
            dialogContent.setText(systemNotify.getMessage());
            mPagerList.add(dialogViewItem);

            View dialogView = layoutInflater.inflate(R.layout.card_view_pager_dialog, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(dialogView);
            AlertDialog dialog = dialogBuilder.create();
            // A transparent window background lets the card layout's own shape show instead of the
            // default dialog frame.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            final ViewPager viewPager = dialogView.findViewById(R.id.dialog_view_pager);
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(new DialogViewPagerAdapter(mPagerList));

            TabLayout tabDots = dialogView.findViewById(R.id.tab_layout);
            tabDots.setupWithViewPager(viewPager, true);

            // Closing with the "no repeat" box checked saves false under the same key that onNext
            // reads, so later launches go straight to the main screen.
            dialogView.findViewById(R.id.dialog_action_close).setOnClickListener(v -> {
                if (((SmoothCheckBox) dialogView.findViewById(R.id.no_repeat)).isChecked()) {
                    SharedPreferences.Editor editor = SplashActivity.this.getSharedPreferences("sysMsgRepeat",
                            MODE_PRIVATE).edit();
                    editor.putBoolean("SYSMSG_REPEAT_VALUE", false);
                    editor.apply();
                }
                dialog.dismiss();
                toMain();
            });
            // An outside touch does not close the dialog, and a cancel through the back key still
            // calls toMain, so each way of leaving the dialog reaches the main screen.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(d -> toMain());
            dialog.show();
            // The window attributes are changed after show(): the dialog is centred, full width
            // and as tall as its content, and it uses the dialog_anim style.
            Window mWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);
            mWindow.setWindowAnimations(R.style.dialog_anim);
        }
    }

    private void toMain() {
        // Full screen is forced off before leaving, so the next screen is not laid out as full
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        onIntent();
        // The slide transition is set right after routing has started the next activity, so it
        // applies to that switch.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        this.finish();
    }

    @Override
    public Context loadContext() {
        return SplashActivity.this;
    }

    @Override
    public void finishActivity() {
        SplashActivity.this.finish();
    }

    @Override
    public void showUpdateAvailable(String versionName, String description, boolean forceUpdate) {

    }

    @Override
    public Context loadThisContext() {
        return SplashActivity.this;
    }

    @Override
    public void showNoUpdate() {

    }

    @Override
    public void showUpdateError(String error) {

    }

    private void onIntent() {
        // With no logged-in IM account, the main screen opens. With an account, a notification
        // intent is parsed for its message; otherwise the main screen opens when firstEnter is set
        // or an intent exists, and this screen just finishes when neither holds.
        if (TextUtils.isEmpty(NimUIKit.getAccount())) {
            showMainActivity();
        } else {
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                parseNotifyIntent(intent);
            } else if ((firstEnter) || (intent != null)) {
                showMainActivity();
            } else {
                this.finish();
            }
        }
    }

    private void showMainActivity() {
        showMainActivity(null);
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already in the task instead of
     * stacking a new one. Extras from the given intent are copied over, and this screen then
     * finishes.
     */
    private void showMainActivity(Intent intent) {
        Intent _intent = new Intent();
        _intent.setClass(this, MainActivity.class);
        _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (intent != null) {
            _intent.putExtras(intent);
        }
        startActivity(_intent);
        finish();
    }

    // 历史消息通知栏点击响应
    private void parseNotifyIntent(Intent intent) {
        ArrayList messages = (ArrayList) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // A single message is forwarded to the main screen under the same extra key; a null list
        // or several messages open the main screen without it.
        if (messages == null || messages.size() > 1) {
            showMainActivity();
        } else {
            Intent _intent = new Intent();
            _intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable) messages.get(0));
            showMainActivity(_intent);
        }
    }

    @Override
    public void showUpdateException(@NotNull String error) {
        // The error is logged and a toast suggests checking for updates later; the splash flow
        // itself is not changed here.
        L.e("check update exception:" + error);
        Toast.makeText(this, "检测更新异常，建议稍后确认更新", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void installApk(@NotNull File file) {

    }

    @Override
    public void showDownloadError(@NotNull String error) {

    }

    @Override
    public void updateProgressDialog(int progress, long total) {

    }

    private void showAgreementDialog() {
        // This local preference is separate from the static firstEnter field: the preference
        // persists across launches and records acceptance, while the field only lasts for the
        // process.
        SharedPreferences firstEnter = getSharedPreferences("first_enter", Context.MODE_PRIVATE);
        if (firstEnter.getBoolean("first_enter", true)) {
            AlertDialog dialog = AppDialog.INSTANCE.userAgreementDialog(this, "", "", "", "",
                    "", new AppDialog.AgreementActionListener() {
                        @Override
                        public void onPositiveButtonClick(@NotNull DialogInterface dialogInterface,
                                                          @NotNull View view) {
                            // On acceptance, the flag is stored before the permission request, so
                            // a denial does not bring the agreement back on the next launch.
                            dialogInterface.dismiss();
                            SharedPreferences.Editor editor =
                                    getSharedPreferences("first_enter", MODE_PRIVATE).edit();
                            editor.putBoolean("first_enter", false);
                            editor.apply();

                            new RxPermissions(SplashActivity.this)
                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(aBoolean -> {
                                        if (aBoolean) {
                                            splashPresenter.loadVersion();
                                        } else {
                                            Toast.makeText(SplashActivity.this, "缺少文件权限将导致系统异常！",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }

                        @Override
                        public void onPrivateDescriptionClick(@NotNull DialogInterface dialogInterface,
                                                              @NotNull View view) {
                            // The privacy page comes from the "static-app-server" host when the
                            // host map has one; otherwise a fixed fallback address is opened in
                            // SimpleWebActivity.
                            if (ExtensionsKt.getServerHosts() != null &&
                                    ExtensionsKt.getServerHosts().get("static-app-server") != null) {
                                String detailUrl = ExtensionsKt.getServerHosts().get("static-app-server") +
                                        "/files/html/privacy_agreement.html";
                                Intent intent = new Intent(SplashActivity.this, SimpleWebActivity.class);
                                intent.putExtra("detailUrl", detailUrl);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(SplashActivity.this, SimpleWebActivity.class);
                                intent.putExtra("detailUrl", "https://static-app.example:35242/files/html/privacy_agreement.html");
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onApplyDescriptionClick(@NotNull DialogInterface dialogInterface,
                                                            @NotNull View view) {
                            // Same lookup as the privacy link, opening the user agreement page
                            // instead.
                            if (ExtensionsKt.getServerHosts() != null &&
                                    ExtensionsKt.getServerHosts().get("static-app-server") != null) {
                                String detailUrl = ExtensionsKt.getServerHosts().get("static-app-server") +
                                        "/files/html/user_agreement.html";
                                Intent intent = new Intent(SplashActivity.this, SimpleWebActivity.class);
                                intent.putExtra("detailUrl", detailUrl);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(SplashActivity.this, SimpleWebActivity.class);
                                intent.putExtra("detailUrl", "https://static-app.example:35242/files/html/user_agreement.html");
                                startActivity(intent);
                            }
                        }
                    });
            // Outside touches cannot dismiss the agreement, and it is shown only while the
            // activity is not finishing.
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            // Once the agreement has been accepted, startup goes directly to the permission
            // request and the version load.
            new RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            splashPresenter.loadVersion();
                        } else {
                            Toast.makeText(this, "缺少文件权限将导致系统异常！", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
