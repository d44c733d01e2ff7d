/*
 * Runs the app's main screen: a bottom bar of four tabs that swaps four fragments in one
 * container, plus the app-update dialog and APK install, a server warning-message dialog,
 * double-back-to-exit, and opening a chat session from a notification intent. Tab clicks and
 * initViews all go through setCurrentFragment, which shows the chosen entry of fragmentList and
 * hides the rest. currentItem records the visible index, which onBackPressed and onActivityResult
 * later read. AutoUpdatePresenter calls back into showUpdateAvailable, updateProgressDialog and
 * installApk, which share the dialog views and file kept in fields. onCreate must bind views and
 * fill fragmentList before any tab switch, because setCurrentFragment only walks that list.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.module_common.util.FileUtil;
import com.calvatix.socialsecurity.module_common.util.SystemUtil;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.R2;
import com.calvatix.socialsecurity.xiajin.app.bean.WarningMessage;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.presenter.AutoUpdatePresenter;
import com.calvatix.socialsecurity.xiajin.app.presenter.MainPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.DialogUtility;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.IAutoUpdateView;
import com.calvatix.socialsecurity.xiajin.app.view.IMainView;
import com.calvatix.socialsecurity.xiajin.app.view.ISplashView;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.CategoryMenuFragment;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.JsBridgeWebViewFrag;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.MyFragment;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.NewMainFragment;
import com.transitionseverywhere.TransitionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main Activity
 */
@Route(path = "/app/activity/main")
public class MainActivity extends UiBaseActivity implements IAutoUpdateView, IMainView, ISplashView {

    /**
     * The first, second, third and info image/text pairs form the bottom tab bar; each tab handler
     * repaints all four pairs so only the chosen tab shows its selected icon and the "#FF4080F3"
     * label color, while the others get gray icons and "#949A99".
     */
    @BindView(R2.id.first_image)
    @Nullable
    ImageView firstImage;

    @BindView(R2.id.first_text)
    @Nullable
    TextView firstText;


    @BindView(R2.id.second_image)
    @Nullable
    ImageView secondImage;

    @BindView(R2.id.second_text)
    TextView secondText;


    @BindView(R2.id.third_image)
    @Nullable
    ImageView thirdImage;

    @BindView(R2.id.third_text)
    @Nullable
    TextView thirdText;

    @BindView(R2.id.info_image)
    ImageView infoImage;

    @BindView(R2.id.info_text)
    TextView infoText;

    /**
     * Selects tab index 0, the home tab: it sets the home icon to its gold variant and the rest to
     * gray, recolors the labels, and shows the fragment through setCurrentFragment.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @OnClick(R2.id.first_frame_container)
    void firstClick() {
        // 更改下方图标
        firstImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.home_gold));
        secondImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.card_gray));
        thirdImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.mine_gray));
        infoImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.ic_main_info_unselect));
        // 更改下方字体
        firstText.setTextColor(Color.parseColor("#FF4080F3"));
        secondText.setTextColor(Color.parseColor("#949A99"));
        thirdText.setTextColor(Color.parseColor("#949A99"));
        infoText.setTextColor(Color.parseColor("#949A99"));
        if (mainFragment == null) {
            mainFragment = new NewMainFragment();
        }
        // setCurrentFragment picks the fragment by index from fragmentList, so 0 here must match
        // mainFragment's slot as added in initViews; currentItem is set afterwards so back presses
        // and activity results target this tab.
        setCurrentFragment(0, mainFragment);
        currentItem = 0;
    }

    /**
     * Selects tab index 1, the category menu, with the same repaint pattern as firstClick; here
     * the fragment switch runs before the labels are recolored.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @OnClick(R2.id.second_frame_container)
    void secondClick() {
        // 切换下方图片
        firstImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.home_gray));
        secondImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.card_gold));
        thirdImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.mine_gray));
        infoImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.ic_main_info_unselect));
        if (socialAuthFragment == null) {
            socialAuthFragment = new CategoryMenuFragment();
        }
        setCurrentFragment(1, socialAuthFragment);
        currentItem = 1;
        // 切换下方字体
        firstText.setTextColor(Color.parseColor("#949A99"));
        secondText.setTextColor(Color.parseColor("#FF4080F3"));
        thirdText.setTextColor(Color.parseColor("#949A99"));
        infoText.setTextColor(Color.parseColor("#949A99"));

    }

    /**
     * Selects tab index 2, the web view tab; unlike the other tabs, it sets the fragment's
     * arguments on every click before switching.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @OnClick(R2.id.info_frame_container)
    void infoClick() {
        // 切换下方图片
        firstImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.home_gray));
        secondImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.card_gray));
        thirdImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.mine_gray));
        infoImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.ic_main_info_select));
        if (infoFragment == null) {
            infoFragment = new JsBridgeWebViewFrag();
        }
        // A new Bundle is built on each click, so the url argument always comes from the current
        // server host map.
        Bundle bundle = new Bundle();
        // The url is the value stored under the "local-portal-server" key of the host map; if the
        // key is absent, get returns null and the fragment receives a null url.
        bundle.putString("url", ExtensionsKt.getServerHosts().get("local-portal-server"));
        infoFragment.setArguments(bundle);
        setCurrentFragment(2, infoFragment);
        // onBackPressed checks for index 2 to give the web view first chance at the back key, so
        // this value must stay in step with the web view's position in fragmentList.
        currentItem = 2;
        // 切换下方字体
        firstText.setTextColor(Color.parseColor("#949A99"));
        secondText.setTextColor(Color.parseColor("#949A99"));
        thirdText.setTextColor(Color.parseColor("#949A99"));
        infoText.setTextColor(Color.parseColor("#FF4080F3"));
    }

    /**
     * Selects tab index 3, the MyFragment tab, following the same repaint-then-switch steps as
     * firstClick.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @OnClick(R2.id.third_frame_container)
    void thirdClick() {
        firstImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.home_gray));
        secondImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.card_gray));
        // 更改下方图标
        thirdImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.mine_gold));
        infoImage.setImageDrawable(getResources()
                .getDrawable(R.mipmap.ic_main_info_unselect));
        if (mineFragment == null) {
            mineFragment = new MyFragment();
        }
        setCurrentFragment(3, mineFragment);
        currentItem = 3;
        firstText.setTextColor(Color.parseColor("#949A99"));
        secondText.setTextColor(Color.parseColor("#949A99"));
        thirdText.setTextColor(Color.parseColor("#FF4080F3"));
        infoText.setTextColor(Color.parseColor("#949A99"));
    }

    /**
     * Request code for the unknown-sources settings screen that installApk opens; onActivityResult
     * matches it to retry the install.
     */
    private static final int REQUEST_INSTALL_APP = 6546;

    /**
     * One instance per tab, created in initViews and reused; the same objects are stored in
     * fragmentList, so showing and hiding act on the instances the FragmentManager holds.
     */
    private MyFragment mineFragment;
    private NewMainFragment mainFragment;
    private CategoryMenuFragment socialAuthFragment;
    private JsBridgeWebViewFrag infoFragment;

    /**
     * Tab fragments in index order: 0 home, 1 category menu, 2 web view, 3 MyFragment.
     * setCurrentFragment, onBackPressed and onActivityResult all index into it, so the order must
     * match the click handlers.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fm;
    /**
     * Index of the visible tab; it starts at 0 to match the home tab that initViews shows by
     * default.
     */
    private int currentItem = 0;
    /**
     * Both presenters receive this activity as their view at construction; the update presenter is
     * released in onDestroy.
     */
    private AutoUpdatePresenter autoUpdatePresenter = new AutoUpdatePresenter(this);
    private MainPresenter mainPresenter = new MainPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = this.getSupportFragmentManager();
        //避免fragment的重叠，  清空一下
        if (savedInstanceState != null) {
            if (fm.findFragmentByTag("0frag") != null) {
                fm.beginTransaction().remove(fm.findFragmentByTag("0frag")).commit();
            }
            if (fm.findFragmentByTag("1frag") != null) {
                fm.beginTransaction().remove(fm.findFragmentByTag("1frag")).commit();
            }
            if (fm.findFragmentByTag("2frag") != null) {
                fm.beginTransaction().remove(fm.findFragmentByTag("2frag")).commit();
            }
            if (fm.findFragmentByTag("3frag") != null) {
                fm.beginTransaction().remove(fm.findFragmentByTag("3frag")).commit();
            }
        }
        // The layout must be set and ButterKnife bound before initViews and the tab handlers touch
        // the bound views.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // A fresh update check runs on every creation; its outcome comes back through the
        // IAutoUpdateView callbacks below.
        autoUpdatePresenter.checkForUpdate();
        // A launching screen may pass an update it already found as extras. The dialog is shown
        // only when both result and updateDescription are non-empty, and isForce defaults to false
        // when it is absent; result is later handed to downloadApk.
        if (getIntent() != null &&
                !TextUtils.isEmpty(getIntent().getStringExtra("result")) &&
                !TextUtils.isEmpty(getIntent().getStringExtra("updateDescription")))
            showUpdateAvailable(getIntent().getStringExtra("result"), getIntent().getStringExtra("updateDescription"), getIntent().getBooleanExtra("isForce", false));
        // The version name feeds both the shared singleton and the User-Agent header; when it is
        // null, neither is set here.
        String versionName = OthersUtils.getVersion(this);
        if (versionName != null) {
            CommonSingleton.INSTANCE.setVersionName(versionName);
            // Example: version 2.1 on SDK level 28 gives a header starting
            // "Xiajin-Society/2.1(Android; 28 ", followed by the system version, then brand and
            // model after a semicolon.
            String userAgentValue = "Xiajin-Society/" + versionName + "(Android; " + Build.VERSION.SDK_INT + " " + SystemUtil.getSystemVersion() + ";" + SystemUtil.getDeviceBrand() + " " + SystemUtil.getSystemModel() + "; Retrofit2/2.3.0)";
            L.d("[+] userAgent = " + userAgentValue);
            UserAgentInterceptor.Companion.setUserAgentHeaderValue(userAgentValue);
        }
        initViews();
        // The server warning message is requested only when a token exists; its result arrives in
        // showNewestMessage.
        if (!TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            mainPresenter.requestServerMessage();
        }

        // Log files in the Logs folder under the app's external files directory are pruned by age
        // through FileUtil.removeFileByTime.
        String path = getApplicationContext().getExternalFilesDir(null).getPath() + File.separator + "Logs";
        //按时间清理Logs文件目录下的log文件
        FileUtil.removeFileByTime(path);
        // Only a fresh start parses the launch intent; a recreated activity skips it so the chat
        // session is not opened a second time from the same launch.
        if (savedInstanceState == null) {
            // 处理云信通知点击带来的会话跳转
            parseIntent();
        }
    }

    /**
     * Fills fragmentList with the four tab fragments in fixed index order, then shows the
     * MyFragment tab when the intent carries toMine=true, or the home tab otherwise. Clearing the
     * list first means a repeated call does not append duplicates.
     */
    private void initViews() {
        fragmentList.clear();
        if (mainFragment == null) {
            mainFragment = new NewMainFragment();
        }
        if (socialAuthFragment == null) {
            socialAuthFragment = new CategoryMenuFragment();
        }
        if (mineFragment == null) {
            mineFragment = new MyFragment();
        }
        if (infoFragment == null) {
            infoFragment = new JsBridgeWebViewFrag();
        }

        // Explicit positions fix the index contract that the tab handlers, onBackPressed and
        // onActivityResult rely on.
        fragmentList.add(0, mainFragment);
        fragmentList.add(1, socialAuthFragment);
        fragmentList.add(2, infoFragment);
        fragmentList.add(3, mineFragment);

        // The toMine path repaints the bar the way thirdClick does, but colors the third label
        // "#DB9F2C" instead of the selected color thirdClick uses.
        if (getIntent().getBooleanExtra("toMine", false)) {
            firstImage.setImageDrawable(getResources()
                    .getDrawable(R.mipmap.home_gray));
            secondImage.setImageDrawable(getResources()
                    .getDrawable(R.mipmap.card_gray));
            thirdImage.setImageDrawable(getResources()
                    .getDrawable(R.mipmap.mine_gold));
            infoImage.setImageDrawable(getResources()
                    .getDrawable(R.mipmap.ic_main_info_unselect));

            setCurrentFragment(3, mineFragment);
            currentItem = 3;
            firstText.setTextColor(Color.parseColor("#949A99"));
            secondText.setTextColor(Color.parseColor("#949A99"));
            thirdText.setTextColor(Color.parseColor("#DB9F2C"));
            infoText.setTextColor(Color.parseColor("#949A99"));
        } else {
            // The default path does not repaint the tab bar, leaving it as the layout defines it,
            // and leaves currentItem at its initial 0.
            setCurrentFragment(0, mainFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and the list emptied so no callbacks or fragment references
        // outlive the activity through these objects.
        autoUpdatePresenter.destroy();
        fragmentList.clear();
    }


    /**
     * Builds one transaction over all of fragmentList. The entry at fragmentIndex is shown if it
     * is already added, or added to main3_fragment_container under the tag index+"frag" on first
     * use, and every other added entry is hidden. The fragment argument is not read; selection is
     * by index only. Example: index 2 with tabs 0 and 3 already added adds the web view as "2frag"
     * and hides 0 and 3.
     */
    private void setCurrentFragment(int fragmentIndex, Fragment fragment) {
        fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        for (int i = 0; i < fragmentList.size(); ++i) {
            Fragment oFrag = fragmentList.get(i);
            if (fragmentIndex == i) {
                // Showing and hiding do not change a fragment's lifecycle state, so onResume and
                // onPause are called directly here as the visibility signal to each tab.
                if (oFrag.isAdded()) {
                    oFrag.onResume();
                    ft.show(oFrag);
                } else {
                    // This tag format is what onCreate looks up to remove restored copies.
                    ft.add(R.id.main3_fragment_container, oFrag, fragmentIndex + "frag");
                }
            } else {
                if (oFrag.isAdded()) {
                    oFrag.onPause();
                    ft.hide(oFrag);
                }
            }
        }

        // commitAllowingStateLoss lets a tab switch go through even after the state has been
        // saved; such a switch is then not part of the saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * True for two seconds after the first back press; a second press while it is true exits the
     * app.
     */
    private boolean isExit = false;

    @Override
    public void onBackPressed() {
        // On the web view tab, the fragment's exit() is asked first, and only a false result falls
        // through to the exit logic. The cast depends on index 2 holding a JsBridgeWebViewFrag.
        if (null != fragmentList && fragmentList.size() > 0 && currentItem == 2) {
            JsBridgeWebViewFrag webViewFrag = (JsBridgeWebViewFrag) fragmentList.get(currentItem);
            if (null != webViewFrag) {
                boolean used = webViewFrag.exit();
                if (!used) {
                    mainActExit();
                }
            }
        } else {
            mainActExit();
        }
    }

    /**
     * The first call shows a toast and arms a Timer that clears isExit after 2000 ms. A call
     * within that window writes userStatus -1 to baseUserInfoPreference, saves a positive news
     * count, finishes, and ends the process.
     */
    private void mainActExit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // commit() writes synchronously, so the values are on disk before System.exit ends the
            // process; apply() would only queue the write.
            SharedPreferences settings = this.getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("userStatus", -1);
            editor.commit();
            // The count is saved only when it is above zero, so zero leaves any previously stored
            // news_counts value unchanged.
            if (CommonSingleton.INSTANCE.getNewsCounts() > 0) {
                SharedPreferences newsPreferences = this.getSharedPreferences("news_counts", Context.MODE_PRIVATE);
                SharedPreferences.Editor editNews = newsPreferences.edit();
                editNews.putInt("news_counts", CommonSingleton.INSTANCE.getNewsCounts());
                editNews.commit();
            }
            finish();
            System.exit(0);
        }
    }

    /**
     * These hold the views of the latest update dialog and are reassigned on each
     * showUpdateAvailable call; updateProgressDialog writes into them, and the download and
     * install callbacks dismiss the dialog.
     */
    private ProgressBar downloadProgress;
    private TextView updatePercent;
    private AlertDialog updateDialog;

    /**
     * Both branches inflate the same layout. The optional update lets "later" just dismiss the
     * dialog and blocks only outside touches; the forced one relabels that button to exit, which
     * writes userStatus -1 and ends the process, and makes the dialog non-cancelable. In both,
     * update-now swaps the button row for the progress row and passes result to downloadApk; any
     * exception ends in a toast.
     */
    @Override
    public void showUpdateAvailable(String result, String description, boolean isForce) {
        try {
            if (!isForce) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View updateView = inflater.inflate(R.layout.app_update_dialog, null);
                LinearLayout animContainer = updateView.findViewById(R.id.anim_container);
                TextView updateDescription = updateView.findViewById(R.id.update_description);
                TextView updateLater = updateView.findViewById(R.id.action_update_later);
                TextView updateImmediately = updateView.findViewById(R.id.action_update_immediately);
                LinearLayout updateActionContainer = updateView.findViewById(R.id.update_action_container);
                LinearLayout updateProgressContainer = updateView.findViewById(R.id.update_progress_container);
                downloadProgress = updateView.findViewById(R.id.update_app_progress);
                updatePercent = updateView.findViewById(R.id.update_percent);
                updateDialog = new AlertDialog.Builder(this)
                        .setView(updateView)
                        .create();
                // An empty or null description falls back to a default prompt text.
                updateDescription.setText(TextUtils.isEmpty(description) ? "有新版本可用，是否更新" : description);
                updateLater.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (updateDialog != null && updateDialog.isShowing())
                            updateDialog.dismiss();
                    }
                });
                updateImmediately.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The transition must start before the visibility changes, so the swap
                        // from the action row to the progress row is animated.
                        TransitionManager.beginDelayedTransition(animContainer);
                        updateActionContainer.setVisibility(View.GONE);
                        updateProgressContainer.setVisibility(View.VISIBLE);
                        autoUpdatePresenter.downloadApk(result);
                    }
                });
                // The dialog is not shown while the activity is finishing, because showing a
                // dialog on a finishing activity can fail with a bad window token.
                if (updateDialog != null && !this.isFinishing()) {
                    if (updateDialog.getWindow() != null) {
                        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    // setCanceledOnTouchOutside(false) still lets the back key cancel this
                    // optional dialog, unlike setCancelable(false) in the forced branch.
                    updateDialog.setCanceledOnTouchOutside(false);
                    updateDialog.show();
                }
            } else {
                LayoutInflater inflater = LayoutInflater.from(this);
                View updateView = inflater.inflate(R.layout.app_update_dialog, null);
                LinearLayout animContainer = updateView.findViewById(R.id.anim_container);
                TextView updateDescription = updateView.findViewById(R.id.update_description);
                TextView updateLater = updateView.findViewById(R.id.action_update_later);
                TextView updateImmediately = updateView.findViewById(R.id.action_update_immediately);
                LinearLayout updateActionContainer = updateView.findViewById(R.id.update_action_container);
                LinearLayout updateProgressContainer = updateView.findViewById(R.id.update_progress_container);
                downloadProgress = updateView.findViewById(R.id.update_app_progress);
                updatePercent = updateView.findViewById(R.id.update_percent);
                updateDialog = new AlertDialog.Builder(this)
                        .setView(updateView)
                        .create();
                // The forced branch has its own default text for an empty description.
                updateDescription.setText(TextUtils.isEmpty(description) ? "有新版本可用。请尽快升级版本，否则软件将无法正常使用" : description);
                updateLater.setText("退出");
                updateLater.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (updateDialog != null && updateDialog.isShowing())
                            updateDialog.dismiss();
                        SharedPreferences settings = MainActivity.this.getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("userStatus", -1);
                        // commit() is synchronous, so userStatus is stored before System.exit ends
                        // the process.
                        editor.commit();
                        finish();
                        System.exit(0);
                    }
                });
                updateImmediately.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TransitionManager.beginDelayedTransition(animContainer);
                        updateActionContainer.setVisibility(View.GONE);
                        updateProgressContainer.setVisibility(View.VISIBLE);
                        autoUpdatePresenter.downloadApk(result);
                    }
                });
                if (updateDialog != null && !this.isFinishing()) {
                    if (updateDialog.getWindow() != null) {
                        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    updateDialog.setCancelable(false);
                    updateDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "获取更新异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showNoUpdate() {

    }

    @Override
    public void showUpdateError(String message) {
        // Errors from the update check are only logged, with no user-facing message.
        L.e(message);
    }

    @Override
    public void showDownloadError(String message) {
        // The update dialog is dismissed on failure, and an alert follows only when there is a
        // message to show.
        if (updateDialog != null && updateDialog.isShowing())
            updateDialog.dismiss();
        if (!TextUtils.isEmpty(message))
            DialogUtility.alert(this, message);
    }

    @Override
    public void updateProgressDialog(int progress, long total) {
        // Views are updated inside runOnUiThread, so the call also works from a download thread.
        // The null checks skip the update when no dialog was built; for example, progress 42 shows
        // "42%".
        runOnUiThread(() -> {
            if (downloadProgress != null) {
                downloadProgress.setProgress(progress);
            }
            if (updatePercent != null) {
                updatePercent.setText(progress + "%");
            }
        });
    }

    @Override
    public void showUpdateException(String message) {
        // The user gets a generic toast, while the detailed message goes only to the log.
        Toast.makeText(this, "检测更新异常,建议稍后重试或反馈问题", Toast.LENGTH_SHORT).show();
        L.e("check update exception :" + message);
    }

    /**
     * Kept so onActivityResult can retry installApk after the user grants install permission.
     */
    private File currentUpdateFile;

    /**
     * Dismisses the dialog, then fires an ACTION_VIEW intent for the APK. On Android O and above,
     * the app must be allowed to install packages; if not, it opens this package's unknown-sources
     * settings with REQUEST_INSTALL_APP and waits for onActivityResult. A null file only shows a
     * retry alert.
     */
    @Override
    public void installApk(@Nullable File file) {
        currentUpdateFile = file;
        if (updateDialog != null && updateDialog.isShowing())
            updateDialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        if (file != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                        // The query runs after setDataAndType, so only activities able to handle
                        // an APK of this type are matched; each of them is granted read and write
                        // access to the Uri.
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            this.grantUriPermission(resolveInfo.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加权限用的  解决7.0以上无法解析文件
                        }
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加读写权限
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(intent);
                } else {
                    Toast.makeText(this, "Android 8.0以上需手动开启权限才能安装应用", Toast.LENGTH_SHORT).show();
                    // Opens the unknown-sources settings page for this package; the retry happens
                    // in onActivityResult when it returns RESULT_OK.
                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(settingsIntent, REQUEST_INSTALL_APP);
                }
            } else {
                // Below O no install permission is needed, so the same Uri and intent setup runs
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                    intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        this.grantUriPermission(resolveInfo.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加权限用的  解决7.0以上无法解析文件
                    }
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加读写权限
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            }
        } else {
            DialogUtility.alert(this, "下载出错，请重试");
        }
    }

    @Override
    public Context loadThisContext() {
        // Gives the update presenter this activity as its Context.
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The install-permission result retries installApk with the saved file and stops here. A
        // RESULT_OK for request code 1564 is also consumed without further action.
        if (requestCode == REQUEST_INSTALL_APP && resultCode == RESULT_OK && currentUpdateFile != null) {
            installApk(currentUpdateFile);
            return;
        } else if (requestCode == 1564 && resultCode == RESULT_OK) {
            return;
        }
        // Every other result is forwarded to the fragment of the visible tab, picked by
        // currentItem from fragmentList.
        if (null != fragmentList && fragmentList.size() > 0) {
            Fragment fragmentFrag = fragmentList.get(currentItem);
            if (null != fragmentFrag) {
                fragmentFrag.onActivityResult(requestCode, resultCode, data);
            }
            Log.d("====onActivityResult", "onActivityResult: currentItem " + currentItem);
        }

    }

    @Override
    public void showRetry() {

    }

    @Nullable
    @Override
    public String loadLastModifyTime() {
        // A fixed "0" is returned as the last-modify time for the ISplashView contract.
        return "0";
    }

    @Override
    public String loadUrl() {
        // Both URL providers return null here.
        return null;
    }

    @Override
    public String loadServiceUrl() {
        return null;
    }

    @Override
    public void finishActivity() {

    }

    @Override
    public void serverProfileLoaded() {

    }

    @Override
    public Context loadContext() {
        // Gives the main presenter this activity as its Context.
        return this;
    }

    /**
     * Records the highest warning-message version seen under message_version and shows the warning
     * dialog unless the user opted out for that version under the key version+"_isShow". Example:
     * with 3 stored, an incoming "4" stores 4 and checks "4_isShow", while an incoming "3" takes
     * the else branch and checks "3_isShow". A version that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    @Override
    public void showNewestMessage(WarningMessage warningMessage) {
        SharedPreferences warningMessagePrefs = this.getSharedPreferences("warning_message", Context.MODE_PRIVATE);
        SharedPreferences.Editor warningMessageEditor = warningMessagePrefs.edit();
        // The default -1 means that on first run any version of 0 or more counts as new.
        if (warningMessagePrefs.getInt("message_version", -1) < Integer.parseInt(warningMessage.getVersion())) {
            warningMessageEditor.putInt("message_version", Integer.parseInt(warningMessage.getVersion()));
            warningMessageEditor.apply();
            if (warningMessagePrefs.getBoolean(warningMessage.getVersion() + "_isShow", true)) {
                new AlertDialog.Builder(this).setTitle(warningMessage.getTitle())
                        .setMessage(warningMessage.getContent())
                        .setPositiveButton("知道了", (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .setNegativeButton("本次消息不再提示", (dialog, which) -> {
                            // Choosing not to be reminded stores false for this version only, so a
                            // later, newer message is shown again.
                            warningMessageEditor.putBoolean(warningMessage.getVersion() + "_isShow", false);
                            warningMessageEditor.apply();
                        })
                        .show();
            }
        } else if (warningMessagePrefs.getBoolean(warningMessage.getVersion() + "_isShow", true)) {
            // A version already seen is shown again on each call until the user opts out of it.
            new AlertDialog.Builder(this).setTitle(warningMessage.getTitle())
                    .setMessage(warningMessage.getContent())
                    .setPositiveButton("知道了", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setNegativeButton("本次消息不再提示", (dialog, which) -> {
                        warningMessageEditor.putBoolean(warningMessage.getVersion() + "_isShow", false);
                        warningMessageEditor.apply();
                    })
                    .show();
        }
    }

    @Override
    public void showError(String message) {

    }

    /**
     * Empty handlers bound to the same containers as firstClick and secondClick; the tab switching
     * itself happens in those two methods.
     */
    @OnClick(R2.id.first_frame_container)
    public void onMainFirstTabClicked() {

    }

    @OnClick(R2.id.second_frame_container)
    public void onMainSecondTabClicked() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
        }
        // Permission results are passed to the superclass so fragments that requested permissions
        // still receive them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because parseIntent reads getIntent and would otherwise see
        // the old launch intent.
        setIntent(intent);
        parseIntent();
    }

    /**
     * Returns true when the intent carried a notification message, then opens a one-to-one chat
     * session for that message's session id through NimUIKit. The extra is removed after it is
     * read, so a later parse of the same intent does not open the session again.
     */
    private boolean parseIntent() {
        boolean res = false;
        Intent intent = getIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            res = true;
            IMMessage message = (IMMessage) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            intent.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            NimUIKit.startP2PSession(this, message.getSessionId());
        }
        return res;
    }

}
