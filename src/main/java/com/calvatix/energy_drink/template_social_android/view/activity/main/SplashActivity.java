/*
 * Shows a full-screen splash with a fading layout and shimmering title, picks which configuration
 * server to use from a stored preference, then hands off to the presenters. When the three-second
 * fade ends, loadSplashData starts and a ten-second timer runs; if the timer fires, navigateNext
 * only reveals a retry button. The activity is the view for both presenters: showAd starts the
 * update check, and the update callbacks showToast, showProgressDialog and showUpdateDialog each
 * open MainActivity as a fresh task and finish this screen. Five quick taps on a hidden view open
 * a guarded dialog for switching servers.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.main;

import android.app.Activity;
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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coine.android_cancer.network_wrapper.utils.DialogUtility;
import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.presenter.AutoUpdatePresenter;
import com.calvatix.energy_drink.template_social_android.presenter.SplashPresenter;
import com.calvatix.energy_drink.template_social_android.view.IAutoUpdateView;
import com.calvatix.energy_drink.template_social_android.view.ISplashView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SplashActivity extends Activity implements IAutoUpdateView, ISplashView {

    /**
     * Receives this activity as its view at construction; showAd is where its update check begins.
     */
    private AutoUpdatePresenter autoUpdatePresenter = new AutoUpdatePresenter(this);

    SplashPresenter splashPresenter = new SplashPresenter(this);

    /**
     * Configuration endpoint for the selected server, handed out by getToken. Stays null if the
     * stored key matches none of the three known keys.
     */
    String serverUrl;

    /**
     * Times of the last five taps on the hidden view, oldest first; the array length sets how many
     * taps the debug gesture needs.
     */
    long[] clickTimestamps = new long[5];

    /**
     * Held so onDestroy can cancel the pending ten-second timer.
     */
    private Disposable timerDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // The key defaults to the release server, so a first launch uses it; any other unknown key
        // leaves serverUrl null.
        SharedPreferences preferences = getSharedPreferences("usingServerPreference", Context.MODE_PRIVATE);
        String usingServer = preferences.getString("usingServer", "release_server");
        if (usingServer.equals("release_server")) {
            serverUrl = "http://release-center.example/control-center/configuration/app/V1";
        } else if (usingServer.equals("test_server")) {
            serverUrl = "http://172.16.5.207/control-center/configuration/app/V1";
        } else if (usingServer.equals("sx_test_server")) {
            serverUrl = "http://staging-center.example/control-center/configuration/app/V1";
        }
        // The singleton receives the preference key itself, not the URL chosen above.
        AppSingleton.getInstance().setServerUrl(usingServer);
        AppSingleton.getInstance().setCacheFile(new File(getExternalCacheDir(), "responses"));
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        // If the package lookup fails, onCreate returns here and the tap listener, retry listener
        // and shimmer are never set up.
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String versionName = null;
        int versionCode = 0;
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        }
        ((TextView)findViewById(R.id.app_version_code)).setText("版本号:" + versionName + ",build(" + versionCode + ")");

        findViewById(R.id.hidden_check_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shift every timestamp one slot left, dropping the oldest, then record this tap
                // in the last slot.
                System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
                clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
                // Fires when the fifth-last tap is no older than 3000 ms: taps at 1000, 1600,
                // 2200, 2800 and 3400 ms give 1000 >= 3400 - 3000 = 400, so the dialog opens. The
                // array is not cleared afterwards, so a sixth tap inside the window fires again.
                if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - 3000)) {
                    Toast.makeText(SplashActivity.this, "您已在[3000]ms内连续点击【" + clickTimestamps.length + "】次了！！！", Toast.LENGTH_SHORT).show();
                    // Only input exactly equal to a fixed string leads on to the server choice
                    // dialog.
                    DialogUtility.input(SplashActivity.this, "调试模式-选择服务器", "lfmnrwjejix", new DialogUtility.InputListener() {
                        @Override
                        public void onOkClick(EditText password, DialogInterface dialog, int which) {
                            // Empty input is ignored; a wrong entry only shows a failure toast.
                            if (!TextUtils.isEmpty(password.getText())) {
                                if (password.getText().toString().equals("codeisanart")) {
                                    Toast.makeText(SplashActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    showServerChoiceDialog();
                                } else {
                                    Toast.makeText(SplashActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // Made visible by navigateNext when the timer runs out; each tap repeats the splash load.
        findViewById(R.id.retry_load_server_host).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashPresenter.loadSplashData();
            }
        });

        Shimmer shimmer = new Shimmer();
        shimmer.start((ShimmerTextView)findViewById(R.id.splash_title));
    }

    /**
     * Lets a tester switch between the three servers. Tapping an item only stages the change; the
     * confirm button writes the preference, updates the singleton and reloads splash data.
     */
    void showServerChoiceDialog() {
        final SharedPreferences preferences = getSharedPreferences("usingServerPreference", Context.MODE_PRIVATE);
        String usingServer = preferences.getString("usingServer", "release_server");
        // Positions 0 to 2 must line up with the cases in the switch below; an unknown key
        // preselects position 0.
        Integer selectedIndex = 0;
        if (usingServer.equals("release_server")) {
            selectedIndex = 0;
        } else if (usingServer.equals("test_server")) {
            selectedIndex = 1;
        } else if (usingServer.equals("sx_test_server")) {
            selectedIndex = 2;
        }
        final SharedPreferences.Editor editor = preferences.edit();

        new AlertDialog.Builder(this)
                .setSingleChoiceItems(getResources().getStringArray(R.array.server_choice), selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tap sets serverUrl at once but only stages the key in the editor,
                        // so Cancel leaves the stored key untouched while serverUrl keeps the
                        // tapped value.
                        switch (which) {
                            case 0:
                                serverUrl = "http://release-center.example/control-center/configuration/app/V1";
                                editor.putString("usingServer", "release_server");
                                break;
                            case 1:
                                serverUrl = "http://172.16.5.207/control-center/configuration/app/V1";
                                editor.putString("usingServer", "test_server");
                                break;
                            case 2:
                                serverUrl = "http://staging-center.example/control-center/configuration/app/V1";
                                editor.putString("usingServer", "sx_test_server");
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Derives the key back from serverUrl by comparing it with the three URLs,
                        // so the singleton gets the same key the editor stores.
                        if (serverUrl.equals("http://release-center.example/control-center/configuration/app/V1")) {
                            AppSingleton.getInstance().setServerUrl("release_server");
                        } else if (serverUrl.equals("http://172.16.5.207/control-center/configuration/app/V1")) {
                            AppSingleton.getInstance().setServerUrl("test_server");
                        } else if (serverUrl.equals("http://staging-center.example/control-center/configuration/app/V1")) {
                            AppSingleton.getInstance().setServerUrl("sx_test_server");
                        }
                        // apply writes the staged key asynchronously; the next onCreate reads it
                        // to choose the server.
                        editor.apply();
                        dialog.dismiss();
                        splashPresenter.loadSplashData();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel never calls editor.apply, so the staged key is discarded.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the activity repeats the fade, the timer and the
        // splash load.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.splash_container);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(3000L);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // After ten seconds on this screen, navigateNext reveals the retry button; the
                    // wait runs on the io scheduler and the result is delivered on the main
                    // thread.
                    timerDisposable = Observable
                            .timer(10, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    navigateNext();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    // On a timer error the retry button is still shown, unless the
                                    // activity is already closing.
                                    if (!isFinishing()) {
                                        navigateNext();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Starts the splash load alongside the timer rather than after it.
                splashPresenter.loadSplashData();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation only attaches the fade; it plays when the layout is next drawn.
        relativeLayout.setAnimation(alphaAnimation);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so navigateNext cannot run against a destroyed activity.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public String getVersionName() {
        // Returns the stored last-modify time from the error-message preferences, defaulting to
        // "1", not the app's version name.
        SharedPreferences preferences = getSharedPreferences("errorMessagePreference", MODE_PRIVATE);
        return preferences.getString("lastModifyTime", "1");
    }

    /**
     * 显示重试按钮
     */
    @Override
    public void navigateNext() {
        // Only reveals the retry button; it does not move to another screen.
        findViewById(R.id.retry_load_server_host).setVisibility(View.VISIBLE);
    }

    @Override
    public String getToken() {
        // Supplies the server URL chosen in onCreate or in the debug dialog, which may be null.
        return serverUrl;
    }

    @Override
    public void showAd() {
        // Copies the stored notice flag, default true, into the singleton before starting the
        // update check.
        SharedPreferences preferences = getSharedPreferences("noticeRepeat", MODE_PRIVATE);
        boolean noticeRepeat = preferences.getBoolean("noticeRepeatValue", true);
        AppSingleton.getInstance().setAgreedToTerms(noticeRepeat);
        autoUpdatePresenter.checkUpdate();
    }

    @Override
    public void showToast(String s) {
        LogUtility.e("update error:" + s);
        // An update error is only logged and the app still goes on to MainActivity. CLEAR_TASK
        // with NEW_TASK makes MainActivity the root of a new task, so Back cannot return to the
        // splash.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 获取上下文信息
     */
    @Override
    public Context getUpdateContext() {
        return SplashActivity.this;
    }

    @Override
    public void showDownloadUrl(String s) {

    }

    /**
     * 获取上下文信息
     */
    @Override
    public Context getSplashContext() {
        return SplashActivity.this;
    }

    @Override
    public void showVersion(String e) {
        // Unlike the other update callbacks, this only logs and warns; the user stays on the
        // splash.
        LogUtility.e("check update exception:" + e);
        Toast.makeText(this, "检测更新异常，建议稍后确认更新", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressDialog() {
        // Continues to MainActivity the same way showToast does.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void showUpdateDialog(String result, String updateDescription, boolean isForce) {
        // Passes the update details to MainActivity as extras named result, updateDescription and
        // isForce, then leaves the splash the same way.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("result", result);
        intent.putExtra("updateDescription", updateDescription);
        intent.putExtra("isForce", isForce);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void installApk(File file) {

    }

    @Override
    public void updateProgress(int progress, long total) {

    }
}
