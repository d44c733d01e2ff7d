/*
 * Shows the app's version and links to the user agreement and privacy pages, and runs an update
 * flow through AutoUpdatePresenter, which gets this activity as its IAutoUpdateView. The version
 * button starts a check, and results come back through the view callbacks below.
 * showUpdateAvailable builds a dialog and keeps its child views in fields. updateProgressDialog,
 * installApk and onActivityResult later reuse those fields to move the progress bar, hide the
 * dialog or turn it into an install prompt. installApk remembers the downloaded file and launches
 * either the system installer or the unknown-sources settings screen under one request code, and
 * onActivityResult then retries or re-prompts.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.presenter.AutoUpdatePresenter;
import com.calvatix.socialsecurity.xiajin.app.view.IAutoUpdateView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;
import com.transitionseverywhere.TransitionManager;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AboutActivity extends UiBaseActivity implements IAutoUpdateView {

    /**
     * Built in the constructor rather than in onCreate, so checkUpdate and onDestroy can use it
     * without a null check; released in onDestroy.
     */
    private AutoUpdatePresenter autoUpdatePresenter;
    /**
     * Holds the most recently built update dialog; each showUpdateAvailable call replaces it
     * together with the view fields below, which all point into this dialog's layout.
     */
    private AlertDialog updateDialog;
    private LinearLayout actionContainer;
    private LinearLayout progressContainer;
    private TextView actionUpdateImmediately;
    private TextView actionUpdateLater;
    private ProgressBar downloadProgress;
    private TextView updatePercent;
    private TextView updateDescriptionView;

    private TextView privacy_tv;
    private TextView user_agreement_tv;

    /**
     * One code serves both the installer intent and the unknown-sources settings intent, so
     * onActivityResult cannot tell which screen returned and handles them alike.
     */
    private static final int REQUEST_INSTALL_APP = 5699;
    /**
     * Last file handed to installApk, stored even when null; kept so the install can be retried or
     * re-offered from onActivityResult.
     */
    private File currentUpdateFile;

    public AboutActivity(){
        autoUpdatePresenter = new AutoUpdatePresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTitle("关于我们", true, false);

        initViews();
    }

    /**
     * If the package lookup throws, the method returns early, so the version text stays unset and
     * neither the check-version button nor the two agreement links get click listeners.
     */
    private void initViews() {
        TextView about_version_name = findViewById(R.id.about_version_name);
        String versionName = null;
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // When packageInfo is null, versionName stays null and string concatenation shows the
        // literal text "null" after the label.
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        about_version_name.setText("版本号：" + versionName);

        findViewById(R.id.about_check_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });

        privacy_tv = findViewById(R.id.privacy_tv);
        user_agreement_tv = findViewById(R.id.user_agreement_tv);
        privacy_tv.setOnClickListener(v -> showPrivateDescription());
        user_agreement_tv.setOnClickListener(v -> showApplyDescription());
    }

    /**
     * Builds the page address from the "static-app-server" entry of the server hosts map: a host
     * value H gives H + "/files/html/user_agreement.html". If the map or the entry is missing, an
     * empty address is passed to SimpleWebActivity.
     */
    void showApplyDescription(){
        String detailUrl = "";
        if(ExtensionsKt.getServerHosts() != null && ExtensionsKt.getServerHosts().get("static-app-server") != null){
            detailUrl = ExtensionsKt.getServerHosts().get("static-app-server") + "/files/html/user_agreement.html";
        }
        startActivity(new Intent(this, SimpleWebActivity.class)
                .putExtra("detailUrl", detailUrl));
    }

    /**
     * Same lookup as showApplyDescription, but for "/files/html/privacy_agreement.html"; an empty
     * address is sent when the host is unknown.
     */
    void showPrivateDescription(){
        String detailUrl = "";
        if(ExtensionsKt.getServerHosts() != null && ExtensionsKt.getServerHosts().get("static-app-server") != null){
            detailUrl = ExtensionsKt.getServerHosts().get("static-app-server") + "/files/html/privacy_agreement.html";
        }
        startActivity(new Intent(this, SimpleWebActivity.class)
                .putExtra("detailUrl", detailUrl));
    }

    private void checkUpdate() {
        autoUpdatePresenter.checkForUpdate();
    }

    /**
     * Both branches inflate the same layout, store its views in the fields and show a dialog. They
     * differ in three ways: the default text, what the left button does, and how the dialog can be
     * closed. In the optional case, "later" just dismisses and an outside touch cancels. In the
     * forced case, the left button becomes an exit that ends the process, and the dialog cannot be
     * cancelled. Any exception while building the dialog is caught and shown as a toast.
     */
    @Override
    public void showUpdateAvailable(String downloadUrl, String description, boolean isForceUpdate) {
        try {
            if (!isForceUpdate) {

                final View updateLayout = LayoutInflater.from(this).inflate(R.layout.app_update_dialog, null);
                final LinearLayout animContainer = updateLayout.findViewById(R.id.anim_container);
                updateDescriptionView = updateLayout.findViewById(R.id.update_description);
                actionUpdateLater = updateLayout.findViewById(R.id.action_update_later);
                actionUpdateImmediately = updateLayout.findViewById(R.id.action_update_immediately);
                actionContainer = updateLayout.findViewById(R.id.update_action_container);
                progressContainer = updateLayout.findViewById(R.id.update_progress_container);
                downloadProgress = updateLayout.findViewById(R.id.update_app_progress);
                updatePercent = updateLayout.findViewById(R.id.update_percent);

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                updateDialog = builder.setView(updateLayout).create();

                // A null or empty description falls back to a generic prompt.
                updateDescriptionView.setText(TextUtils.isEmpty(description) ? "有新版本可用，是否更新" : description);

                actionUpdateLater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.dismiss();
                        }
                    }
                });

                actionUpdateImmediately.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Animates the swap from the button row to the progress row, then starts
                        // the download; updateProgressDialog later fills the progress bar and
                        // percentage found here.
                        TransitionManager.beginDelayedTransition(animContainer);
                        actionContainer.setVisibility(View.GONE);
                        progressContainer.setVisibility(View.VISIBLE);


                        autoUpdatePresenter.downloadApk(downloadUrl);
                    }
                });


                // Skips showing when the activity is already finishing. The transparent window
                // background leaves only the inflated layout's own background visible.
                if (updateDialog != null && !isFinishing()) {
                    if (updateDialog.getWindow() != null) {
                        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    updateDialog.setCanceledOnTouchOutside(true);
                    updateDialog.show();
                }

            } else {
                final View updateLayout = LayoutInflater.from(this).inflate(R.layout.app_update_dialog, null);
                final LinearLayout animContainer = updateLayout.findViewById(R.id.anim_container);
                updateDescriptionView = updateLayout.findViewById(R.id.update_description);
                actionUpdateLater = updateLayout.findViewById(R.id.action_update_later);
                actionUpdateImmediately = updateLayout.findViewById(R.id.action_update_immediately);
                actionContainer = updateLayout.findViewById(R.id.update_action_container);
                progressContainer = updateLayout.findViewById(R.id.update_progress_container);
                downloadProgress = updateLayout.findViewById(R.id.update_app_progress);
                updatePercent = updateLayout.findViewById(R.id.update_percent);

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                updateDialog = builder.setView(updateLayout).create();

                // Forced path: the fallback text warns that the app will stop working without the
                // upgrade.
                updateDescriptionView.setText(TextUtils.isEmpty(description) ? "有新版本可用。请尽快升级版本，否则软件将无法正常使用" : description);


                // The "later" button is relabelled as exit; its handler finishes the activity and
                // then calls System.exit(0), ending the whole process, not just this screen.
                actionUpdateLater.setText("退出");
                actionUpdateLater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.dismiss();
                        }
                        AboutActivity.this.finish();
                        System.exit(0);
                    }
                });

                actionUpdateImmediately.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TransitionManager.beginDelayedTransition(animContainer);
                        actionContainer.setVisibility(View.GONE);
                        progressContainer.setVisibility(View.VISIBLE);
                        autoUpdatePresenter.downloadApk(downloadUrl);
                    }
                });

                if (updateDialog != null && !isFinishing()) {
                    if (updateDialog.getWindow() != null) {
                        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    // Not cancelable, so the back key and outside touches are ignored and the two
                    // buttons are the only way out.
                    updateDialog.setCancelable(false);
                    updateDialog.show();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(this, "获取更新异常", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public Context loadThisContext() {
        return this;
    }

    @Override
    public void showNoUpdate() {
        showTipDialog("当前已是最新版本");
    }

    @Override
    public void showUpdateError(String error) {
        showTipDialog(error);
    }

    /**
     * The dialog is dismissed first. A null file shows a "download failed, retry" tip instead. On
     * API 26 and up, canRequestPackageInstalls decides between launching the installer and opening
     * this package's unknown-sources settings page. On API 24 and up, the file is passed as a
     * FileProvider content URI with authority packageName + ".fileprovider"; below that, as a
     * plain file URI. Each path uses REQUEST_INSTALL_APP, so onActivityResult takes over
     * afterwards.
     */
    @Override
    public void installApk(@Nullable  File apkFile) {
        currentUpdateFile = apkFile;
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }

        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);

        if (apkFile != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean isAllow = getPackageManager().canRequestPackageInstalls();
                if (isAllow) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
                        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        // Grants read and write access on the content URI to every activity that
                        // can handle the install intent, so the chosen installer can open the
                        // file.
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(install, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    } else {
                        install.setDataAndType((Uri.fromFile(apkFile)), "application/vnd.android.package-archive");
                    }

                    install.addCategory(Intent.CATEGORY_DEFAULT);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(install, REQUEST_INSTALL_APP);
                } else {
                    // Permission not granted: after the toast, sends the user to the settings page
                    // for this package; a RESULT_OK return makes onActivityResult call installApk
                    // again.
                    Toast.makeText(this, "Android 8.0以上需手动开启权限才能安装应用", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_INSTALL_APP);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
                    install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(install, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } else {
                    install.setDataAndType((Uri.fromFile(apkFile)), "application/vnd.android.package-archive");
                }

                install.addCategory(Intent.CATEGORY_DEFAULT);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(install, REQUEST_INSTALL_APP);
            }
        } else {
            dialogTips("下载出错，请重试");
        }
    }

    @Override
    public void showDownloadError(String msg) {
        // Closes the progress dialog before the error tip so the two are not stacked; dialogTips
        // ignores an empty message.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        dialogTips(msg);
    }

    @Override
    public void updateProgressDialog(final int percent, long currentBytes) {
        // Posts to the UI thread so callers on any thread can report progress. The null checks
        // cover calls made before any update dialog was built, when the fields are still unset.
        runOnUiThread(() -> {
            if (downloadProgress != null) {
                downloadProgress.setProgress(percent);
            }
            if (updatePercent != null) {
                updatePercent.setText(percent + "%");
            }
        });
    }

    @Override
    public void showUpdateException(String errMsg) {
        Toast.makeText(this, "检测更新异常,建议稍后重试或反馈问题", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Single-button tip where both button callbacks only dismiss; unlike dialogTips, it shows even
     * for an empty message or a finishing activity.
     */
    private void showTipDialog(String content) {
        AppDialog.INSTANCE.dialogWithSingleButton(this, content, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(@Nullable DialogInterface dialog, @Nullable View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onNegativeButtonClick(@Nullable DialogInterface dialog, @Nullable View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).show();
    }

    /**
     * Only REQUEST_INSTALL_APP is handled. On RESULT_OK, installApk is retried with the remembered
     * file. On RESULT_CANCELED with a file and a hidden dialog, the dialog is reshown as an
     * install prompt: new text, the left button relabelled "install now" and wired to installApk,
     * the progress row hidden, the action row shown and the right button hidden.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_INSTALL_APP) {
            if (resultCode == RESULT_OK) {
                if (currentUpdateFile != null) {
                    installApk(currentUpdateFile);
                }

            } else if (resultCode == RESULT_CANCELED) {
                if (currentUpdateFile == null) {
                    return;
                }

                // Nothing to reshow when no dialog was built, and no need when it is already on
                // screen.
                if (updateDialog == null || updateDialog.isShowing()) {
                    return;
                }

                updateDialog.show();

                // Each view field is normally set by showUpdateAvailable; the lookup in the dialog
                // is only a fallback for a field that is still null.
                if (updateDescriptionView == null) {
                    updateDescriptionView = updateDialog.findViewById(R.id.update_description);
                }
                if (updateDescriptionView != null) {
                    updateDescriptionView.setText("请点击下方按钮，完成安装");
                }

                if (actionUpdateLater == null) {
                    actionUpdateLater = updateDialog.findViewById(R.id.action_update_later);
                }
                if (actionUpdateLater != null) {
                    actionUpdateLater.setVisibility(View.VISIBLE);
                    actionUpdateLater.setText("立即安装");
                    actionUpdateLater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installApk(currentUpdateFile);
                        }
                    });
                }

                if (progressContainer == null) {
                    progressContainer = updateDialog.findViewById(R.id.update_progress_container);
                }
                if (progressContainer != null) {
                    progressContainer.setVisibility(View.GONE);
                }

                if (actionContainer == null) {
                    actionContainer = updateDialog.findViewById(R.id.update_action_container);
                }
                if (actionContainer != null) {
                    actionContainer.setVisibility(View.VISIBLE);
                }

                if (actionUpdateImmediately == null) {
                    actionUpdateImmediately = updateDialog.findViewById(R.id.action_update_immediately);
                }

                if (actionUpdateImmediately != null) {
                    actionUpdateImmediately.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 提示信息
     */
    private void dialogTips(String mes) {
        // Skips empty messages and activities that are finishing, so no dialog is attached to a
        // closing window.
        if (!TextUtils.isEmpty(mes) && !isFinishing()) {
            AppDialog.INSTANCE.dialogWithSingleButton(this, mes, "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Releases the presenter before dismissing any open update dialog, and only then calls super,
     * so the dialog's window is removed while the activity still exists.
     */
    @Override
    protected void onDestroy() {
        autoUpdatePresenter.destroy();
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        super.onDestroy();
    }
}
