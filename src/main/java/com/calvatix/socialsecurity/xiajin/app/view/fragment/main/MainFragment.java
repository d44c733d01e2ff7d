/*
 * Drives the home screen. On each resume it reloads the saved login token, requests user info,
 * polls for new system messages, fetches banner images while none are cached, and rechecks
 * real-name status until it reads "1". The query, employment, authentication, training and message
 * taps pass the same gates in order: a login prompt, then a check that the current user has both a
 * name and an ID number. Presenter callbacks write into the shared AppSingleton and preferences,
 * and later resumes and taps read those values back. The user-info success callback is the hub: it
 * starts IM setup, fixes the selected location, uploads device login info and triggers the log
 * check.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.calvatix.dolphin.module_route.RecognizeInterface;
import com.calvatix.dolphin.module_route.RecognizeRouteUtils;
import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.MeBindWhoEntity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.common.Dir;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.module_common.util.FileUtil;
import com.calvatix.socialsecurity.module_common.util.LogUtils;
import com.calvatix.socialsecurity.module_common.util.NetStateUtils;
import com.calvatix.socialsecurity.module_common.util.PreferencesUtil;
import com.calvatix.socialsecurity.module_common.util.SystemUtil;
import com.calvatix.socialsecurity.module_common.util.ZipHelper;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_common.widget.SmoothCheckBox;
import com.calvatix.socialsecurity.module_onlinebid.utils.ValidateUtil;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.DialogViewPagerAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.BannerImage;
import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.IMKeyBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MainListBean;
import com.calvatix.socialsecurity.xiajin.app.bean.QueryUserBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.SystemMessage;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.manager.IMManager;
import com.calvatix.socialsecurity.xiajin.app.modules.employment.ui.EmploymentMainActivity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.ui.CourseListActivity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;
import com.calvatix.socialsecurity.xiajin.app.presenter.MainFragPresenter;
import com.calvatix.socialsecurity.xiajin.app.presenter.UserPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.LocationUtils;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.IMainFragView;
import com.calvatix.socialsecurity.xiajin.app.view.IUserInfoView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.ContactUsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.LawsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SystemMessageActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;
import com.squareup.picasso.Picasso;
import me.leolin.shortcutbadger.ShortcutBadger;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 应用程序首页
 */
public class MainFragment extends BaseFragment implements IMainFragView, IUserInfoView {
    private static final String TAG = MainFragment.class.getSimpleName();
    private View rootView;
    private UserPresenter userPresenter = new UserPresenter(this);
    private MainFragPresenter mainFragPresenter = new MainFragPresenter(this);
    private TextView newMsgView;
    /**
     * Device location captured once in onViewCreated. postUserInfoToService sends its coordinates,
     * or 0.0 for both when it is null.
     */
    private Location location;
    /**
     * Set to false once a system-message response, a banner response or a user-info error arrives.
     */
    private boolean isInit = true;
    /**
     * Stays true until the gatherer service accepts a login-info upload. Each user-info success
     * retries the upload until one succeeds, and after that this fragment instance never uploads
     * again.
     */
    private boolean upload = true;
    /**
     * Gates banner loading in onResume. A successful response with an empty list clears it, so an
     * empty banner set is not requested again. A failed request or a non-empty list leaves it
     * true.
     */
    private boolean requestBanner = true;
    /**
     * Allows only one IM token refresh per fragment instance after an IM login fails with code
     * 302.
     */
    private boolean isRefreshToken = true;
    private ConvenientBanner convenientBanner;
    /**
     * Cached banner list. Once it is non-empty, later loads reuse it instead of calling the
     * server.
     */
    private List<BannerImage> bannerImagesList;
    private ImageView mainMenuMessage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Location is read only here and never refreshed on resume, so the login-info upload sends
        // this snapshot.
        location = LocationUtils.getInstance(getActivity()).showLocation();
        // Binds the @OnClick handlers below to this view; they can only fire after this call.
        ButterKnife.bind(this, view);
        this.rootView = view;
        ((AppCompatTextView) rootView.findViewById(R.id.action_title)).setText(getString(R.string.app_name));

        rootView.findViewById(R.id.action_menu_contact).setOnClickListener(view1 -> startActivity(new Intent(getContext(), ContactUsActivity.class)));

        mainMenuMessage = rootView.findViewById(R.id.main_menu_message);
        // Bails out if the activity is gone and drops the tap when OthersUtils.tipToLogin returns
        // false. It then requires both a user name and an ID number before opening the message
        // list, and otherwise offers to complete the profile.
        mainMenuMessage.setOnClickListener(view1 -> {
            if (getActivity() == null || getActivity().isFinishing()) return;
            if (!OthersUtils.tipToLogin(getContext())) return;

            if (AppSingleton.getInstance().getCurrentUserInfo() == null || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                tipToAppendUserInfo();
            } else {
                startActivity(new Intent(getContext(), SystemMessageActivity.class));
            }
        });
        convenientBanner = rootView.findViewById(R.id.convenientBanner);
        newMsgView = rootView.findViewById(R.id.new_msg_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        accessUserBaseInfo(); // 获得用户Token，并初始化地区，权限等信息
        hasNewSystemMessage();

        if (requestBanner) loadBannerImages();
        if (!"1".equals(AppSingleton.getInstance().getAuthStatus()) && AppSingleton.getInstance().getToken() != null) loadRealStatus();
    }

    /**
     * 获取系统消息
     */
    private void hasNewSystemMessage() {
        if (getActivity() == null) return;
        ArrayMap<String, Object> paramsMap = new ArrayMap<>();
        SharedPreferences preferences = getActivity().getSharedPreferences("systemMessageLastModifyTime", Context.MODE_PRIVATE);
        // The stored time is sent as lastModifyTime and later compared with the newest createTime.
        // Both are parsed with the yyyy-MM-dd HH:mm:ss pattern below; a value that does not parse
        // throws ParseException, and the icon update is skipped.
        String localMaxTime = preferences.getString("systemMessageLastModifyTimeValue", "1970-01-01 00:00:00");
        paramsMap.put("lastModifyTime", localMaxTime);
        // Without a configured local-app-server host no request is made, and the message icon
        // keeps its current drawable.
        String host = ExtensionsKt.getServerHosts().get("local-app-server");
        if (host != null) {
            ApiService apiService = ApiManager.INSTANCE.createService(host + "/foundation/v2.0/mobile/", ApiService.class);
            // Each poll sends a fixed app prefix plus the app version along with the parameter map
            // holding the stored time.
            Observable<ResponseEntity<List<SystemMessage>>> observable = apiService.loadSystemMessage("Xiajin-" + OthersUtils.getVersion(getContext()), paramsMap);
            ApiManager.INSTANCE.toSubscribe(observable, new HttpObserverNew<>(getActivity(), false, new HttpDataListenerNew<ResponseEntity<List<SystemMessage>>>() {
                @Override
                public void onSuccess(ResponseEntity<List<SystemMessage>> data) {
                    isInit = false;
                    if (data.getResultCode() == 0) {
                        if (data.getData() != null && !data.getData().isEmpty() && getActivity() != null && !getActivity().isFinishing()) {
                            // Picks the largest message by SystemMessage's own ordering; its
                            // createTime is then treated as the newest time.
                            SystemMessage maxTimeMessage = Collections.max(data.getData());
                            if (maxTimeMessage != null) {
                                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                                try {
                                    // Only a strictly later createTime updates the stored time and
                                    // marks new messages. Example: stored time T and a newest
                                    // message at T plus one second make before() true, so T plus
                                    // one second is saved, and the next poll reports nothing new
                                    // unless a later message arrives.
                                    if (fmt.parse(localMaxTime).before(fmt.parse(maxTimeMessage.getCreateTime()))) {
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("systemMessageLastModifyTimeValue", maxTimeMessage.getCreateTime());
                                        editor.apply();
                                        mainMenuMessage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_new_message));

                                        AppSingleton.getInstance().setHasNewMessage(true);

                                        // A new message also writes true under
                                        // SYSMSG_REPEAT_VALUE. The no-repeat checkbox in the
                                        // dialog is the only place here that writes it back to
                                        // false.
                                        SharedPreferences sp = getActivity().getSharedPreferences("sysMsgRepeat", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor sysMsgEditor = sp.edit();
                                        sysMsgEditor.putBoolean("SYSMSG_REPEAT_VALUE", true);
                                        sysMsgEditor.apply();
                                    } else {
                                        // Equal or older times show the plain icon and clear the
                                        // singleton's new-message flag.
                                        mainMenuMessage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_personal_message));

                                        AppSingleton.getInstance().setHasNewMessage(false);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            // 显示信息弹框
                            List<SystemMessage> systemMessageList = new ArrayList<>();
                            // Only messages whose popover is "1" go into the pop-up. This filter
                            // runs even when the time comparison failed to parse.
                            for (SystemMessage systemMessage : data.getData()) {
                                if (systemMessage.getPopover() != null && "1".equals(systemMessage.getPopover()))
                                    systemMessageList.add(systemMessage);
                            }
                            // The pop-up appears only when new messages were detected, or when the
                            // singleton still allows the dialog; showSysMsgDialog clears that
                            // allowance.
                            if (!systemMessageList.isEmpty() && (AppSingleton.getInstance().isHasNewMessage() || AppSingleton.getInstance().isShowSysMsgDialog())) {
                                showSysMsgDialog(systemMessageList);
                            }
                        }
                    } else {
                        L.e(ApiException.getApiExceptionMessage(data));
                    }
                }

                @Override
                public void onError(String msg) {
                    L.e(msg);
                }
            }));
        }
    }

    /**
     * 显示系统消息弹出框
     *
     * @param systemMessageList 需要查看的系统消息
     */
    private void showSysMsgDialog(List<SystemMessage> systemMessageList) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // The allowance is cleared before the dialog is built, so a later poll without new
        // messages will not show it again.
        AppSingleton.getInstance().setShowSysMsgDialog(false);

        final List<View> viewList = new ArrayList<>();
        View itemView;
        for (SystemMessage systemMessage : systemMessageList) {
            // One page per message showing its time and content. Each page is inflated without a
            // parent because the pager adapter attaches it.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view_pager_item, null);
            TextView dialogTime = itemView.findViewById(R.id.dialog_time);
            dialogTime.setText(systemMessage.getCreateTime());
            TextView dialogContent = itemView.findViewById(R.id.dialog_content);
            dialogContent.setText(systemMessage.getContent());

            viewList.add(itemView);
        }

        final View view = LayoutInflater.from(getContext()).inflate(R.layout.card_view_pager_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ViewPager dialogViewPager = view.findViewById(R.id.dialog_view_pager);
        // Keeps two pages on each side alive, so swiping through a short list does not rebuild
        // pages.
        dialogViewPager.setOffscreenPageLimit(2);
        dialogViewPager.setAdapter(new DialogViewPagerAdapter(viewList));
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // Passing true keeps the tab dots in sync with the adapter's page count.
        tabLayout.setupWithViewPager(dialogViewPager, true);

        // Closing reads the no-repeat checkbox and stores false only when it is checked. A back
        // press still cancels the dialog without reading the checkbox, because only outside taps
        // are disabled below.
        view.findViewById(R.id.dialog_action_close).setOnClickListener(view1 -> {
            SmoothCheckBox checkBox = view.findViewById(R.id.no_repeat);
            if (checkBox.isChecked()) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sysMsgRepeat", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("SYSMSG_REPEAT_VALUE", false);
                editor.apply();
            }
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Window gravity, size and animation are applied after show(), once the dialog window
        // exists. This makes the dialog full-width and centered instead of using its default size.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.dialog_anim);
    }

    /**
     * 加载Banner图片
     */
    private void loadBannerImages() {

        // Fetches only when no banners are cached. Otherwise it shows the cached list again, which
        // also restarts the auto-turning that onStop halted.
        if (bannerImagesList == null || bannerImagesList.isEmpty()) {

            String host = ExtensionsKt.getServerHosts().get("local-app-server");
            if (host != null) {
                ApiService apiService = ApiManager.INSTANCE.createService(host + "/foundation/v2.0/mobile/", ApiService.class);
                // HttpResultFunc maps the raw response to the banner list before it reaches
                // onNext.
                Observable<List<BannerImage>> observable = apiService.loadBannerImages("Xiajin-Android-" + OthersUtils.getVersion(getContext())).map(new HttpResultFunc<List<BannerImage>>());
                ApiManager.INSTANCE.toSubscribe(observable, new DefaultObserver<List<BannerImage>>() {
                    @Override
                    public void onNext(List<BannerImage> data) {
                        bannerImagesList = data;

                        isInit = false;
                        showBanner();

                        // An empty list turns off further requests from onResume. A non-empty list
                        // keeps the flag true, but later calls just reuse the cache.
                        requestBanner = data.size() > 0;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the banner is still set up with whatever list is cached, and
                        // the next resume retries the request.
                        showBanner();
                        requestBanner = true;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        } else {
            showBanner();
        }
    }

    private void showBanner() {
        // Rebuilds the banner pages from bannerImagesList on every call, with one
        // LocalImageHolderView per page. Pages auto-turn every 2500 ms with a 1200 ms scroll
        // animation.
        convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, bannerImagesList)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageTransformer(new StackTransformer())
                //每2.5秒自动切换
                .startTurning(2500);
        convenientBanner.setScrollDuration(1200);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 停止循环
        convenientBanner.stopTurning();
    }

    @OnClick(R.id.main_menu_query)
    void menuQuery() {
        // Query entry: same activity, login and profile gates, then a choice between querying for
        // oneself and querying for someone else.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (!OthersUtils.tipToLogin(getContext())) return;

        if (AppSingleton.getInstance().getCurrentUserInfo() == null || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
            tipToAppendUserInfo();
        } else {
            // 选择查询方式
            showChooseDialog();
        }
    }

    private void showChooseDialog() {
        String[] items = {"自己查询", "帮人查询"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which表示用户选择的项目下标
                if (which == 0) {
                    doQueryAction(true);
                } else {
                    doQueryAction(false);
                }
                L.d("选择了：" + which);
            }

        });
        builder.show();
    }

    /**
     * 输入查询人的身份证号
     */
    private void showQueryOtherDialog() {

        AppDialog.INSTANCE.inputSearchDialog(getActivity(),
                "请输入身份证号码",
                "请输入对方身份证号",
                "为确保信息安全，您需要向对方进行人脸识别，且查看时间不超过30分钟。",
                "确认",
                "取消",
                false,
                null,
                new AppDialog.InputActionListener() {
                    @Override
                    public void onInputComplete(@NotNull DialogInterface dialog, @NotNull EditText editText, @NotNull View view) {
                        // Blank input and a value failing ValidateUtil's ID-number check each show
                        // a toast and keep the dialog open. Only a valid number dismisses it and
                        // is passed to the presenter. The emptiness test trims the text, but the
                        // number is validated and sent untrimmed.
                        if (editText.getText() != null) {
                            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                                Toast.makeText(getActivity(), "请输入身份证号！", Toast.LENGTH_SHORT).show();
                            } else if (!ValidateUtil.INSTANCE.isIdNumber(editText.getText().toString())) {
                                Toast.makeText(getActivity(), "请输入正确的身份证号！", Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                sendQueryRequest(editText.getText().toString());
                            }
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                        dialog.dismiss();
                    }
                }
        ).show();
    }

    @OnClick(R.id.main_menu_employment)
    void menuEmployment() {
        // Passes the employment-web-server host as the url extra. If that host is not configured,
        // the extra is null.
        if (getContext() == null || getActivity().isFinishing()) return;
        if (!OthersUtils.tipToLogin(getContext())) return;

        if (AppSingleton.getInstance().getCurrentUserInfo() == null || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
            tipToAppendUserInfo();
        } else {
            startActivity(new Intent(getActivity(), EmploymentMainActivity.class).putExtra("url", ExtensionsKt.getServerHosts().get("employment-web-server")));
        }
    }

    private void sendQueryRequest(String idNumber) {
        mainFragPresenter.sendQueryRequest(idNumber);
    }

    private void doQueryAction(boolean isSelfQuery) {
        // Branches on the real-name status string kept in AppSingleton. "1" allows querying and
        // "0" shows a review-pending notice. Anything else, including null or the "-1" set by
        // loadRealStatus, offers to start verification.
        if ("1".equals(AppSingleton.getInstance().getAuthStatus())) {
            if (getContext() == null || getActivity().isFinishing()) return;
            // A self query opens the query module route with the token, server host, current user,
            // selected location and device token. Querying someone else first asks for their ID
            // number.
            if (isSelfQuery) {
                // 首页跳转查询
                ARouter.getInstance().build("/query/main")
                        .withString("Authorization", AppSingleton.getInstance().getToken())
                        .withString("centerUrl", ExtensionsKt.getServerHosts().get("local-app-server"))
                        .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                        .withSerializable("select_location", AppSingleton.getInstance().getSelectedLocation())
                        .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                        .navigation();
            }else {
                showQueryOtherDialog();
            }
        }
        else if ("0".equals(AppSingleton.getInstance().getAuthStatus())) {
            if (getContext() == null || getActivity().isFinishing()) return;

            AppDialog.INSTANCE.dialogWithSingleButton(getContext(),
                    "您当前实名认证正在审核中，请您耐心等待。",
                    "知道了",
                    new AppDialog.ButtonActionListener() {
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
        else {
            if (getContext() == null || getActivity().isFinishing()) return;

            AppDialog.INSTANCE.dialogWithSingleButton(getContext(),
                    "您当前尚未实名认证，为保障您的隐私及个人信息安全，需要先实名认证才能查询业务。",
                    "立即前往",
                    new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                            dialog.dismiss();

                            // Starts verification with an empty parameter map and the "universal"
                            // type. A missing user or user ID is passed as -1, and nothing starts
                            // when no token is loaded.
                            ArrayMap<String, Object> map = new ArrayMap<>();
                            RecognizeRouteUtils utils = new RecognizeRouteUtils();
                            if (AppSingleton.getInstance().getToken() != null)
                                utils.requestData(
                                        AppSingleton.getInstance().getToken(),
                                        map, "universal",
                                        AppSingleton.getInstance().getCurrentUserInfo() == null || AppSingleton.getInstance().getCurrentUserInfo().getUserId() == null ? -1L : AppSingleton.getInstance().getCurrentUserInfo().getUserId(),
                                        getActivity(), 0, null);
                        }

                        @Override
                        public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * 实名认证相关
     */
    private void loadRealStatus() {
        // Maps the server status to the strings doQueryAction expects: 1 becomes "1" and 0 becomes
        // "0". Any other value, a non-zero result code or a request error becomes "-1". Without a
        // local-app-server host the status is left unchanged.
        String host = ExtensionsKt.getServerHosts().get("local-app-server");
        if (host != null) {
            ApiService apiService = ApiManager.INSTANCE.createService(host + "/certification/v2.0/mobile/", ApiService.class);
            Observable<ResponseEntity<Integer>> observable = apiService.loadRealAuthState(AppSingleton.getInstance().getToken());
            ApiManager.INSTANCE.toSubscribe(observable, new HttpObserverNew<>(getActivity(), false, new HttpDataListenerNew<ResponseEntity<Integer>>() {
                @Override
                public void onSuccess(ResponseEntity<Integer> data) {
                    if (data.getResultCode() == 0) {
                        if (data.getData() == 1)
                            AppSingleton.getInstance().setAuthStatus("1");
                        else if (data.getData() == 0)
                            AppSingleton.getInstance().setAuthStatus("0");
                        else
                            AppSingleton.getInstance().setAuthStatus("-1");
                    } else {
                        AppSingleton.getInstance().setAuthStatus("-1");
                    }
                }

                @Override
                public void onError(String msg) {
                    AppSingleton.getInstance().setAuthStatus("-1");
                }
            }));
        }
    }

    @OnClick(R.id.main_menu_user_auth)
    void menuUserAuth() {
        // Authentication entry shares the activity, login and profile gates. It reads province,
        // city and county from the selected location that onUserInfoSuccess stores in
        // AppSingleton.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (!OthersUtils.tipToLogin(getContext())) return;

        // The route is launched through the activity with request code 1564, so any result goes to
        // the hosting activity rather than to this fragment.
        if (AppSingleton.getInstance().getCurrentUserInfo() == null || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
            tipToAppendUserInfo();
        } else {
            // 实名认证
            ARouter.getInstance().build("/recognize/activity/main")
                    .withString("UserAgent", UserAgentInterceptor.Companion.getUserAgentHeaderValue())
                    .withString("Authorization", AppSingleton.getInstance().getToken())
                    .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                    .withString("selectProvince", AppSingleton.getInstance().getSelectedLocation().getProvince())
                    .withString("selectCity", AppSingleton.getInstance().getSelectedLocation().getCity())
                    .withString("selectCounty", AppSingleton.getInstance().getSelectedLocation().getCounty())
                    .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                    .withString("businessType", "retired")
                    .withString("parentAppVersion", "Xiajin-Society" + OthersUtils.getVersion(getContext()))
                    .navigation(getActivity(), 1564);
        }
    }

    /**
     * 完善信息提示
     */
    private void tipToAppendUserInfo() {
        // Shown whenever a gated feature finds the user missing a name or ID number. Confirming
        // opens AppendUserInfoActivity; ignoring only closes the dialog.
        AppDialog.INSTANCE.noTitleDialog(
                getContext(),
                Html.fromHtml(getString(R.string.complete_user_info_hint)),
                "完善",
                "忽略",
                new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                        startActivity(new Intent(getContext(), AppendUserInfoActivity.class));
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }
        ).show();
    }

    @OnClick(R.id.main_menu_training)
    void menuTraining() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (!OthersUtils.tipToLogin(getContext())) return;

        if (AppSingleton.getInstance().getCurrentUserInfo() == null || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) || TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
            tipToAppendUserInfo();
        } else {
            // 培训就业
            startActivity(new Intent(getActivity(), CourseListActivity.class));
        }
    }

    @OnClick(R.id.main_menu_policy)
    void menuPolicy() {
        // Policy and feedback need no login, only a live activity; feedback tells the next screen
        // it was opened from the main page.
        if (getActivity() == null || getActivity().isFinishing()) return;

        // 政策法规
        startActivity(new Intent(getContext(), LawsActivity.class));
    }

    @OnClick(R.id.main_menu_feedback)
    void menuFeedback() {
        if (getActivity() == null || getActivity().isFinishing()) return;

        // 意见反馈
        startActivity(new Intent(getContext(), CustomerServiceActivity.class).putExtra("enterPage", AppConfig.APP_PAGE.MAIN.getValue()));
    }

    /**
     * 获取用户登录凭证，并初始化地区，权限等信息
     */
    private void accessUserBaseInfo() {
        // Reloads the token from preferences on every resume, so a login or logout done elsewhere
        // is picked up. A null token marks the singleton logged out and hides the unread dot.
        if (getActivity() == null) return;

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("token_preference", Context.MODE_PRIVATE);
        String tk = sharedPreferences.getString("token", null);
        AppSingleton.getInstance().setToken(tk);

        SharedPreferences preferences = getActivity().getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
        String userIdNumber = preferences.getString("userIdNumber", null);
        // The stored ID number is copied into the singleton only when a token exists and the
        // number is non-empty, before the user info request is sent.
        if (tk != null) {
            if (!TextUtils.isEmpty(userIdNumber))
                AppSingleton.getInstance().setIdNumber(userIdNumber);
            // The user info request is sent only when the network is connected; offline, a long
            // toast is shown instead. Its result is delivered to this fragment as its
            // IUserInfoView.
            if (NetStateUtils.isNetworkConnected(getContext())) {
                userPresenter.accessUserBaseInfo(false);


            } else {
                Toast.makeText(getContext(), "您的网络状况不佳。请检查您的网络", Toast.LENGTH_LONG).show();
            }
        } else {
            AppSingleton.getInstance().setLogin(false);
            if (newMsgView != null) {
                newMsgView.setVisibility(View.GONE);
            }
        }
    }

    //上传用户登录信息到gatherer服务
    private void postUserInfoToService() {
        // Coordinates default to 0.0 when no location was captured, and each user field is sent as
        // an empty string when no user is loaded. This way the map always carries the same keys.
        Double lat = 0.0, lon = 0.0;
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("appName", "Xiajin");
        params.put("appVersion", OthersUtils.getVersion(getContext()));
        params.put("terminalModel", SystemUtil.getSystemModel());
        params.put("deviceSystem", SystemUtil.getSystemVersion());
        params.put("deviceType", "android");
        params.put("latitude", lat);
        params.put("longitude", lon);
        if (AppSingleton.getInstance().getCurrentUserInfo() != null) {
            L.d("uploadLoginInfo   AppSingleton.getInstance().getCurrentUserInfo() != null ");
            params.put("idNumber", AppSingleton.getInstance().getCurrentUserInfo().getIdNumber());
            params.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
            params.put("userId", AppSingleton.getInstance().getCurrentUserInfo().getUserId());
            params.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
            params.put("mobileNumber", AppSingleton.getInstance().getCurrentUserInfo().getUserPhone());
            params.put("mobileNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getUserPhoneEnc());
        } else {
            L.d("uploadLoginInfo    = null ");
            params.put("idNumber", "");
            params.put("idNumberEnc", "");
            params.put("userId", "");
            params.put("userName", "");
            params.put("mobileNumber", "");
            params.put("mobileNumberEnc", "");
        }

        String gatherer = ExtensionsKt.getServerHosts().get("gatherer-server");
        // The upload needs both a gatherer-server host and a token; otherwise it is skipped and
        // upload stays true.
        if (gatherer != null && AppSingleton.getInstance().getToken() != null) {

            L.d("uploadLoginInfo   getToken ! = null ");
            ApiService apiService = ApiManager.INSTANCE.createService(gatherer + "/gatherer/v1.0/mobile/", ApiService.class);
            Observable<ResponseEntity<Object>> observable = apiService.uploadLoginInfo(AppSingleton.getInstance().getToken(), params);

            ApiManager.INSTANCE.toSubscribe(observable, new DefaultObserver<ResponseEntity<Object>>() {
                @Override
                public void onNext(ResponseEntity<Object> data) {
                    L.d("uploadLoginInfo" + data.toString());
                    // A success clears upload and stops location updates, so later user-info
                    // callbacks skip the upload. An error leaves the flag set for a retry.
                    upload = false;
                    LocationUtils.getInstance(getContext()).removeLocationUpdatesListener();
                }

                @Override
                public void onError(Throwable e) {
                    L.d("uploadLoginInfo" + e.toString());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public Context loadContext() {
        return getContext();
    }

    @Override
    public void showUser(QueryUserBean user) {
        // A null lookup result is ignored; otherwise recognition starts for the returned user.
        if (user != null) {
            recognize(user);
        }
    }

    private void recognize(QueryUserBean user) {
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("userId", user.userId);
        // Long.decode also accepts a sign and 0x or # hex forms, and throws NumberFormatException
        // for non-numeric text. The success path parses the same string again with Long.parseLong,
        // which accepts only decimal. The mode argument is 0 for a real ID and 1 when the ID is
        // -1.
        Long bindUserId = Long.decode(user.userId);
        RecognizeRouteUtils utils = new RecognizeRouteUtils();
        if (AppSingleton.getInstance().getToken() != null)
            utils.requestData(AppSingleton.getInstance().getToken(), map, "homeQuery", bindUserId, getActivity(), bindUserId != -1L ? 0 : 1, new RecognizeInterface() {
                @Override
                public void activeSucceed(String certiType, ArrayMap<String, Object> mapNew) {
                    // On success the looked-up person is copied into a MeBindWhoEntity and passed
                    // to the query module route with isRelative set to true.
                    Toast.makeText(getActivity(), "认证成功", Toast.LENGTH_SHORT).show();
                    MeBindWhoEntity meBindWhoEntity = new MeBindWhoEntity();
                    meBindWhoEntity.setBindUserId(Long.parseLong(user.userId));
                    meBindWhoEntity.setUserName(user.userName);
                    meBindWhoEntity.setProvince(user.province);
                    meBindWhoEntity.setCity(user.city);
                    meBindWhoEntity.setCounty(user.county);
                    meBindWhoEntity.setIdNumber(user.idNumber);
                    meBindWhoEntity.setIdNumberEnc(user.idNumberEnc);
                    ARouter.getInstance().build("/query/main")
                            .withString("Authorization", AppSingleton.getInstance().getToken())
                            .withString("centerUrl", ExtensionsKt.getServerHosts().get("local-app-server"))
                            .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                            .withSerializable("select_location", AppSingleton.getInstance().getSelectedLocation())
                            .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                            .withSerializable("bindRelative", meBindWhoEntity)
                            .withBoolean("isRelative", true)
                            .navigation();
                }

                @Override
                public void activeFail(@NotNull String certiType, ArrayMap<String, Object> map) {

                }
            });
    }

    @Override
    public void showErrorMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showResult(Boolean result) {
        // Only an explicit true starts log packaging; null or false does nothing.
        if (result != null && result) {
            checkLog();
        }
    }

    @Override
    public void showMainList(ArrayList<MainListBean> lists) {
    }

    private void checkLog() {
        // Collects the files in the Logs folder that pass FileUtil.fileFilter. A missing folder or
        // no match means nothing is zipped or uploaded.
        File file = new File(Dir.getFileDir(null), "Logs");
        File[] files = file.listFiles(FileUtil.fileFilter);
        if (files != null && files.length > 0) {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // The zip name is the saved phone number, then "_Android_", then a yyyyMMddHHmmss
            // timestamp. With no saved phone the name starts with the underscore.
            String logFile = (String) PreferencesUtil.getInstance().getParam("user_phone", "") + "_Android_" + sDateFormat.format(new Date()) + ".zip";
            String logPathFile = Dir.getFileDir(null) + File.separator + logFile;
            if (ZipHelper.zipFiles(files, logPathFile)) {
                File logFileZip = new File(logPathFile);
                long logSize = FileUtil.getFileSize(logFileZip);
                LogUtils.i(TAG, logSize + "");
                // 压缩包超过20MB时只打包排序后的前15个日志文件
                if (logSize > 20 * 1024 * 1024) {
                    List<File> logFiles = FileUtil.sortFiles(files);
                    if (logFiles.size() > 15) {
                        File[] realFiles = new File[15];
                        for (int i = 0; i < 15; i++) {
                            realFiles[i] = logFiles.get(i);
                        }
                        if (ZipHelper.zipFiles(realFiles, logPathFile)) {
                            mainFragPresenter.uploadLog(getActivity(), new File(logPathFile));
                        }
                    }
                } else {
                    mainFragPresenter.uploadLog(getActivity(), new File(logPathFile));
                }
            }
        }
    }

    @Override
    public void showUnReadMsgNum(int num) {
        // Stores the count for other modules, then mirrors it on the launcher icon badge and the
        // red dot. A zero or negative count removes both.
        CommonSingleton.INSTANCE.setNewsCounts(num);
        if (num > 0) {
            if (getActivity() != null)
                ShortcutBadger.applyCount(getActivity().getApplicationContext(), num);
            newMsgView.setVisibility(View.VISIBLE);
        } else {
            if (getActivity() != null)
                ShortcutBadger.removeCount(getActivity().getApplicationContext());
            newMsgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserInfoSuccess(UserInfo user) {
        //获取到用户信息
        AppSingleton.getInstance().setLogin(true);
        // Login state and user are stored first because every later step reads them back from
        // AppSingleton.
        AppSingleton.getInstance().setCurrentUserInfo(user);
        if (!ValidatesUtil.isNull(user) && !ValidatesUtil.isEmpty(user.getUserPhone())) {
            // The saved phone number later names the zip built in checkLog, and it is also handed
            // to LogUtils.
            PreferencesUtil.getInstance().saveParam("user_phone", user.getUserPhone());
            LogUtils.setPhone(user.getUserPhone());
        }
        // Falls back to AppConfig.UNLOGIN_USER_ID when the user or its ID is missing; this ID keys
        // the saved favorite location below.
        Long userId = AppConfig.UNLOGIN_USER_ID;
        if (AppSingleton.getInstance().getCurrentUserInfo() != null && AppSingleton.getInstance().getCurrentUserInfo().getUserId() != null) {
            userId = AppSingleton.getInstance().getCurrentUserInfo().getUserId();
        }
        // An IM token is requested only when none is stored and the user has a name. loginIMAction
        // saves the token after a successful IM login, so this request repeats on each user-info
        // success until a login succeeds.
        if (TextUtils.isEmpty((String) PreferencesUtil.getInstance().getParam("im_token", "")) && AppSingleton.getInstance().getCurrentUserInfo() != null
                && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName())) {
            mainFragPresenter.getIMToken(AppSingleton.getInstance().getCurrentUserInfo().getUserName());
        }
        // 查询系统消息未读数
        L.d("[+] loadDefaultLocation > userId :" + userId);
        ArrayMap<String, Object> map = new ArrayMap<>();
        mainFragPresenter.getUnReadMsgNum(map);

        // The app key fetch and the online-status registration each happen once per AppSingleton
        // lifetime, guarded by flags kept there.
        if (!AppSingleton.getInstance().getIMAppKeyResult()) mainFragPresenter.getIMAppKey();
        if (!AppSingleton.getInstance().getRegisterOnlineStatus()) {
            IMManager.registerOnlineStatus(true);
            AppSingleton.getInstance().setRegisterOnlineStatus(true);
        }

        RouteEntity routeEntity = new RouteEntity();
        routeEntity.setProvince("山东省");
        routeEntity.setCity("德州市");
        routeEntity.setCounty("夏津县");
        // The selected location is always set to one fixed province, city and county, saved
        // through RouteManagerImpl under this user ID. The authentication and query routes read it
        // back.
        AppSingleton.getInstance().setSelectedLocation(new RouteManagerImpl().saveFavoriteLocation(getContext(), userId, routeEntity));

        // The login-info upload repeats until it first succeeds; the presenter's log check follows
        // on every call.
        if (upload) postUserInfoToService();
        mainFragPresenter.checkLog();
    }

    @Override
    public void showError(String msg) {
        // isInit is cleared before the activity check, so the flag changes even when no dialog can
        // be shown.
        isInit = false;
        if (getActivity() == null || getActivity().isFinishing()) return;

        AppDialog.INSTANCE.dialogWithSingleButton(getContext(),
                msg,
                "知道了",
                new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public Context loadThisContext() {
        return getContext();
    }

    @Override
    public void loginIM(IMInfoBean infoBean) {
        // A null IM info is ignored.
        if (infoBean != null) {
            loginIMAction(infoBean);
        }
    }

    @Override
    public void getIMAppKeySuccess(IMKeyBean imKeyBean) {
        if (imKeyBean != null) {
            // The flag stops onUserInfoSuccess from requesting the key again; the key itself is
            // kept in preferences under im_appkey.
            AppSingleton.getInstance().setIMAppKeyResult(true);
            PreferencesUtil.getInstance().saveParam("im_appkey", imKeyBean.appKey);
        }
    }

    @Override
    public void getIMAppKeyFail(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 登录IM
     *
     * @param infoBean token
     */
    public void loginIMAction(IMInfoBean infoBean) {
        // Success stores the IM info in the singleton and the accid and token in preferences. A
        // failure with code 302 asks the presenter for a fresh token, once per fragment instance;
        // other codes and exceptions are only logged.
        IMManager.loginIM(infoBean, new IMManager.OnLoginIMListener() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                L.i("IM登录成功");
                AppSingleton.getInstance().setImInfo(infoBean);
                PreferencesUtil.getInstance().saveParam("im_accid", infoBean.accid);
                PreferencesUtil.getInstance().saveParam("im_token", infoBean.token);
            }

            @Override
            public void onLoginFailed(int code) {
                L.i("IM登录失败：" + code);
                if (code == 302 && isRefreshToken) {
                    mainFragPresenter.refreshIMToken();
                    isRefreshToken = false;
                }
            }

            @Override
            public void onLoginException(Throwable exception) {
                L.i("IM登录错误：" + exception.getMessage());
            }
        });
    }


    /**
     * 广告条图片的Holder
     */
    public class LocalImageHolderView implements Holder<BannerImage> {
        /**
         * Holds the single image view built by createView. As an inner class, the holder uses the
         * fragment's resources for the placeholder.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // One ImageView per holder, center-cropped to fill the banner area.
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerImage data) {

            // Loads the URL with Picasso, showing the placeholder until the image arrives. A null
            // URL shows the placeholder directly.
            if (data.getImageUrl() != null) {
                Picasso.with(context).load(data.getImageUrl()).placeholder(R.drawable.placeholder).into(imageView);
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.placeholder));
            }
        }
    }

}
