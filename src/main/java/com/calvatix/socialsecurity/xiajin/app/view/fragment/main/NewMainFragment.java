/*
 * Runs the home screen: it shows a list built by MainFragPresenter and keeps the shared login,
 * token, auth-status and message state in AppSingleton current each time the screen returns to
 * view. onViewCreated sets up the list and the scrolling top bar, asks for the list and checks
 * real-name status. onResume reloads the stored token, refreshes user info, checks system notices
 * and fetches banners. Presenter and HTTP callbacks feed results back into the adapter, the unread
 * dot and AppSingleton. A successful user-info load then starts further work: IM token and key
 * requests, the unread count, the favourite location, a device-info upload and a log upload check.
 * The social-query entry arrives as an RxBus event, so the fragment registers with the bus in
 * onViewCreated and unregisters in onDestroyView.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.calvatix.common.MultipleStatusView;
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
import com.calvatix.socialsecurity.xiajin.app.adapter.MainFragAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.BannerImage;
import com.calvatix.socialsecurity.xiajin.app.bean.IMInfoBean;
import com.calvatix.socialsecurity.xiajin.app.bean.IMKeyBean;
import com.calvatix.socialsecurity.xiajin.app.bean.MainListBean;
import com.calvatix.socialsecurity.xiajin.app.bean.QueryUserBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.SystemMessage;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.manager.IMManager;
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
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SystemMessageActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.BaseFragment;
import me.leolin.shortcutbadger.ShortcutBadger;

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
 * 首页界面
 */
public class NewMainFragment extends BaseFragment implements IMainFragView, IUserInfoView {

    /**
     * Built in the constructor with this fragment as its IUserInfoView, so its results come back
     * through onUserInfoSuccess and showError.
     */
    private UserPresenter userPresenter;
    /**
     * Red dot on the message button. hasNewSystemMessage and showUnReadMsgNum show or hide it, and
     * accessUserBaseInfo hides it when no token is stored.
     */
    private TextView newMsgView;
    private RecyclerView mainRv;
    private MultipleStatusView mStatusView;
    private ConstraintLayout searchCl;
    /**
     * Banner list from the last successful request. When it is non-empty, loadBannerImages hands
     * it to the adapter again without a network call.
     */
    private List<BannerImage> bannerImagesList;
    /**
     * Read once in onViewCreated. postUserInfoToService sends latitude and longitude 0 when it is
     * null.
     */
    private Location location;
    private ImageView mainMenuMessage;
    private MainFragAdapter mainFragAdapter;
    /**
     * Stays true until a login-info upload gets a response in onNext. After that,
     * onUserInfoSuccess no longer calls postUserInfoToService for the life of this fragment
     * instance.
     */
    private boolean upload = true;
    /**
     * Gates loadBannerImages in onResume. It becomes false after a non-empty banner response, and
     * is true again after an empty list or an error, so the next resume retries.
     */
    private boolean requestBanner = true;
    /**
     * Limits the IM token refresh that follows login failure code 302 to one attempt per fragment
     * instance.
     */
    private boolean isRefreshToken = true;

    private MainFragPresenter mainFragPresenter;
    private static final String TAG = NewMainFragment.class.getSimpleName();
    /**
     * Same list instance the adapter is built with; later list data reaches the adapter through
     * setData in showMainList.
     */
    private ArrayList<MainListBean> mMainList = new ArrayList<>();
    private boolean isInit = true;
    /**
     * Whether the top-bar drawable is currently applied. The scroll listener uses it to set the
     * drawable once when leaving the top, not on every scroll event.
     */
    private boolean isSetBg;

    /**
     * Both presenters exist before any view does, so their callbacks can reach the views only
     * through the interfaces this fragment implements.
     */
    public NewMainFragment() {
        userPresenter = new UserPresenter(this);
        mainFragPresenter = new MainFragPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_new, container, false);
    }

    /**
     * The order matters: mainFragAdapter must be set on the list before getMainList is called and
     * before loadRealStatus or setAuthStatus, because those callbacks write into the adapter.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Held final so the scroll listener below can change its background together with the
        // search bar.
        final View statusBarView = view.findViewById(R.id.status_bar_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the placeholder view takes the status-bar height, so the
            // search bar below it starts under the system status bar.
            int statusBarHeight = OthersUtils.getStatusBarHeight(getActivity());
            ConstraintLayout.LayoutParams layoutParams =
                    new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarView.setLayoutParams(layoutParams);
        }

        // Registering here lets menuQuery receive "main_social_query" events. The matching
        // unregister is in onDestroyView, so the pair repeats each time the view is recreated.
        RxBus.get().register(this);
        mainRv = view.findViewById(R.id.main_rv);
        mStatusView = view.findViewById(R.id.status_view);
        searchCl = view.findViewById(R.id.search_cl);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mainRv.setLayoutManager(linearLayoutManager);
        mainRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list is at its very top. Resource
                // 0 then clears both backgrounds so the bars become transparent.
                if (!recyclerView.canScrollVertically(-1)) {
                    searchCl.setBackgroundResource(0);
                    statusBarView.setBackgroundResource(0);
                    isSetBg = false;
                } else {
                    // Sets the drawable only on the first scroll away from the top; isSetBg skips
                    // the work on later scroll ticks.
                    if (!isSetBg) {
                        searchCl.setBackgroundResource(R.drawable.bg_main_top_bar);
                        statusBarView.setBackgroundResource(R.drawable.bg_main_top_bar);
                        isSetBg = true;
                    }
                }
            }
        });

        // Retry shows the loading state again and repeats the list request. showMainList then
        // switches to content or to the empty state.
        mStatusView.setOnRetryClickListener(v -> {
            mStatusView.showLoading();
            mainFragPresenter.getMainList();
        });
        mStatusView.showLoading();
        // Created before getMainList so that showMainList always has an adapter to call setData
        // on.
        mainFragAdapter = new MainFragAdapter(getContext(), getActivity(), mMainList);
        mainRv.setAdapter(mainFragAdapter);
        mainFragPresenter.getMainList();


        //初始化定位
        location = LocationUtils.getInstance(getActivity()).showLocation();

        TextView nameTv = view.findViewById(R.id.name_tv);
        nameTv.setText(getString(R.string.app_name));


        mainMenuMessage = view.findViewById(R.id.main_menu_message);
        // The message screen opens only if the activity is alive, tipToLogin lets the user
        // through, and the current user has both a user name and an ID number. Otherwise it offers
        // to complete the profile.
        mainMenuMessage.setOnClickListener(v -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (!OthersUtils.tipToLogin(getContext())) {
                return;
            }

            if (AppSingleton.getInstance().getCurrentUserInfo() != null &&
                    !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) &&
                    !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
                Intent intent = new Intent(getContext(), SystemMessageActivity.class);
                startActivity(intent);
            } else {
                tipToAppendUserInfo();
            }
        });
        newMsgView = view.findViewById(R.id.new_msg_view);

        // 实名认证状态
        if (!ValidatesUtil.isEmpty(AppSingleton.getInstance().getToken())) {
            // Status "1" is the verified state that doQueryAction checks for. A stored "1" goes
            // straight to the adapter; any other value is fetched from the server again. The block
            // is skipped when there is no token.
            if (!"1".equals(AppSingleton.getInstance().getAuthStatus())) {
                loadRealStatus();
            } else {
                mainFragAdapter.setAuthStatus(AppSingleton.getInstance().getAuthStatus());
            }
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so the token reload, user-info request and notice
        // check repeat each time. Banners are only requested while requestBanner is true.
        super.onResume();

        accessUserBaseInfo();
        hasNewSystemMessage();
        if (requestBanner) {
            loadBannerImages();
        }
    }

    // 显示主页列表
    @Override
    public void showMainList(ArrayList<MainListBean> entity) {
        // A non-empty result replaces the adapter data and shows content; an empty result shows
        // the empty state and leaves the old adapter data in place.
        if (!ValidatesUtil.isEmpty(entity)) {
            mStatusView.showContent();
            mainFragAdapter.setData(entity);
        } else {
            mStatusView.showEmpty();
        }
    }


    /**
     * Sends the stored latest notice time to the server and compares the newest returned notice
     * with it to decide the red dot and whether to show a popup. The stored time starts at the
     * epoch default until a newer notice time is saved.
     */
    private void hasNewSystemMessage() {
        if (getActivity() == null) return;
        final ArrayMap<String, Object> request = new ArrayMap<>();
        //本地默认时间为1970-01-01 00:00:00，与后台返回的系统公告最大更新时间进行比较
        final SharedPreferences preferences = getActivity().getSharedPreferences("systemMessageLastModifyTime", Context.MODE_PRIVATE);
        final String localMaxTime = preferences.getString("systemMessageLastModifyTimeValue", "1970-01-01 00:00:00");
        request.put("lastModifyTime", localMaxTime);
        // Nothing is requested when no "local-app-server" host is configured, and the dot keeps
        // its current state.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/foundation/v2.0/mobile/",
                    ApiService.class).loadSystemMessage("Xiajin-" + OthersUtils.getVersion(getContext()), request),
                    new HttpObserverNew<>(getActivity(), false, new HttpDataListenerNew<ResponseEntity<List<SystemMessage>>>() {
                        @Override
                        public void onSuccess(ResponseEntity<List<SystemMessage>> entity) {
                            isInit = false;
                            // Result code 0 means success. Any other code only logs the API
                            // message.
                            if (entity.getResultCode() == 0) {
                                if (entity.getData() != null && !entity.getData().isEmpty()
                                        && getActivity() != null && !getActivity().isFinishing()) {
                                    // Which notice counts as newest depends on SystemMessage's
                                    // natural ordering, which Collections.max uses.
                                    SystemMessage maxTimeMessage = Collections.max(entity.getData());
                                    if (maxTimeMessage != null) {
                                        // 根据后台返回的最大时间与本地存储的时间对比
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                                        try {
                                            // Only a strictly later server time counts as new. An
                                            // equal or earlier time hides the dot. A new time is
                                            // saved, so the next check sees the same notice as
                                            // old.
                                            if (format.parse(localMaxTime).before(format.parse(maxTimeMessage.getCreateTime()))) {
                                                SharedPreferences.Editor edit = preferences.edit();
                                                edit.putString("systemMessageLastModifyTimeValue", maxTimeMessage.getCreateTime());
                                                edit.apply();
                                                //显示小红点
                                                newMsgView.setVisibility(View.VISIBLE);
                                                AppSingleton.getInstance().setHasNewMessage(true);
                                                // A new notice sets the "sysMsgRepeat" flag back to
                                                // true, undoing an earlier "don't repeat" choice
                                                // made in the popup.
                                                SharedPreferences repeatSystemMessagePreferences = getActivity().getSharedPreferences("sysMsgRepeat", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor repeatEdit = repeatSystemMessagePreferences.edit();
                                                repeatEdit.putBoolean("SYSMSG_REPEAT_VALUE", true);
                                                repeatEdit.apply();
                                            } else {
                                                // 不显示小红点
                                                newMsgView.setVisibility(View.GONE);
                                                AppSingleton.getInstance().setHasNewMessage(false);
                                            }
                                        } catch (ParseException e) {
                                            // If either time fails to parse, the stored time, the
                                            // dot and hasNewMessage all stay as they were; the
                                            // popup check below still runs.
                                            e.printStackTrace();
                                        }
                                    }

                                    // Collects the notices whose popover value is "1". These are
                                    // the only ones shown as pages in the popup.
                                    List<SystemMessage> hasPopWindowMessage = new ArrayList<>();
                                    for (SystemMessage sysMessage : entity.getData()) {
                                        if (sysMessage.getPopover() != null && "1".equals(sysMessage.getPopover())) {
                                            hasPopWindowMessage.add(sysMessage);
                                        }
                                    }
                                    // The popup needs at least one popover notice and either a new
                                    // notice or the AppSingleton show flag. showSysMsgDialog
                                    // clears that flag, so without new notices it appears at most
                                    // once until something sets the flag again.
                                    if (!hasPopWindowMessage.isEmpty() && (AppSingleton.getInstance().isHasNewMessage() || AppSingleton.getInstance().isShowSysMsgDialog())) {
                                        showSysMsgDialog(hasPopWindowMessage);
                                    }
                                }
                            } else {
                                L.e(ApiException.getApiExceptionMessage(entity));
                            }
                        }


                        @Override
                        public void onError(String errorMsg) {
                            // Network errors are only logged, and the dot keeps its current state.
                            L.e(errorMsg);
                        }
                    }));
        }
    }


    /**
     * Builds one pager page per popover notice, each showing its time and content, inside a card
     * dialog with dot tabs and a close button.
     */
    private void showSysMsgDialog(List<SystemMessage> hasPopWindowMessage) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Cleared before showing, so a later resume shows the popup again only when a new notice
        // arrives or the flag is set elsewhere.
        AppSingleton.getInstance().setShowSysMsgDialog(false);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < hasPopWindowMessage.size(); i++) {
            // Inflated without a parent because DialogViewPagerAdapter attaches the pages itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view_pager_item, null);
            ((TextView) view.findViewById(R.id.dialog_time)).setText(hasPopWindowMessage.get(i).getCreateTime());
            ((TextView) view.findViewById(R.id.dialog_content)).setText(hasPopWindowMessage.get(i).getContent());
            views.add(view);
        }

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.card_view_pager_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(contentView);
        final AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            // A transparent window background lets the card layout's own background shape show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        ViewPager viewPager = contentView.findViewById(R.id.dialog_view_pager);
        // Keeps up to two pages on each side of the current one alive while paging.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new DialogViewPagerAdapter(views));
        TabLayout tabLayout = contentView.findViewById(R.id.tab_layout);
        // The second argument makes the tabs refresh when the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
        contentView.findViewById(R.id.dialog_action_close).setOnClickListener(v -> {
            // If "no repeat" is ticked when closing, the "sysMsgRepeat" flag is stored as false;
            // hasNewSystemMessage sets it back to true when a newer notice arrives.
            if (((SmoothCheckBox)contentView.findViewById(R.id.no_repeat)).isChecked()) {
                SharedPreferences repeatSystemMessagePreferences =
                        this.getActivity().getSharedPreferences("sysMsgRepeat", Context.MODE_PRIVATE);
                SharedPreferences.Editor repeatEdit = repeatSystemMessagePreferences.edit();
                repeatEdit.putBoolean("SYSMSG_REPEAT_VALUE", false);
                repeatEdit.apply();
            }
            dialog.dismiss();
        });
        // Touching outside the dialog does not close it, so only the close button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Window attributes are applied after show(): full width, height wrapping the content,
        // centred, with the dialog_anim animation.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        //设置宽高
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.dialog_anim);
    }

    /**
     * Reuses cached banners when there are any. Otherwise it requests them, and HttpResultFunc
     * turns the response into the banner list passed to onNext.
     */
    private void loadBannerImages() {
        if (bannerImagesList != null && !bannerImagesList.isEmpty()) {
            mainFragAdapter.setBannerList(bannerImagesList);
        } else {
            if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
                final ApiService apiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/foundation/v2.0/mobile/",
                        ApiService.class);
                ApiManager.INSTANCE.toSubscribe(apiService.loadBannerImages("Xiajin-Android-" + OthersUtils.getVersion(getContext()))
                                .map(new HttpResultFunc<>()),
                        new DefaultObserver<List<BannerImage>>() {
                            @Override
                            public void onNext(List<BannerImage> bannerImages) {
                                bannerImagesList = bannerImages;
                                isInit = false;
                                mainFragAdapter.setBannerList(bannerImages);
                                // An empty list keeps requestBanner true, so the next onResume
                                // asks again; only a non-empty list stops further requests.
                                requestBanner = bannerImages.size() > 0;
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the flag stays true so banners are requested again on
                                // the next resume.
                                requestBanner = true;
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    @Override
    public Context loadContext() {
        // Gives the presenter the fragment's current context, which is null once the fragment is
        // detached.
        return getContext();
    }

    /**
     * 首页社保查询入口
     */
    @Subscribe(tags = {
            @Tag("main_social_query")
    })
    public void menuQuery(String tag) {
        // Runs when an RxBus event tagged "main_social_query" is posted. It checks the same things
        // as the message button (live activity, login, user name and ID number) before offering
        // the query choice.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!OthersUtils.tipToLogin(getContext())) {
            return;
        }
        if (AppSingleton.getInstance().getCurrentUserInfo() != null &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName()) &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getIdNumber())) {
            showChooseDialog();

        } else {
            tipToAppendUserInfo();
        }
    }

    /**
     * Offers two choices: position 0 queries for the user themself, and any other position queries
     * for another person.
     */
    private void showChooseDialog() {
        final ArrayList<String> items = new ArrayList<>();
        items.add("自己查询");
        items.add("帮人查询");
        AppDialog.INSTANCE.showAlertListDialog(getContext(), "", items
                , new AppDialog.OnDialogItemSelectListener() {
                    @Override
                    public void onItemSelect(@NotNull String selectedItem, int position) {
                        if (position == 0) {
                            doQueryAction(true, getContext());
                        } else {
                            doQueryAction(false, getContext());
                        }
                    }
                });

    }

    /**
     * Branches on AppSingleton auth status. "1" (verified) opens the query page or the ID dialog,
     * "0" shows a pending-review notice, and any other value, including null or "-1", offers to
     * start real-name verification.
     */
    private void doQueryAction(boolean self, Context context) {
        if ("1".equals(AppSingleton.getInstance().getAuthStatus())){
            if (context == null) return;
            if (self) {
                // 跳转到查询
                ARouter.getInstance()
                        .build("/query/main")
                        .withString("Authorization", AppSingleton.getInstance().getToken())
                        .withString("centerUrl", ExtensionsKt.getServerHosts().get("local-app-server"))
                        .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                        .withSerializable("select_location", AppSingleton.getInstance().getSelectedLocation())
                        .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                        .navigation();
            } else {
                //帮人查询
                showQueryOtherDialog(context);
            }


        } else if("0".equals(AppSingleton.getInstance().getAuthStatus())){
            // 弹出一个窗口提示正在实名认证中
            if (context == null) return;
            // Informational only: both buttons just dismiss.
            AppDialog.INSTANCE.noTitleCenterDialog(context, "您当前实名认证正在审核中，请您耐心等待。", "知道了", "",
                    true, new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                            dialog.dismiss();
                        }
                    }).show();

        } else {
            if (context == null) return;
            // This dialog does not close on cancel; the positive button dismisses it and starts
            // verification through RecognizeRouteUtils.
            AppDialog.INSTANCE.noTitleCenterDialog(context, "您当前尚未实名认证，为保障您的隐私及个人信息安全，" +
                    "需要先实名认证才能查询业务。", "立即前往", "", false, new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                    dialog.dismiss();

                    // 通过路由 跳到实名认证的地方
                    ArrayMap<String, Object> params = new ArrayMap<>();
                    // The params map is empty, and userId stays -1 when there is no current user
                    // or user id. The cast to Activity relies on the context being the hosting
                    // activity, which getContext() returns for an attached fragment.
                    final RecognizeRouteUtils recognizeRouteUtils = new RecognizeRouteUtils();
                    // Verification starts only while a token is present; otherwise the dialog just
                    // closes.
                    if (AppSingleton.getInstance().getToken() != null){
                        long userId = -1L;
                        if (AppSingleton.getInstance().getCurrentUserInfo() != null &&
                                AppSingleton.getInstance().getCurrentUserInfo().getUserId()!=null){
                            userId = AppSingleton.getInstance().getCurrentUserInfo().getUserId() ;
                        }
                        recognizeRouteUtils.requestData(AppSingleton.getInstance().getToken(), params, "universal",
                                userId, (Activity) context, 0, null);
                    }
                }

                @Override
                public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * On confirm: blank input shows a toast and the dialog stays open, an ID number that fails
     * validation shows another toast, and a valid one closes the dialog and sends the request.
     */
    private void showQueryOtherDialog(Context context) {
        AppDialog.INSTANCE.inputSearchDialog(context, "请输入身份证号码", "请输入对方身份证号",
                "为确保信息安全，您需要向对方进行人脸识别，且查看时间不超过30分钟。", "确认", "取消", false,
                null, new AppDialog.InputActionListener() {
                    @Override
                    public void onInputComplete(@NotNull DialogInterface dialog, @NotNull EditText editText, @NotNull View view) {
                        if (editText.getText() != null) {
                            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                                Toast.makeText(context, "请输入身份证号！", Toast.LENGTH_SHORT).show();
                            } else if (!ValidateUtil.INSTANCE.isIdNumber(editText.getText().toString())) {
                                Toast.makeText(context, "请输入正确的身份证号！", Toast.LENGTH_SHORT).show();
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
                }).show();
    }

    private void sendQueryRequest(String idNumber) {
        // The presenter looks up the ID number, and the found user comes back through showUser.
        mainFragPresenter.sendQueryRequest(idNumber);
    }

    /**
     * Maps the server's integer to the strings "1", "0" or "-1". Any other value, a non-zero
     * result code and a network error all become "-1", so once a reply or error arrives the
     * adapter gets one of those three values.
     */
    private void loadRealStatus() {
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            final ApiService apiService = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/certification/v2.0/mobile/",
                    ApiService.class);
            ApiManager.INSTANCE.toSubscribe(apiService.loadRealAuthState(AppSingleton.getInstance().getToken()),
                    new HttpObserverNew<>(getActivity(), false,
                            new HttpDataListenerNew<ResponseEntity<Integer>>() {

                                @Override
                                public void onSuccess(ResponseEntity<Integer> entity) {
                                    if (entity.getResultCode() == 0){
                                        if (entity.getData() == 1){
                                            AppSingleton.getInstance().setAuthStatus("1");
                                        } else if (entity.getData() == 0){
                                            AppSingleton.getInstance().setAuthStatus("0");
                                        } else { // -1 or others
                                            AppSingleton.getInstance().setAuthStatus("-1");
                                        }
                                    } else {
                                        AppSingleton.getInstance().setAuthStatus("-1");
                                    }
                                    // The adapter is updated on both success and error so its
                                    // auth-dependent display matches AppSingleton.
                                    mainFragAdapter.setAuthStatus(AppSingleton.getInstance().getAuthStatus());
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    AppSingleton.getInstance().setAuthStatus("-1");
                                    mainFragAdapter.setAuthStatus(AppSingleton.getInstance().getAuthStatus());
                                }
                            }));
        }
    }

    private void tipToAppendUserInfo() {
        // Html.fromHtml renders the markup in the string resource for the dialog text.
        AppDialog.INSTANCE.noTitleDialog(getContext(), Html.fromHtml(getString(R.string.complete_user_info_hint)),
                "完善", "忽略", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                        dialog.dismiss();
                        startActivity(new Intent(getContext(), AppendUserInfoActivity.class));
                    }

                    @Override
                    public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Runs on every resume. It copies the stored token, possibly null, into AppSingleton. A null
     * token marks the user logged out and hides the dot. With a token and a network connection it
     * asks userPresenter for user info, whose results arrive in onUserInfoSuccess or showError.
     */
    private void accessUserBaseInfo() {
        if (getActivity() == null) return;
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("token_preference", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", null);
        AppSingleton.getInstance().setToken(token);
        SharedPreferences getbaseUserInfo = getActivity().getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
        String userIdNumber = getbaseUserInfo.getString("userIdNumber", null);
        if (token != null) {
            if (!TextUtils.isEmpty(userIdNumber)) {
                // The stored ID number is copied only when it is non-empty, so an empty stored
                // value does not overwrite the one in AppSingleton.
                AppSingleton.getInstance().setIdNumber(userIdNumber);
            }
            if (NetStateUtils.isNetworkConnected(getContext())) {
                userPresenter.accessUserBaseInfo(false);
            } else {
                // With a token but no network, only a toast is shown; user info and everything
                // chained after it are skipped until a later resume.
                Toast.makeText(getContext(), "您的网络状况不佳。请检查您的网络", Toast.LENGTH_LONG).show();
            }
        } else {
            AppSingleton.getInstance().setLogin(false);
            if (newMsgView != null) {
                newMsgView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uploads app, device, location and user identity fields to the "gatherer-server" host.
     * Without a current user the identity fields are sent as empty strings, and nothing is sent
     * unless both that host and a token exist.
     */
    private void postUserInfoToService() {
        Double lat = 0d, lon = 0d;
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("appName", "Xiajin");
        map.put("appVersion", OthersUtils.getVersion(getContext()));
        map.put("terminalModel", SystemUtil.getSystemModel());
        map.put("deviceSystem", SystemUtil.getSystemVersion());
        map.put("deviceType", "android");
        map.put("latitude", lat);
        map.put("longitude", lon);
        //用户信息
        if (AppSingleton.getInstance().getCurrentUserInfo() != null) {
            L.d( "uploadLoginInfo   AppSingleton.getInstance().getCurrentUserInfo() != null ");
            map.put("idNumber", AppSingleton.getInstance().getCurrentUserInfo().getIdNumber());
            map.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
            map.put("userId", AppSingleton.getInstance().getCurrentUserInfo().getUserId());
            map.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
            map.put("mobileNumber", AppSingleton.getInstance().getCurrentUserInfo().getUserPhone());
            map.put("mobileNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getUserPhoneEnc());
        } else {
            L.d( "uploadLoginInfo    = null ");
            map.put("idNumber", "");
            map.put("idNumberEnc", "");
            map.put("userId", "");
            map.put("userName", "");
            map.put("mobileNumber", "");
            map.put("mobileNumberEnc", "");
        }

        if (ExtensionsKt.getServerHosts().get("gatherer-server") != null && AppSingleton.getInstance().getToken() != null) {
            L.d("uploadLoginInfo" + "   getToken ! = null ");
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("gatherer-server") + "/gatherer/v1.0/mobile/",
                    ApiService.class).uploadLoginInfo(AppSingleton.getInstance().getToken(), map),
                    new DefaultObserver<ResponseEntity<Object>>() {
                        @Override
                        public void onNext(ResponseEntity<Object> uploadLoginResult) {
                            L.d( "uploadLoginInfo" + uploadLoginResult.toString());
                            // A response clears upload and stops location updates, so later
                            // onUserInfoSuccess calls skip the upload. An error leaves upload
                            // true, so the next successful user-info load tries again.
                            upload = false;
                            LocationUtils.getInstance(getContext()).removeLocationUpdatesListener();
                        }

                        @Override
                        public void onError(Throwable e) {
                            L.d( "uploadLoginInfo" + e.toString());

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void showUser(QueryUserBean user) {
        // A null user from the lookup is ignored.
        if (user != null){
            // 自动跳转到查询
            recognize(user);
        }
    }

    /**
     * Starts face verification for the looked-up user and, on success, opens the query page for
     * that user as a relative. Long.decode reads the id string, so "123" gives 123 and mode
     * argument 0, while "-1" gives mode 1.
     */
    private void recognize(QueryUserBean user) {
        final ArrayMap<String, Object> userIdMap = new ArrayMap<>();
        userIdMap.put("userId", user.userId);
        long userId = Long.decode(user.userId);
        final RecognizeRouteUtils recognizeRouteUtils = new RecognizeRouteUtils();
        if (AppSingleton.getInstance().getToken() != null) {
            recognizeRouteUtils.requestData(AppSingleton.getInstance().getToken(), userIdMap,
                    "homeQuery", userId, this.getActivity(), userId == -1 ? 1 : 0, new RecognizeInterface() {
                        @Override
                        public void activeSucceed(@NotNull String route, @NotNull ArrayMap<String, Object> params) {
                            Toast.makeText(getActivity(), "认证成功", Toast.LENGTH_SHORT).show();
                            // The bound-relative entity copies the looked-up user's id, name,
                            // region and ID fields, and goes to the query page with isRelative set
                            // to true.
                            MeBindWhoEntity whoEntity = new MeBindWhoEntity();
                            whoEntity.setBindUserId(Long.parseLong(user.userId));
                            whoEntity.setUserName(user.userName);
                            whoEntity.setProvince(user.province);
                            whoEntity.setCity(user.city);
                            whoEntity.setCounty(user.county);
                            whoEntity.setIdNumber(user.idNumber);
                            whoEntity.setIdNumberEnc(user.idNumberEnc);
                            // 跳转到查询
                            ARouter.getInstance()
                                    .build("/query/main")
                                    .withString("Authorization", AppSingleton.getInstance().getToken())
                                    .withString("centerUrl", ExtensionsKt.getServerHosts().get("local-app-server"))
                                    .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                                    .withSerializable("select_location", AppSingleton.getInstance().getSelectedLocation())
                                    .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                                    .withSerializable("bindRelative", whoEntity)
                                    .withBoolean("isRelative", true)
                                    .navigation();
                        }

                        @Override
                        public void activeFail(@NotNull String errorMsg, @Nullable ArrayMap<String, Object> params) {

                        }
                    });
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // Presenter error messages are shown as short toasts, with no retry.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showResult(Boolean result) {
        // Only Boolean.TRUE starts the log check; null or false do nothing.
        if (result != null && result) {
            checkLog();
        }
    }


    private void checkLog() {
        // Takes the files in the "Logs" directory that pass FileUtil.fileFilter. Nothing happens
        // when there are none or the directory cannot be listed.
        File file = new File(Dir.getFileDir(null), "Logs");

        File[] files = file.listFiles(FileUtil.fileFilter);
        if (files != null && files.length > 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            // The zip name is the saved user phone (empty if none), "_Android_" and a 14-digit
            // yyyyMMddHHmmss timestamp, placed in the same base directory as "Logs".
            String zipName = (String) PreferencesUtil.getInstance().getParam("user_phone", "") + "_Android_" + formatter.format(new Date()) + ".zip";
            String zipPath = Dir.getFileDir(null) + File.separator + zipName;
            boolean zipSuccess = ZipHelper.zipFiles(files, zipPath);

            if (zipSuccess) {
                long size = FileUtil.getFileSize(new File(zipPath));
                LogUtils.i(TAG, size + "");

                // 超过20MB时只打包排序后的前15个日志文件
                if (size > (20 * 1024 * 1024)) {
                    List<File> sortedFile = FileUtil.sortFiles(files);
                    if (sortedFile.size() > 15) {
                        File[] lastFiles = new File[15];
                        for (int i = 0; i < 15; i++) {
                            lastFiles[i] = sortedFile.get(i);
                        }
                        boolean zipSuccessTwo = ZipHelper.zipFiles(lastFiles, zipPath);
                        if (zipSuccessTwo) {
                            mainFragPresenter.uploadLog(getActivity(), new File(zipPath));
                        }
                    }
                } else {
                    // Zips at or under the limit are uploaded as they are through the presenter.
                    mainFragPresenter.uploadLog(getActivity(), new File(zipPath));
                }
            }
        }
    }

    @Override
    public void showUnReadMsgNum(int unReadMsgNum) {
        // Stores the count in CommonSingleton, shows it on the launcher icon badge, and shows the
        // red dot when it is positive. Zero or a negative count clears the badge and hides the
        // dot.
        CommonSingleton.INSTANCE.setNewsCounts(unReadMsgNum);
        if (unReadMsgNum > 0) {
            if (getActivity() != null) {
                ShortcutBadger.applyCount(getActivity().getApplicationContext(), unReadMsgNum);
            }
            newMsgView.setVisibility(View.VISIBLE);
        } else {
            if (getActivity() != null) {
                ShortcutBadger.removeCount(getActivity().getApplicationContext());
            }
            newMsgView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the user logged in and stores the profile, then starts the follow-up work in order: IM
     * token and key requests, the unread count, online-status registration, saving the favourite
     * location, the one-time device upload, and the log check.
     */
    @Override
    public void onUserInfoSuccess(UserInfo userInfo) {
        AppSingleton.getInstance().setLogin(true);
        AppSingleton.getInstance().setCurrentUserInfo(userInfo);

        if (!ValidatesUtil.isNull(userInfo)) {
            if (!ValidatesUtil.isEmpty(userInfo.getUserPhone())) {
                // The phone is saved under "user_phone", which checkLog later uses as the zip name
                // prefix.
                PreferencesUtil.getInstance().saveParam("user_phone", userInfo.getUserPhone());
                LogUtils.setPhone(userInfo.getUserPhone());
            }
        }

        // Falls back to AppConfig.UNLOGIN_USER_ID when the profile has no user id; this id is used
        // when saving the favourite location.
        Long userId = AppConfig.UNLOGIN_USER_ID;
        if (AppSingleton.getInstance().getCurrentUserInfo() != null && AppSingleton.getInstance().getCurrentUserInfo().getUserId() != null) {
            userId = AppSingleton.getInstance().getCurrentUserInfo().getUserId();
        }
        String imToken = (String) PreferencesUtil.getInstance().getParam("im_token", "");
        // The IM token is requested only when none has been saved and the user has a name;
        // loginIMAction saves the token after a successful IM login.
        if (TextUtils.isEmpty(imToken) && AppSingleton.getInstance().getCurrentUserInfo() != null
                && !TextUtils.isEmpty(AppSingleton.getInstance().getCurrentUserInfo().getUserName())) {
            mainFragPresenter.getIMToken(AppSingleton.getInstance().getCurrentUserInfo().getUserName());
        }

        L.d( "[+] loadDefaultLocation > userId :" + userId);
        final ArrayMap<String, Object> requestMap = new ArrayMap<>();
        mainFragPresenter.getUnReadMsgNum(requestMap);

        // The app key is requested until getIMAppKeySuccess sets the AppSingleton flag, and
        // online-status registration happens once per AppSingleton state.
        if (!AppSingleton.getInstance().getIMAppKeyResult()) {
            mainFragPresenter.getIMAppKey();
        }
        if (!AppSingleton.getInstance().getRegisterOnlineStatus()) {
            IMManager.registerOnlineStatus(true);
            AppSingleton.getInstance().setRegisterOnlineStatus(true);
        }

        // A fixed province, city and county is saved as the user's favourite route. The returned
        // value becomes the selected location that the query page receives as "select_location".
        RouteEntity favoriteRoute = new RouteEntity();
        favoriteRoute.setProvince("山东省");
        favoriteRoute.setCity("德州市");
        favoriteRoute.setCounty("夏津县");
        final RouteManagerImpl routeManager = new RouteManagerImpl();
        AppSingleton.getInstance().setSelectedLocation(routeManager.saveFavoriteLocation(getContext(),
                userId, favoriteRoute));

        if (upload) {
            postUserInfoToService();
        }
        mainFragPresenter.checkLog();
    }

    @Override
    public void showError(@Nullable String errorMsg) {
        // Only shows a dialog with the message when the activity is still alive; both buttons just
        // dismiss it.
        isInit = false;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AppDialog.INSTANCE.dialogWithSingleButton(getContext(), errorMsg, "知道了", new AppDialog.ButtonActionListener() {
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

    // ------------------------ IM ------------------------------

    @Override
    public Context loadThisContext() {
        // Context for the IM-related presenter calls; null once the fragment is detached.
        return getContext();
    }

    @Override
    public void loginIM(IMInfoBean imInfo) {
        // A null IM info is ignored; otherwise it goes straight to the IM login.
        if (imInfo != null) {
            loginIMAction(imInfo);
        }
    }

    @Override
    public void getIMAppKeySuccess(IMKeyBean keyBean) {
        // Sets the AppSingleton flag so later onUserInfoSuccess calls skip the app-key request,
        // and saves the key under "im_appkey".
        if (keyBean != null) {
            AppSingleton.getInstance().setIMAppKeyResult(true);
            PreferencesUtil.getInstance().saveParam("im_appkey", keyBean.appKey);
        }
    }

    @Override
    public void getIMAppKeyFail(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs in to IM. Success stores the info in AppSingleton and saves accid and token, so
     * onUserInfoSuccess later skips getIMToken. Failure code 302 triggers one token refresh; other
     * codes and exceptions are only logged.
     */
    public void loginIMAction(IMInfoBean imInfo) {
        IMManager.loginIM(imInfo, new IMManager.OnLoginIMListener() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                L.i("IM登录成功");
                AppSingleton.getInstance().setImInfo(imInfo);
                PreferencesUtil.getInstance().saveParam("im_accid", imInfo.accid);
                PreferencesUtil.getInstance().saveParam("im_token", imInfo.token);
            }

            @Override
            public void onLoginFailed(int code) {
                L.i("IM登录失败：" + code);
                if (code == 302) {
                    // Clearing the flag after the first refresh means another 302 from the
                    // refreshed token does not trigger a second refresh.
                    if (isRefreshToken) {
                        mainFragPresenter.refreshIMToken();
                        isRefreshToken = false;
                    }

                }
            }

            @Override
            public void onLoginException(Throwable exception) {
                L.i("IM登录错误：" + exception.getMessage());

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so bus events stop reaching a fragment
        // that has no view.
        RxBus.get().unregister(this);

    }
}
