/*
 * Builds the "mine" tab: a scrolling profile page whose header switches to a gradient once
 * scrolled, and whose menu rows mostly check login through OthersUtils.tipToLogin before opening
 * an activity or a web page built from a configured host. It shows the logged-in user's name and
 * ID number from AppSingleton on every resume, and patches them from the extras returned by the
 * edit screen. Tapping the version text five times within three seconds opens a passphrase dialog
 * that leads to a server picker; confirming it stores the choice and asks SplashPresenter to
 * reload the server profile, and serverProfileLoaded then wipes the saved session and restarts
 * MainActivity. As the view for its presenters, it forwards update and download messages to
 * MainActivity or shows them in dialogs, and answers most other callbacks with empty bodies or
 * fixed values.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.xiajin.app.bean.QuestionWithUser;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.manager.IMManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;
import com.calvatix.socialsecurity.xiajin.app.presenter.AutoUpdatePresenter;
import com.calvatix.socialsecurity.xiajin.app.presenter.SplashPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.IAuthView;
import com.calvatix.socialsecurity.xiajin.app.view.IAutoUpdateView;
import com.calvatix.socialsecurity.xiajin.app.view.ISplashView;
import com.calvatix.socialsecurity.xiajin.app.view.IUserInfoView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.FeedbackHistoryActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.AboutActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.JsBridgeWebViewAct;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.UserPayRecordActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.profile.MyAgencyInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.profile.SettingActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.PersonalInfoEditActivity;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

import io.reactivex.observers.DefaultObserver;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the view for the auto-update presenter and the splash presenter, and implements the auth
 * and user-info view contracts, so it must supply every callback of all four interfaces even where
 * it has nothing to do.
 */
public class MyFragment extends BaseFragment implements IAuthView, IAutoUpdateView, ISplashView, IUserInfoView {

    /**
     * Request code passed with the personal-info edit screen; onActivityResult compares the
     * returned resultCode against this same value before reading the name and ID extras.
     */
    private static final int UPDATE_PERSON_INFO = 290;

    private AutoUpdatePresenter autoUpdatePresenter;
    private SplashPresenter splashPresenter;
    /**
     * Profile URL chosen in the server picker; it stays null until a list item is tapped, and it
     * keeps its last value across later openings of the picker because nothing resets it.
     */
    private String url;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @Nullable
    @BindView(R.id.username)
    AppCompatTextView userName;
    @Nullable
    @BindView(R.id.idNumber)
    AppCompatTextView idNumber;
    @BindView(R.id.mine_title_cl)
    ConstraintLayout mineTitleCl;
    @BindView(R.id.mine_scroll_view)
    NestedScrollView mineScrollView;
    @Nullable
    ImageView newQuestionAnswerIcon;
    /**
     * Holds the uptime of the last five taps on the version text, oldest at index 0. Taps at 10.0,
     * 10.5, 11.0, 11.6 and 12.4 s give mHits[0] = 10000, which is at least 12400 - 3000 = 9400, so
     * the dialog opens.
     */
    private long[] mHits = new long[5]; //数组长度为要连续点击的次数
    /**
     * Records whether the gradient is already applied, so scrolling does not reassign the same
     * drawable on every scroll event.
     */
    private boolean isSetBg;

    /**
     * Presenters are created with the fragment as their view before any view exists, so they are
     * ready when the debug picker or the update flow calls into them.
     */
    public MyFragment() {
        this.autoUpdatePresenter = new AutoUpdatePresenter(this);
        this.splashPresenter = new SplashPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before the scroll listener below is attached, because the listener
        // uses mineScrollView and mineTitleCl.
        ButterKnife.bind(this, view);

        // Only on Lollipop and later are the status-bar spacer and the placeholder resized to the
        // real status-bar height; on older versions both keep the sizes set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // title布局和下层状态栏view的处理
            View statusBarView = view.findViewById(R.id.mine_status_bar_view);
            View placeholderView = view.findViewById(R.id.placeholder_view);
            int statusHeight = OthersUtils.getStatusBarHeight(getActivity());
            // The one params object is given to both views, so they always share the same height.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            statusBarView.setLayoutParams(layoutParams);
            placeholderView.setLayoutParams(layoutParams);
        }

        // 滑动效果和顶部效果
        mineScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only the exact top (scrollY 0) clears the title background. Any other offset
                // applies the gradient once.
                if (scrollY == 0) {
                    mineTitleCl.setBackgroundResource(0);
                    // Clearing the flag at the top lets the next scroll away from the top apply
                    // the gradient again.
                    isSetBg = false;
                } else {
                    if (!isSetBg) {
                        mineTitleCl.setBackgroundResource(R.drawable.blue_gradient);
                        isSetBg = true;
                    }
                }
            }
        });

    }

    @OnClick(R.id.welfare_account_record)
    void myRecord() {
        // The record screen opens only when tipToLogin returns true; otherwise nothing is started
        // here.
        if (OthersUtils.tipToLogin(getContext())) {
            Intent pay_record = new Intent(getContext(), UserPayRecordActivity.class);
            startActivity(pay_record);
        }
    }

    @OnClick({R.id.change_info, R.id.username, R.id.idNumber})
    void toPersonalInfo() {
        if (OthersUtils.tipToLogin(getContext())) {
            // A missing user object or an empty name sends the user to the supplementary-info
            // form; only a user with a non-empty name reaches the edit screen.
            if (AppSingleton.getInstance().getCurrentUserInfo() == null || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName())) {
                // 如果信息不完善,则跳转到信息补录界面
                Intent intent = new Intent(getContext(), AppendUserInfoActivity.class);
                startActivity(intent);
            } else {
                // 如果信息完善,则跳转到详细信息界面修改
                Intent intent = new Intent(getContext(), PersonalInfoEditActivity.class);
                // Started for a result so the edited name and ID number come back through
                // onActivityResult without waiting for the next onResume.
                startActivityForResult(intent, UPDATE_PERSON_INFO);
            }
        }
    }

    @OnClick(R.id.business_handling)
    void toMyAgent() {
        if (OthersUtils.tipToLogin(getContext())) {
            Intent intent = new Intent(getContext(), MyAgencyInfoActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.my_questions)
    void toMyQuestions() {
        if (OthersUtils.tipToLogin(getContext())) {
            Intent myQuestionsIntent = new Intent(getContext(), FeedbackHistoryActivity.class);
            startActivity(myQuestionsIntent);
        }
    }

    @OnClick(R.id.business_list)
    void businessList() {
        if (OthersUtils.tipToLogin(getContext())) {
            // The page URL is the value stored under "online-web-server" plus a fixed path; if
            // that key is absent, string concatenation puts the text null in front of the path.
            startActivity(new Intent(getContext(), JsBridgeWebViewAct.class).putExtra("url",
                    ExtensionsKt.getServerHosts().get("online-web-server") + "/task/TaskPage"));
        }
    }

    @OnClick(R.id.xiajin_my_training)
    void myTraining() {
        if (OthersUtils.tipToLogin(getContext())) {
            // Same pattern as the task list, using the training host and a hash-route path whose
            // query marks the page as opened from the native app.
            startActivity(new Intent(getContext(), JsBridgeWebViewAct.class).putExtra("url",
                    ExtensionsKt.getServerHosts().get("training-web-server") + "/#/pages/mine/training/index?isAppOpen=true&platform=native"));
        }
    }

    @OnClick(R.id.left_arrow)
    void showQRCode() {
        // A dialog cannot be shown on a missing or finishing activity, so the tap is ignored in
        // that state.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ImageView imageView = new ImageView(getContext());
            // Picasso loads the image asynchronously into the new ImageView, so the dialog may
            // appear before the picture arrives and fill in afterwards.
            Picasso.with(getContext())
                    .load(ExtensionsKt.getServerHosts().get("static-app-server") + "/qrcode/xiajin_500px.png")
                    .into(imageView);
            new AlertDialog.Builder(getContext())
                    .setTitle("APP二维码")
                    .setView(imageView)
                    .setCancelable(true)
                    .show();
        }
    }


    //设置调试
    @OnClick(R.id.versionText)
    void showServerChoice() {
        // Shifts every timestamp one slot toward index 0, dropping the oldest, so the newest tap
        // can be written into the last slot.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //实现左移，然后最后一个位置记录距离开机的时间，如果最早一次点击在3秒内，即3秒内连续点击5次
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // The array is not cleared after a match, so a sixth tap at 12.8 s in the example above
        // compares 10500 with 9800 and opens the dialog again.
        if (mHits[0] >= (SystemClock.uptimeMillis() - 3000)) {
            String clickTip = "您已在[3]s内连续点击【" + mHits.length + "】次~";
            Toast.makeText(getActivity(), clickTip, Toast.LENGTH_SHORT).show();

            AppDialog.INSTANCE
                    .inputDialog(getContext(),
                            "lfmnrwjejix",
                            "调试模式-选择服务器",
                            "填好了",
                            "取消",
                            false,
                            null,
                            new AppDialog.InputActionListener() {
                                @Override
                                public void onInputComplete(@NotNull DialogInterface di, @NotNull EditText et, @NotNull View btnOK) {
                                    // The dialog closes on any confirmation; empty input ends here
                                    // with no toast.
                                    di.dismiss();
                                    if (!TextUtils.isEmpty(et.getText())) {
                                        // Only an exact, case-sensitive match with the fixed
                                        // phrase opens the server picker; any other non-empty text
                                        // shows a failure toast.
                                        if (et.getText().toString().equals("codeisanart")) {
                                            Toast.makeText(getActivity(), "验证成功", Toast.LENGTH_SHORT).show();
                                            di.dismiss();
                                            chooseServer();
                                        } else {
                                            Toast.makeText(getActivity(), "验证失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(@NotNull DialogInterface di, @NotNull View btnCancel) {
                                    di.dismiss();
                                }
                            })
                    .show();
        }
    }

    @OnClick(R.id.tv_set)
    void toSettings() {
        // Settings is gated on login like the other personal rows.
        if (OthersUtils.tipToLogin(getContext())) {

            /**
             * 进行设置界面的跳转
             */
            Intent settingsIntent = new Intent(getContext(), SettingActivity.class);
            startActivity(settingsIntent);

        }
    }

    @OnClick(R.id.tv_login)
    void toLogin() {
        // When already logged in the tap does nothing, since onResume hides this view in that
        // state.
        if (!AppSingleton.getInstance().getLogin()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @OnClick(R.id.system_about_item)
    void toAbout() {

        /**
         * 进行关于界面的跳转
         */
        Intent aboutIntent = new Intent(getContext(), AboutActivity.class);
        startActivity(aboutIntent);


    }

    @Override
    public void onResume() {
        // The login state and user details are read again on every resume, so changes made on
        // other screens, such as login or logout, show up when the tab returns.
        super.onResume();
        if (AppSingleton.getInstance().getLogin()) {
            tv_login.setVisibility(View.GONE);
            userName.setVisibility(View.VISIBLE);
            idNumber.setVisibility(View.VISIBLE);
            // When logged in but no user object is present, both labels stay visible with whatever
            // text they last held.
            if (AppSingleton.getInstance().getCurrentUserInfo() != null) {

                // An empty name hides the name label instead of showing a blank line; the ID
                // number below follows the same rule.
                if (userName != null && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName())) {
                    userName.setText(AppSingleton.getInstance().getCurrentUserInfo().getUserName());

                } else {
                    userName.setVisibility(View.GONE);
                }

                if (idNumber != null && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                    idNumber.setText(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber());
                } else {
                    idNumber.setVisibility(View.GONE);
                }
            }
        } else {
            // Logged-out state: only the login prompt is visible.
            tv_login.setVisibility(View.VISIBLE);
            userName.setVisibility(View.GONE);
            idNumber.setVisibility(View.GONE);
        }
    }

    /**
     * No request is made unless a host is configured under "society-app-server" and a token is
     * stored.
     */
    private void loadFeedbackMessage() {
        if (ExtensionsKt.getServerHosts().get("society-app-server") != null && !TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("society-app-server") + "/foundation/v1.1/mobile/", ApiService.class)
                            .loadMyQuestionList(AppSingleton.getInstance().getToken())
                            .map(new HttpResultFunc<ArrayList<QuestionWithUser>>()),
                    new DefaultObserver<ArrayList<QuestionWithUser>>() {
                        @Override
                        public void onNext(ArrayList<QuestionWithUser> questionArrayList) {
                            // The flag is set if any question has isReply "1" and isRead "0"; for
                            // example, replies marked read "1", "1", "0" set it because of the
                            // third.
                            boolean ifNewAnswer = false;
                            for (QuestionWithUser question : questionArrayList) {
                                if (question.getIsReply().equals("1")) {
                                    if (question.getIsRead().equals("0")) {
                                        ifNewAnswer = true;
                                    }
                                }
                            }
                            if (ifNewAnswer) {
                                newQuestionAnswerIcon.setVisibility(View.VISIBLE);
                            } else {
                                newQuestionAnswerIcon.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request hides the unread marker rather than leaving an
                            // earlier state visible.
                            newQuestionAnswerIcon.setVisibility(View.GONE);
                            L.e(e.toString());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * The cast requires the host activity to be MainActivity; any other host throws
     * ClassCastException.
     */
    @Override
    public void showUpdateAvailable(String versionName, String releaseContent, boolean isForceUpdate) {
        ((MainActivity) getActivity()).showUpdateAvailable(versionName, releaseContent, isForceUpdate);
    }

    @Override
    public void showNoUpdate() {
        // Reports that no newer version exists, guarded the same way as the other dialogs against
        // a missing or finishing activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            AppDialog.INSTANCE
                    .dialogWithSingleButton(getContext(),
                            "当前已是最新版本",
                            "知道了",
                            new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface di, View btnOk) {
                                    di.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface di, View btnCancel) {
                                    di.dismiss();
                                }
                            })
                    .show();
        }
    }

    @Override
    public void showUpdateError(String errorMessage) {
        // An empty error message shows nothing.
        if (!TextUtils.isEmpty(errorMessage)) {
            if (getActivity().isFinishing()) return;
            AppDialog.INSTANCE
                    .dialogWithSingleButton(getContext(),
                            errorMessage,
                            "知道了",
                            new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface di, View btnOk) {
                                    di.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface di, View btnCancel) {
                                    di.dismiss();
                                }
                            })
                    .show();
        }
    }

    @Override
    public void installApk(File file) {

    }

    @Override
    public void showDownloadError(String errorMsg) {
        ((MainActivity) getActivity()).showDownloadError(errorMsg);
    }

    @Override
    public void updateProgressDialog(int percentage, long downloadSize) {

    }

    /**
     * Update exceptions reuse MainActivity's download-error display.
     */
    @Override
    public void showUpdateException(String message) {
        ((MainActivity) getActivity()).showDownloadError(message);
    }

    @Override
    public Context loadContext() {
        return getActivity();
    }

    @Nullable
    @Override
    public File loadUploadFile() {
        return null;
    }

    @Override
    public void updateUploadingProgress(int percentage) {

    }

    @Override
    public void showTipDialog(String message) {

    }

    @Override
    public void uploadCompleted(String ossFilePath) {

    }

    @Override
    public int isAgent() {
        return 0;
    }

    @Override
    public Context loadThisContext() {
        return getActivity();
    }

    @Nullable
    @Override
    public String loadUserId() {
        return null;
    }

    @Override
    public void showAuthTime(AuthCycle authCycleBean) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        autoUpdatePresenter.destroy();
    }

    @Override
    public void finishActivity() {

    }

    @Nullable
    @Override
    public String loadLastModifyTime() {
        // Returns "0" when no value has been stored yet.
        return getActivity().getSharedPreferences("bizCodeLastVersion", Context.MODE_PRIVATE).getString("bizCodeLastVersion", "0");
    }

    /**
     * Shown when switching servers fails, asking the user to try again.
     */
    @Override
    public void showRetry() {
        Toast.makeText(getContext(), "选择服务器失败,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public String loadUrl() {
        return this.url;
    }

    //确定url对应的serviceListUrl
    @Override
    public String loadServiceUrl() {
        // No service list URL is supplied from this screen.
        return null;
    }


    //serverProfile下载完毕后对各个界面的数据和状态进行更新
    @Override
    public void serverProfileLoaded() {
        // Wipes the saved session after a server profile loads: the token, the user's status and
        // contact fields, the employee level and the camera-tip flag are reset in preferences and
        // in AppSingleton.
        SharedPreferences token_preference = getActivity().getSharedPreferences("token_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor tokenEdit = token_preference.edit();
        tokenEdit.putString("token", null);
        tokenEdit.apply();
        SharedPreferences userInfoPreference = getActivity().getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor userAuthStatus = userInfoPreference.edit();
        userAuthStatus.putInt("userStatus", -1);
        userAuthStatus.putBoolean("isDb", true);
        userAuthStatus.apply();
        // A second editor on the same preferences file; each is applied separately, so the status
        // fields and the contact fields are written as two batches.
        SharedPreferences.Editor userInfo = userInfoPreference.edit();
        userInfo.putString("userName", null);
        userInfo.putString("userIdNumber", null);
        userInfo.putString("userPhoneNumber", null);
        userInfo.apply();
        SharedPreferences employee_preference = getActivity().getSharedPreferences("employee_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor employeeEdit = employee_preference.edit();
        employeeEdit.putString("employee_level", "-1");
        employeeEdit.apply();
        // The in-memory copies are cleared as well, so screens that read AppSingleton see the
        // logged-out state without reloading preferences.
        AppSingleton.getInstance().setToken(null);
        AppSingleton.getInstance().setCurrentUserInfo(null);
        AppSingleton.getInstance().setAccountInfo(null);
        AppSingleton.getInstance().setLogin(false);
        AppSingleton.getInstance().setSocialCardInfo(null);

        SharedPreferences preferences = getActivity().getSharedPreferences("showCameraTip", Context.MODE_PRIVATE);
        SharedPreferences.Editor show_cameraTip = preferences.edit();
        show_cameraTip.putBoolean("isShowCameraTip", false);
        show_cameraTip.apply();
        // Logs out of instant messaging before the IM info is dropped from AppSingleton.
        IMManager.logoutIM();
        AppSingleton.getInstance().setImInfo(null);
        Intent intent = new Intent(getActivity(),MainActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses MainActivity when it is already on top instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    //根据用户输入的字符进行服务器连接的选择
    void chooseServer() {
        // The order of R.array.server_choice must match indexes 0, 1 and 2 used below, both for
        // the preselected row and for the mapping in the click listener.
        final String[] item_array = getResources().getStringArray(R.array.server_choice);
        SharedPreferences usingServer = getActivity().getSharedPreferences("usingServerPreference", Context.MODE_PRIVATE);
        String usingServerName = usingServer.getString("usingServer", "release_server");
        // A stored name that matches no case leaves the first row preselected.
        Integer choiceNum = 0;
        AlertDialog.Builder choice;
        switch (usingServerName) {
            case "release_server":
                choiceNum = 0;
                break;
            case "common_server":
                choiceNum = 1;
                break;
            case "test_server":
                choiceNum = 2;
                break;
        }
        // One editor is shared by the item listener and the confirm button: taps only stage the
        // "usingServer" value, and it is written only when confirm runs with a non-empty url;
        // cancel discards the staged value.
        SharedPreferences.Editor usingServerEdit = usingServer.edit();
        choice = new AlertDialog.Builder(getContext()).setSingleChoiceItems(item_array,
                choiceNum, (dialog, which) -> {
                    // Each tap sets url and stages the matching server name, so only the last tap
                    // before confirm counts; tapping the common row then the test row leaves
                    // "test_server" staged.
                    switch (which) {
                        case 0:
                            url = "https://config-release.example/control-center/configuration/app/V3-xiajin";
                            usingServerEdit.putString("usingServer", "release_server");
                            break;
                        case 1:
                            url = "http://config-common.example/control-center/configuration/app/V3-xiajin";
                            usingServerEdit.putString("usingServer", "common_server");
                            break;
                        case 2:
                            url = "https://config-test.example/control-center/configuration/app/V3-xiajin";
                            usingServerEdit.putString("usingServer", "test_server");
                            break;
                    }
                }).setPositiveButton("确认", (dialog, which) -> {
                    // The chosen URL is mapped back to its server name for AppSingleton; if url is
                    // empty because no row was ever tapped, nothing is saved, but the profile is
                    // still reloaded.
                    if (!TextUtils.isEmpty(url)) {
                        switch (url) {
                            case "https://config-release.example/control-center/configuration/app/V3-xiajin":
                                AppSingleton.getInstance().setUsingServer("release_server");
                                break;
                            case "http://config-common.example/control-center/configuration/app/V3-xiajin":
                                AppSingleton.getInstance().setUsingServer("common_server");
                                break;
                            case "https://config-test.example/control-center/configuration/app/V3-xiajin":
                                AppSingleton.getInstance().setUsingServer("test_server");
                                break;
                        }
                        usingServerEdit.apply();
                    }
                    dialog.dismiss();
                    // Asks SplashPresenter to load the server profile; the chosen address is
                    // available to it through loadUrl.
                    splashPresenter.loadServerProfile();
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        choice.show();
    }

    //显示后台抛出的Error
    @Override
    public void showError(String error) {
        // Shows errors from the server in a one-button dialog, and only while the activity is
        // present and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            AppDialog.INSTANCE
                    .dialogWithSingleButton(getContext(),
                            error,
                            "知道了",
                            new AppDialog.ButtonActionListener() {
                                @Override
                                public void onPositiveButtonClick(DialogInterface di, View btnOk) {
                                    di.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(DialogInterface di, View btnCancel) {
                                    di.dismiss();
                                }
                            })
                    .show();
        }
    }

    //返回变更后的用户信息
    @Override
    public void onUserInfoSuccess(UserInfo userInfo) {
        // The new user info replaces the stored object first; a null result shows the login-failed
        // message, an empty level shows the cannot-authenticate message, a level other than "1"
        // shows the not-authenticated message, and level "1" passes silently.
        AppSingleton.getInstance().setCurrentUserInfo(userInfo);
        if (AppSingleton.getInstance().getCurrentUserInfo() != null) {
            if (!TextUtils.isEmpty(userInfo.getCxjmUserLevel())) {
                if (!userInfo.getCxjmUserLevel().equals("1")) {
                    showError(getString(R.string.not_auth_user));
                }
            } else {
                showError(getString(R.string.can_not_auth));
            }
        } else {
            showError(getString(R.string.login_faded));
        }
    }

    //返回修改的用户名和identity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each extra replaces its label only when it is non-empty, so returning just a new name
        // leaves the shown ID number unchanged.
        if (resultCode == UPDATE_PERSON_INFO && data != null) {
            if (userName != null && !TextUtils.isEmpty(data.getStringExtra("name"))) {
                userName.setText(data.getStringExtra("name"));
                userName.setVisibility(View.VISIBLE);
            }
            if (idNumber != null && !TextUtils.isEmpty(data.getStringExtra("idNumber"))) {
                idNumber.setText(data.getStringExtra("idNumber"));
                idNumber.setVisibility(View.VISIBLE);
            }
        }
    }
}
