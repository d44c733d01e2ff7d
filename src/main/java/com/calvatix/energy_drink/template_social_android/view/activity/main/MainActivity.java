/*
 * Hosts three tab fragments in one container and drives the tab bar, the app-update flow, warning
 * popups and the back-press exit. onCreate binds views, may open an update dialog from intent
 * extras, builds the fragment list and, when a user name is stored, asks MainPresenter for
 * warnings, which come back through showWarning. The update path runs from showUpdateDialog to
 * AutoUpdatePresenter.downloadUpdate, then through updateProgress callbacks to installApk or
 * showDownloadUrl, and each of these uses the progressDialog built in initFragments. currentTab
 * both marks the tab that showFragment last displayed and routes onActivityResult to that
 * fragment. Three exit paths write userStatus -1 to the "baseUserInfoPreference" file before
 * killing the process.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coine.android_cancer.network_wrapper.utils.DialogUtility;
import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.WarningMessage;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.util.LocationPickUtil;
import com.calvatix.energy_drink.template_social_android.presenter.AutoUpdatePresenter;
import com.calvatix.energy_drink.template_social_android.presenter.MainPresenter;
import com.calvatix.energy_drink.template_social_android.presenter.SplashPresenter;
import com.calvatix.energy_drink.template_social_android.util.DeviceFit;
import com.calvatix.energy_drink.template_social_android.view.IAutoUpdateView;
import com.calvatix.energy_drink.template_social_android.view.IMainView;
import com.calvatix.energy_drink.template_social_android.view.ISplashView;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.user.SetPasswordActivity;
import com.calvatix.energy_drink.template_social_android.view.fragment.main.MainFragment;
import com.calvatix.energy_drink.template_social_android.view.fragment.main.MyFragment;
import com.calvatix.energy_drink.template_social_android.view.fragment.main.SocialInsuranceCardFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements IAutoUpdateView, IMainView, ISplashView {

    /**
     * Built in initFragments. showUpdateDialog can run from onCreate before that call, but its
     * buttons touch this dialog only on a later click, by which time it exists. showDownloadUrl,
     * updateProgress and installApk each null-check it.
     */
    ProgressDialog progressDialog;
    @Nullable
    @BindView(R.id.main_first_image)
    ImageView firstImage;
    @Nullable
    @BindView(R.id.main_first_text)
    TextView firstText;
    @Nullable
    @BindView(R.id.main_second_image)
    ImageView secondImage;
    @Nullable
    @BindView(R.id.main_third_image)
    ImageView thirdImage;
    @Nullable
    @BindView(R.id.main_third_text)
    TextView thirdText;
    /**
     * A position in this list is a tab index: 0 is MainFragment, 1 is SocialInsuranceCardFragment
     * and 2 is MyFragment. showFragment and currentTab both use these indices.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * True from a first back press until the timer clears it two seconds later.
     */
    private boolean exitPending = false;
    private int currentTab = 0;
    /**
     * Each presenter is created at field initialisation with this activity as its view.
     */
    private SplashPresenter splashPresenter = new SplashPresenter(this);

    AutoUpdatePresenter autoUpdatePresenter = new AutoUpdatePresenter(this);
    private MainPresenter mainPresenter = new MainPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before any annotated view or click handler is used.
        ButterKnife.bind(this);
        DeviceFit.fit(this);
        // The update dialog opens only when both the "result" and "updateDescription" extras are
        // non-empty. A missing "isForce" counts as a optional update, so for example result="x",
        // updateDescription="y" with no isForce gives a cancellable dialog.
        if (getIntent() != null
                && !TextUtils.isEmpty(getIntent().getStringExtra("result"))
                && !TextUtils.isEmpty(getIntent().getStringExtra("updateDescription")))
            showUpdateDialog(getIntent().getStringExtra("result")
                    , getIntent().getStringExtra("updateDescription")
                    , getIntent().getBooleanExtra("isForce", false));

        initFragments();
        // Warnings are requested only when a user name is stored. The presenter answers through
        // showWarning.
        if (!TextUtils.isEmpty(AppSingleton.getInstance().getUserName()))
            mainPresenter.loadWarnings();

        // Runs on every onCreate, saving a fixed favorite location through a new
        // FavoriteLocationDaoUtil.
        LocationPickUtil.saveFavoriteLocation("山东省", "德州市", "夏津县", new FavoriteLocationDaoUtil(this));

    }

    /**
     * Also configures the shared download dialog: horizontal style with max 100, so the values
     * passed to setProgress in updateProgress read as parts of 100.
     */
    private void initFragments() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("自动更新");
        progressDialog.setMessage("正在下载...");
        progressDialog.setCancelable(true);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // Clearing first keeps the list at exactly three entries, so indices 0 to 2 stay valid if
        // this runs again.
        fragments.clear();
        MainFragment mainFragment = new MainFragment();
        SocialInsuranceCardFragment socialCardFragment = new SocialInsuranceCardFragment();
        MyFragment myFragment = new MyFragment();
        fragments.add(0, mainFragment);
        fragments.add(1, socialCardFragment);
        fragments.add(2, myFragment);
        // Tab 0 matches the initial value of currentTab.
        showFragment(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        autoUpdatePresenter.onDestroy();
    }

    /**
     * Does all changes in one transaction. The target fragment is added to the container on its
     * first visit and shown on later visits. Other fragments are hidden only if already added, and
     * are never removed, so their state survives tab switches. Hide and show do not drive fragment
     * lifecycle callbacks, so onResume and onPause are called by hand. Example: showFragment(2) on
     * a first visit pauses and hides fragment 0, skips fragment 1 (not added) and adds fragment 2.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (index == i) {
                if (fragment.isAdded()) {
                    fragment.onResume();
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.main3_fragment_container, fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    fragment.onPause();
                    transaction.hide(fragment);
                }
            }
        }
        // Unlike commit(), this does not throw if the activity has already saved its state. The
        // change may then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Sets the first tab's icon and text to the selected look and the others to unselected. The
     * second tab has no bound text, so only the first and third labels change color.
     */
    @OnClick(R.id.main_first_tab)
    void firstClick() {
        firstImage.setImageDrawable(getResources().getDrawable(R.drawable.index_tab_selected));
        secondImage.setImageDrawable(getResources().getDrawable(R.drawable.auth_tab_unselected));
        thirdImage.setImageDrawable(getResources().getDrawable(R.drawable.card_tab_unselected));

        firstText.setTextColor(Color.parseColor("#4DA6FE"));
        thirdText.setTextColor(Color.parseColor("#949A99"));

        showFragment(0);
        currentTab = 0;
    }

    @OnClick(R.id.main_second_tab)
    void secondClick() {

        firstImage.setImageDrawable(getResources().getDrawable(R.drawable.index_tab_unselected));
        secondImage.setImageDrawable(getResources().getDrawable(R.drawable.auth_tab_selected));
        thirdImage.setImageDrawable(getResources().getDrawable(R.drawable.card_tab_unselected));

        showFragment(1);
        currentTab = 1;

        firstText.setTextColor(Color.parseColor("#949A99"));
        thirdText.setTextColor(Color.parseColor("#949A99"));
    }

    @OnClick(R.id.main_third_tab)
    void thirdClick() {

        firstImage.setImageDrawable(getResources().getDrawable(R.drawable.index_tab_unselected));
        secondImage.setImageDrawable(getResources().getDrawable(R.drawable.auth_tab_unselected));
        thirdImage.setImageDrawable(getResources().getDrawable(R.drawable.card_tab_selected));

        showFragment(2);
        currentTab = 2;

        firstText.setTextColor(Color.parseColor("#949A99"));
        thirdText.setTextColor(Color.parseColor("#4DA6FE"));
    }

    @Override
    public void onBackPressed() {
        // With no password set, back always asks to set one and never exits directly.
        // Otherwise it uses the double-press exit below.
        if (!AppSingleton.getInstance().getPasswordSet()) {
            // The negative button uses the same exit steps as the double press below.
            new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("您还未设置密码，是否立即设置？")
                    .setNegativeButton("退出", (dialog, which) -> {
                        SharedPreferences.Editor editor = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
                        editor.putInt("userStatus", -1);
                        editor.commit();
                        finish();
                        System.exit(0);
                    })
                    .setPositiveButton("前往设置", (dialog, which) ->
                            startActivity(new Intent(MainActivity.this, SetPasswordActivity.class))).show();
        } else {
            // A second back press within two seconds exits the app
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // The Timer fires on a background thread after 2000 ms. Example: a press at 0 s
                // shows the toast, a press at 1.5 s exits, and a press at 2.5 s would show the
                // toast again.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            } else {
                // userStatus is set to -1 before the process is killed. commit() writes
                // synchronously, so the write reaches disk before System.exit.
                SharedPreferences.Editor editor = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
                editor.putInt("userStatus", -1);
                editor.commit();
                finish();
                System.exit(0);
            }
        }

    }

    /**
     * An optional update gives a cancellable dialog whose negative button only dismisses it. A
     * forced update cannot be cancelled, and its only alternative to downloading is the exit that
     * writes userStatus -1. An empty description falls back to built-in text. result is passed
     * unchanged to downloadUpdate.
     */
    @Override
    public void showUpdateDialog(String result, String updateDescription, boolean isForce) {
        try {

            if (!isForce) {
                new AlertDialog.Builder(this)
                        .setTitle("本次更新")
                        .setMessage(TextUtils.isEmpty(updateDescription) ? "有新版本可用，是否更新\n建议在WLAN下下载更新" : updateDescription)
                        .setPositiveButton("是", (dialog, which) -> {
                            dialog.dismiss();
                            // The progress dialog opens before the download starts, so it is on
                            // screen when the first updateProgress arrives.
                            progressDialog.show();
                            autoUpdatePresenter.downloadUpdate(result);
                        })
                        .setNegativeButton("否", (dialog, which) -> dialog.dismiss()).show();
            } else {

                new AlertDialog.Builder(this)
                        .setTitle("本次更新")
                        .setMessage(TextUtils.isEmpty(updateDescription) ? "有新版本可用。请尽快升级版本，否则软件将无法正常使用" : updateDescription)
                        .setPositiveButton("现在更新", (dialog, which) -> {
                            dialog.dismiss();
                            progressDialog.show();
                            autoUpdatePresenter.downloadUpdate(result);
                        })
                        .setNegativeButton("退出", (dialog, which) -> {

                            SharedPreferences.Editor editor = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
                            editor.putInt("userStatus", -1);
                            editor.commit();
                            finish();
                            System.exit(0);
                        }).setCancelable(false).show();
            }
        } catch (
                Exception e)

        {
            // Any exception while building either dialog is printed and reported with a toast
            // instead of being thrown.
            e.printStackTrace();
            Toast.makeText(this, "获取更新异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showToast(String exceptionMsg) {
        // Only logs the message; no toast is shown.
        LogUtility.e(exceptionMsg);
    }

    @Override
    public void showDownloadUrl(String exceptionMsg) {
        // Closes the progress dialog before showing the message in an alert.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        DialogUtility.alert(this, exceptionMsg);
    }

    @Override
    public void updateProgress(int progress, long fileSize) {

        // The update presenter may report progress from another thread, and the dialog must be
        // touched on the UI thread. The dialog is cancellable, so it is reopened here if the user
        // has closed it during the download.
        this.runOnUiThread(() -> {
            if (progressDialog != null) {
                if (!progressDialog.isShowing())
                    progressDialog.show();
                progressDialog.setProgress(progress);
            }
        });
    }

    @Override
    public void showVersion(String exceptionMsg) {
        // Shows a fixed toast to the user. The detailed message goes only to the log.
        Toast.makeText(this, "检测更新异常,建议稍后重试或反馈问题", Toast.LENGTH_SHORT).show();
        LogUtility.e("check update exception :" + exceptionMsg);
    }

    /**
     * A null file means the download failed and gets an alert. Otherwise the APK is handed to the
     * system through ACTION_VIEW with the package-archive MIME type in a new task, and this
     * activity finishes.
     */
    @Override
    public void installApk(@Nullable File file) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (file != null) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            finish();
        } else {
            DialogUtility.alert(this, "下载出错，请重试");
        }
    }

    @Override
    public Context getContext3() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment at currentTab gets the result. For example, with currentTab 2,
        // MyFragment gets it, even if another tab started the request.
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(currentTab);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Nullable
    @Override
    public String getVersionName() {
        return "1970-01-01 00:00:00";
    }

    @Override
    public void navigateNext() {

    }

    @OnClick(R.id.main_first_tab)
    public void onMainFirstTabClicked() {
    }

    @OnClick(R.id.main_second_tab)
    public void onMainSecondTabClicked() {
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public void showAd() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Ignores requestCode and the granted array and checks the live permission state. If write
        // storage is granted, it asks the splash presenter to load the error profile using the
        // value of getVersionName.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            splashPresenter.loadErrorProfile(getVersionName());
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Context getContext5() {
        return this;
    }

    /**
     * Keeps the highest version seen in "message_version" (default -1) and a per-version
     * "<version>_isShow" flag (default true). The version string is parsed as an int, so a
     * non-numeric version throws NumberFormatException. Both branches show the dialog unless that
     * flag is false. They differ only in whether the stored version is raised first. Example:
     * stored 3 and incoming "5" stores 5 and shows; a later "5" takes the else branch and still
     * shows until the user picks the do-not-show button.
     */
    @Override
    public void showWarning(WarningMessage warningMessage) {

        SharedPreferences warning = getSharedPreferences("warning_message", MODE_PRIVATE);
        SharedPreferences.Editor warningEdit = warning.edit();

        if (warning.getInt("message_version", -1) < Integer.parseInt(warningMessage.getVersion())) {
            warningEdit.putInt("message_version", Integer.parseInt(warningMessage.getVersion()));
            warningEdit.apply();
            if (warning.getBoolean(warningMessage.getVersion() + "_isShow", true))
                new AlertDialog.Builder(this).setTitle(warningMessage.getTitle()).setMessage(warningMessage.getContent())
                        .setPositiveButton("知道了", (dialog, which) -> dialog.dismiss())
                        .setNegativeButton("本次消息不再提示", (dialog, which) -> {
                            // Reuses the outer editor. apply() writes to disk asynchronously, so
                            // the flag takes effect for the next call to showWarning.
                            warningEdit
                                    .putBoolean(warningMessage.getVersion() + "_isShow", false);
                            warningEdit.apply();
                        }).show();
        } else {
            if (warning.getBoolean(warningMessage.getVersion() + "_isShow", true))
                new AlertDialog.Builder(this).setTitle(warningMessage.getTitle()).setMessage(warningMessage.getContent())
                        .setPositiveButton("知道了", (dialog, which) -> dialog.dismiss())
                        .setNegativeButton("本次消息不再提示", (dialog, which) -> {
                            warningEdit
                                    .putBoolean(warningMessage.getVersion() + "_isShow", false);
                            warningEdit.apply();
                        }).show();
        }
    }
}
