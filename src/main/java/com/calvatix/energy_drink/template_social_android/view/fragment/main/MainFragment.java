/*
 * Runs the home screen: it draws a header with login state, avatar and location label, and routes
 * a grid of menu entries to other activities, gating some of them behind login, complete user info
 * and a complete favorite location. On every resume it reads the stored token preference into the
 * app singleton, asks the user presenter for user info when a network is available, and polls the
 * system-message endpoint to pick the message icon. When user info arrives, the fragment marks the
 * user logged in, asks for routes, checks password state, redraws the header and reads the current
 * favorite location on an IO thread. Routes that arrive replace the local route table, and each
 * stored route's own endpoint is asked for notifications, which may be shown in a paged dialog.
 * The AppSingleton instance is the shared state that all of these steps read and write, so their
 * order matters.
 */
package com.calvatix.energy_drink.template_social_android.view.fragment.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coine.android_cancer.network_wrapper.utils.DialogUtility;
import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.coine.android_cancer.network_wrapper.utils.NetUtility;
import com.calvatix.energy_drink.template_social_android.AppConfig;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.DialogViewPagerAdapter;
import com.calvatix.energy_drink.template_social_android.bean.SystemMessage;
import com.calvatix.energy_drink.template_social_android.bean.SystemNotification;
import com.calvatix.energy_drink.template_social_android.bean.UserInfo;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.dao.RouteDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.entity.FavoriteLocation;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.database.util.LocationPickUtil;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.presenter.UserPresenter;
import com.calvatix.energy_drink.template_social_android.util.OthersUtils;
import com.calvatix.energy_drink.template_social_android.view.IUserInfoView;
import com.calvatix.energy_drink.template_social_android.view.activity.autiencate.ChooseAuthTypeActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.deprecated.JoinInsuranceActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.deprecated.ScheduleQueryActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.main.ContactUsActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.main.LawsActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.main.NoticeHistoryActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.main.PayEvidenceActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.main.SystemMessageActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.pay.PayPremiumsActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.profile.PersonalInfoActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.query.IntegratedQueryActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.user.AppendUserInfoActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.user.LoginActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;
import com.calvatix.energy_drink.template_social_android.view.fragment.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the user-info view contract, so the presenter built below with this fragment can push
 * user info, routes and messages back through the overriding methods at the end of the class.
 */
public class MainFragment extends BaseFragment implements IUserInfoView {

    /**
     * Created when the fragment object is constructed, before any view exists, and detached in
     * onDestroy; results that reach showUserInfo touch bound views, so they are expected only
     * while the view is alive.
     */
    private UserPresenter userPresenter = new UserPresenter(this);
    /**
     * ButterKnife leaves these fields null when the layout lacks the id, but the code below uses
     * them without null checks, so fragment_main must provide all three views.
     */
    @Nullable @BindView(R.id.index_user_avatar) View avatarView;
    @Nullable @BindView(R.id.index_user_name) TextView userNameText;
    @Nullable @BindView(R.id.checkout_user) TextView checkoutUser;
    /**
     * Shows the county of the favorite location; both refreshHeader and applyLocation write it,
     * and refreshHeader also compares its text against the default county.
     */
    private TextView locationText;
    /**
     * Both DAOs are built in onAttach, which runs before onViewCreated and onResume, so every
     * later query finds them set.
     */
    private RouteDaoUtil routeDao;
    FavoriteLocationDaoUtil favoriteLocationDao;
    /**
     * loadSystemMessage switches this icon between the new-message and the plain message drawable.
     */
    AppCompatImageView messageIcon;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        routeDao = new RouteDaoUtil(getContext());
        favoriteLocationDao = new FavoriteLocationDaoUtil(context);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before the listeners below, because avatarView is a bound field that
        // is still null until this call.
        ButterKnife.bind(this, view);
        // This first listener always opens login; refreshHeader replaces it with a listener chosen
        // from the singleton's logged-in flag.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });
        ((AppCompatTextView)view.findViewById(R.id.action_title)).setText(getString(R.string.app_name));
        view.findViewById(R.id.action_menu_notice_history).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The notice history opens only when OthersUtils.checkAccess returns true for this
                // context.
                if(OthersUtils.checkAccess(getContext())){
                    startActivity(new Intent(getContext(), NoticeHistoryActivity.class));
                }
            }
        });
        view.findViewById(R.id.action_menu_contact).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                startActivity(new Intent(getContext(), ContactUsActivity.class));
            }
        });
        // Found by id rather than bound, so it is set here before the refreshHeader call below
        // reads its text.
        locationText = view.findViewById(R.id.action_select_location);
        messageIcon = view.findViewById(R.id.main_menu_message);
        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(getContext(), SystemMessageActivity.class));
            }
        });
        // Draws the header from whatever login state the singleton holds at creation; onResume
        // redraws it again after re-reading the stored token.
        refreshHeader();
    }


    /**
     * One click handler serves eleven menu ids and dispatches on the id. The pay, query and auth
     * entries share a four-step gate: not logged in shows a login dialog; a missing user name or
     * id number shows a dialog that offers to complete the info; an incomplete favorite location
     * saves a fixed default location; only when all three checks pass does the target activity
     * open.
     */
    @OnClick({
            R.id.action_menu_new_user, R.id.action_menu_user_pay, R.id.action_menu_query, R.id.action_menu_user_auth,
            R.id.action_menu_user_medicine_reimburse, R.id.action_menu_user_medicine_evidence, R.id.action_menu_policy,
            R.id.action_menu_feedback, R.id.action_menu_job_info, R.id.action_menu_help_user, R.id.action_menu_job_train
    }) void initMenu(View menuView){
        switch (menuView.getId()){
            case  R.id.action_menu_new_user: //参保登记
                // Each guarded case returns early when the fragment has no host or the host is
                // finishing, because starting an activity or building a dialog then would fail.
                if(getActivity() == null || getActivity().isFinishing()) return;
                startActivity(new Intent(getContext(), JoinInsuranceActivity.class));
                break;
            case R.id.action_menu_user_pay: //缴费登记
                if(getActivity() == null ||  getActivity().isFinishing()) return;
                // Worked case: the user is logged in, name and id number are filled, and the
                // favorite location's county is empty. The third branch saves the default location
                // and no activity opens on this tap. A later tap passes only if the singleton's
                // favorite location is refreshed, and this method does not do that.
                if(!AppSingleton.getInstance().getLoggedIn()) {
                    AppDialog.createTwoButton(getContext(), "请先登录哦", "去登录", "稍后登录", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositive(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            startActivity(new Intent(getContext(), LoginActivity.class));
                        }
                        @Override
                        public void onNegative(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // getUserInfo() is dereferenced without a null check; showUserInfo sets the
                    // logged-in flag and stores the user info one after the other, and this line
                    // relies on both having happened.
                    if (TextUtils.isEmpty(AppSingleton.getInstance().getUserInfo().getUserName()) ||
                        TextUtils.isEmpty(AppSingleton.getInstance().getUserInfo().getIdNumber())) {
                        // 提示用户完善个人信息
                        AppDialog.createTwoButton(getContext(), Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善",
                                "忽略", new AppDialog.ButtonActionListener() {
                                    @Override
                                    public void onPositive(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                        startActivity(new Intent(getContext(), AppendUserInfoActivity.class));
                                    }
                                    @Override
                                    public void onNegative(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else if (AppSingleton.getInstance().getFavoriteLocation() == null ||
                            TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince()) ||
                            TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity()) ||
                            TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
                        //常用地址不完整时保存默认地址
                        LocationPickUtil.saveFavoriteLocation("山东省","德州市","夏津县",favoriteLocationDao);
                    } else {
                        // Reached only when the user is logged in, both identity fields are
                        // non-empty, and province, city and county are all non-empty.
                        startActivity(new Intent(getContext(), PayPremiumsActivity.class));
                    }
                }
                break;
            case R.id.action_menu_user_medicine_reimburse: //医疗意外和门诊报销查询
                if(getActivity() == null ||  getActivity().isFinishing()) return;
                if(OthersUtils.checkAccess(getContext())){
                    startActivity(new Intent(getContext(), ScheduleQueryActivity.class));
                }
                break;
            case  R.id.action_menu_user_medicine_evidence:
                if(getActivity() == null || getActivity().isFinishing()) return;
                if(OthersUtils.checkAccess(getContext())){
                    startActivity(new Intent(getContext(), PayEvidenceActivity.class));
                }
                break;
            case R.id.action_menu_policy: //政策法规
                if(getActivity() == null || getActivity().isFinishing()) return;
                startActivity(new Intent(getContext(), LawsActivity.class));
                break;
            case R.id.action_menu_feedback: //投诉建议
                if(getActivity() == null ||  getActivity().isFinishing()) return;
                // The enterPage extra carries the value of AppConfig.APP_PAGE.MAIN, which tells
                // the feedback screen which page launched it.
                startActivity(new Intent(getContext(), CustomerServiceActivity.class).putExtra("enterPage", AppConfig.APP_PAGE.MAIN.getValue()));
                break;
            case R.id.action_menu_query: //综合查询
                if(getActivity() == null || getActivity().isFinishing()) return;
                // Uses the same four-step gate as the pay entry, but the final target is the
                // integrated query screen.
                if(!AppSingleton.getInstance().getLoggedIn()) {
                    AppDialog.createTwoButton(getContext(), "请先登录哦", "去登录", "稍后登录", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositive(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            startActivity(new Intent(getContext(), LoginActivity.class));
                        }
                        @Override
                        public void onNegative(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    if (TextUtils.isEmpty(AppSingleton.getInstance().getUserInfo().getUserName()) ||
                            TextUtils.isEmpty(AppSingleton.getInstance().getUserInfo().getIdNumber())) {
                        // 提示用户完善个人信息
                        AppDialog.createTwoButton(getContext(), Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善",
                                "忽略", new AppDialog.ButtonActionListener() {
                                    @Override
                                    public void onPositive(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                        startActivity(new Intent(getContext(), AppendUserInfoActivity.class));
                                    }
                                    @Override
                                    public void onNegative(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else if (AppSingleton.getInstance().getFavoriteLocation() == null ||
                            TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince()) ||
                            TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity()) ||
                            TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
                        //常用地址不完整时保存默认地址
                        LocationPickUtil.saveFavoriteLocation("山东省","德州市","夏津县",favoriteLocationDao);
                    } else {
                        startActivity(new Intent(getContext(), IntegratedQueryActivity.class));
                    }
                }
                break;
            case R.id.action_menu_user_auth: //资格认证
                if(getActivity() == null || getActivity().isFinishing()) return;
                // Uses the same four-step gate again; once every check passes, the final target is
                // the auth type chooser.
                if(!AppSingleton.getInstance().getLoggedIn()) {
                    AppDialog.createTwoButton(getContext(), "请先登录哦", "去登录", "稍后登录", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositive(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            startActivity(new Intent(getContext(), LoginActivity.class));
                        }
                        @Override
                        public void onNegative(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    if (TextUtils.isEmpty(AppSingleton.getInstance().getUserInfo().getUserName()) ||
                            TextUtils.isEmpty(AppSingleton.getInstance().getUserInfo().getIdNumber())) {
                        // 提示用户完善个人信息
                        AppDialog.createTwoButton(getContext(), Html.fromHtml(getString(R.string.complete_user_info_hint)), "完善",
                                "忽略", new AppDialog.ButtonActionListener() {
                                    @Override
                                    public void onPositive(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                        startActivity(new Intent(getContext(), AppendUserInfoActivity.class));
                                    }
                                    @Override
                                    public void onNegative(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else if (AppSingleton.getInstance().getFavoriteLocation() == null ||
                            TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince()) ||
                            TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity()) ||
                            TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
                        //常用地址不完整时保存默认地址
                        LocationPickUtil.saveFavoriteLocation("山东省","德州市","夏津县",favoriteLocationDao);
                    } else {
                        startActivity(new Intent(getContext(), ChooseAuthTypeActivity.class));
                    }
                }
                break;
            case  R.id.action_menu_help_user:
                // The help, job-train and job-info entries only show a fixed alert saying the
                // feature is not available and navigate nowhere; of the three, only job-info
                // checks the host activity first.
                DialogUtility.alert(getContext(), "提示", "很抱歉，该功能暂未开通。",
                        "知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.action_menu_job_train: //岗位补贴及培训申报
                DialogUtility.alert(getContext(), "提示", "很抱歉，该功能暂未开通。",
                        "知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.action_menu_job_info:
                if(getActivity() == null || getActivity().isFinishing()) return;
                DialogUtility.alert(getContext(), "提示", "很抱歉，该功能暂未开通。",
                        "知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            // Click ids outside the listed set are ignored.
            default:break;
        }
    }

    /**
     * Asks the server for system messages, takes the greatest message by its natural ordering, and
     * compares its release time with a locally stored time to choose the message icon and set the
     * singleton's initialized flag.
     */
    private void loadSystemMessage(){
        if(getActivity() == null) return;
        ArrayMap<String, Object> params = new ArrayMap<>();
        try {
            // The versionName comes from the host's own package info; if the package lookup throws
            // NameNotFoundException, the request is still sent, just without appVersion.
            params.put("appVersion", getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance().getAppService()
                .loadSysMessage(params), new HttpObserver(getActivity(), new HttpDataListener() {
            @SuppressWarnings("unchecked") @Override
            public void onData(Object entity) {
                ResponseEntity responseEntity = (ResponseEntity)entity;
                // A result code of 0 means success; any other code opens a dialog with the text
                // that ApiException derives from the response.
                if(responseEntity.getResultCode() == 0){
                    // The data is cast unchecked to a list of SystemMessage; null or empty data
                    // returns early and leaves the icon as it is.
                    if(responseEntity.getData() == null || ((List<SystemMessage>)responseEntity.getData()).isEmpty()) return;
                    if(getActivity() == null || getActivity().isFinishing()) return;
                    // Collections.max relies on SystemMessage being Comparable and returns the
                    // greatest element under that ordering; it throws on an empty list, which the
                    // check above rules out.
                    SystemMessage systemMessage = Collections.max((List<SystemMessage>)responseEntity.getData());
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("systemMessageLastModifyTime", Context.MODE_PRIVATE);
                    // The default value is used until something stores a time under this key; this
                    // method reads the key but never writes it, so on every resume the comparison
                    // runs against the same stored value.
                    String localTime = sharedPreferences.getString("systemMessageLastModifyTimeValue", "1970-01-01 00:00:00");//第一次登录的时候默认时间
                    if(systemMessage == null) return;
                    // Both strings must match this exact pattern; if either fails to parse, the
                    // ParseException is caught and printed and the icon stays unchanged.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                    Date localDate;
                    try {
                        localDate = simpleDateFormat.parse(localTime);
                        Date serverDate = simpleDateFormat.parse(systemMessage.getReleaseTime());
                        // before() is strict, so a server release time equal to the stored time
                        // counts as not new and shows the plain icon.
                        if(localDate.before(serverDate)) {
                            messageIcon.setImageResource(R.drawable.ic_new_message);
                            // The singleton's initialized flag mirrors the icon: true when a newer
                            // message exists, false otherwise.
                            AppSingleton.getInstance().setInitialized(true);
                        } else {
                            messageIcon.setImageResource(R.drawable.ic_personal_message);
                            AppSingleton.getInstance().setInitialized(false);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppDialog.createSingleButton(getActivity(), ApiException.getApiExceptionMessage(responseEntity), "知道了", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositive(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                        @Override
                        public void onNegative(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        }));
    }

    //检查用户是否设置了密码
    private void checkPasswordSet(){
        // Sends the singleton's user name and, when the result code is 0, stores the returned data
        // cast to Boolean as the singleton's password-set flag; other result codes are ignored.
        // This observer is built without an activity, unlike the others in this class.
        RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance().getAppService().isSetPwd(
                AppSingleton.getInstance().getUserName()), new HttpObserver( new HttpDataListener() {
            @Override
            public void onData(Object object) {
                ResponseEntity responseEntity = (ResponseEntity)object;
                if(responseEntity.getResultCode() == 0){
                    AppSingleton.getInstance().setPasswordSet((Boolean)responseEntity.getData());
                }
            }
        }));
    }

    /**
     * Each resume first rebuilds the login state from preferences and then polls for system
     * messages; the two requests are independent of each other.
     */
    @Override public void onResume() {
        super.onResume();
        refreshLoginState();
        //显示系统信息
        loadSystemMessage();
    }

    /**
     * Restores login state from preferences. The value stored under the key token becomes the
     * singleton's user name, and a non-empty userIdNumber is passed to setToken. A null user name
     * means logged out; otherwise the presenter is asked for user info.
     */
    private void refreshLoginState() {
        if(getActivity() == null) return;
        SharedPreferences preferences = getActivity().getSharedPreferences("token_preference", Context.MODE_PRIVATE);
        String userName = preferences.getString("token", null);
        AppSingleton.getInstance().setUserName(userName);
        SharedPreferences baseUserInfoPreference = getActivity().getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
        String savedIdNumberPreference = baseUserInfoPreference.getString("userIdNumber", null);
        if (userName != null) {
            if(!TextUtils.isEmpty(savedIdNumberPreference)) {
                AppSingleton.getInstance().setToken(savedIdNumberPreference);
            }
            // With a network, the presenter loads the user info and the header is redrawn later in
            // showUserInfo; without one, a dialog offers a retry.
            if (NetUtility.isNetworkAvailable(getContext())) {
                userPresenter.loadUserInfo();
            } else if (!getActivity().isFinishing()) {
                AppDialog.createSingleButton(getContext(), "您的网络状况不佳。请检查网络后,点击确认按钮获取您的信息", "确认", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositive(DialogInterface dialog, View view) {
                        dialog.dismiss();
                        // The confirm button calls this method again, so the user can keep
                        // retrying until a network becomes available.
                        refreshLoginState();
                    }
                    @Override
                    public void onNegative(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
            }
        } else {
            // Only the logged-out branch redraws the header right away; the logged-in branch waits
            // for showUserInfo to do it.
            AppSingleton.getInstance().setLoggedIn(false);
            if(getActivity() == null || getActivity().isFinishing()) return;
            refreshHeader();
        }
    }

    /**
     * Redraws the header from the logged-in flag: logged out shows the login text and points the
     * avatar at login; logged in shows the name and points the avatar at personal info. It then
     * fixes up the location label and, when logged in, loads route notifications.
     */
    private void refreshHeader() {
        if(getActivity() == null || getActivity().isFinishing()) return;
        if(!AppSingleton.getInstance().getLoggedIn()) {
            userNameText.setVisibility(View.GONE);
            checkoutUser.setText("登录");
            checkoutUser.setVisibility(View.VISIBLE);
            // The avatar listener is replaced on every redraw, so its target always follows the
            // latest login state.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            });
        } else {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), PersonalInfoActivity.class).putExtra("isSettings", false));
                }
            });
            checkoutUser.setVisibility(View.GONE);
            userNameText.setVisibility(View.VISIBLE);
        }
        // When the label does not show the default county, the default location is saved, and the
        // label then shows the singleton's county only if its province, city and county are all
        // non-empty.
        if(!locationText.getText().equals("夏津县")){
            LocationPickUtil.saveFavoriteLocation("山东省","德州市","夏津县",favoriteLocationDao);
            if(AppSingleton.getInstance().getFavoriteLocation() != null && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity()) &&
                    !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())){
                if(!getActivity().isFinishing())
                    locationText.setText(AppSingleton.getInstance().getFavoriteLocation().getCounty());
            }
        }
        // Called from onViewCreated, refreshLoginState and showUserInfo, so while logged in,
        // notification requests can be issued more than once per screen visit.
        if(AppSingleton.getInstance().getLoggedIn())
            loadRouteNotifications();
    }

    /**
     * Clears the two camera-tip flags before opening login; this view is visible only while logged
     * out, when refreshHeader sets its text to the login label.
     */
    @OnClick(R.id.checkout_user) void checkOutUser() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("showCameraTip", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isShowCameraTip", false);
        editor.putBoolean("isSystemCamera", false);//告知是否为系统拍照 false不是
        editor.apply();
        startActivity(new Intent(getContext(), LoginActivity.class));
    }


    /**
     * For each route id in the user info, looks up the stored route, skips routes with a missing
     * province, city, county, insurance type or route URL, and sends one notification request to
     * that route's own base URL.
     */
    private void loadRouteNotifications() {
        if(getActivity() == null) return;
        if(AppSingleton.getInstance().getUserInfo() == null || AppSingleton.getInstance().getUserInfo().getRouteId() == null
                || AppSingleton.getInstance().getUserInfo().getRouteId().isEmpty()) return;
        for(Long routeId : AppSingleton.getInstance().getUserInfo().getRouteId()){
            // Null ids inside the list are skipped rather than passed to the DAO.
            if(routeId == null) continue;
            RouteEntity routeEntity = routeDao.queryById(routeId);
            if(routeEntity == null ||
                    TextUtils.isEmpty(routeEntity.getProvince())
                    || TextUtils.isEmpty(routeEntity.getCity())
                    || TextUtils.isEmpty(routeEntity.getCounty())
                    || TextUtils.isEmpty(routeEntity.getInsuranceType())
                    || TextUtils.isEmpty(routeEntity.getRouteUrl())) continue;
            ArrayMap<String ,Object> params = new ArrayMap<>();
            // Location parameters are added only when the singleton's favorite location is
            // complete, but the values come from the route entity, not from the favorite location.
            if(AppSingleton.getInstance().getFavoriteLocation() != null && !TextUtils.isEmpty(
                    AppSingleton.getInstance().getFavoriteLocation().getProvince())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity()) &&
                    !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())){
                params.put("province", routeEntity.getProvince());
                params.put("city", routeEntity.getCity());
                params.put("county", routeEntity.getCounty());
            }
            params.put("insuranceType", routeEntity.getInsuranceType());

            // createService builds a client for the route's base URL; HttpResultFunc unwraps the
            // response, so onData receives the notification list itself.
            RetrofitEngine.subscribeWithThreads(RetrofitEngine.getInstance().createService(routeEntity.getRouteUrl())
                    .loadNotifications(AppSingleton.getInstance().getUserName(), params)
                    .map(new HttpResultFunc<>()), new HttpObserver(getActivity(), new HttpDataListener() {
                @SuppressWarnings("unchecked") @Override
                public void onData(Object object) {
                    List<SystemNotification> systemNotifications = (List<SystemNotification>) object;
                    if(systemNotifications == null || systemNotifications.isEmpty()) return;
                    SystemNotification systemNotificationValue;
                    // For a single element, get(0) gives the same result Collections.max would.
                    if(systemNotifications.size() > 1){
                        systemNotificationValue = Collections.max(systemNotifications);
                    } else {
                        systemNotificationValue = systemNotifications.get(0);
                    }
                    if(getActivity() == null || getActivity().isFinishing()) return;
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("systemNotificationLastModifyTime", Context.MODE_PRIVATE);
                    // All routes share this one stored time. Whichever response arrives first with
                    // a newer time moves the stored time forward, so a later response that is not
                    // newer falls into the else branch below.
                    String localTime = sharedPreferences.getString("systemNotificationLastModifyTimeValue", "1970-01-01 00:00:00");//第一次登录的时候默认时间
                    if(systemNotificationValue == null) return;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                    Date localDate, receiveDate;
                    try {
                        localDate = simpleDateFormat.parse(localTime);
                        receiveDate = simpleDateFormat.parse(systemNotificationValue.getReleaseTime());
                        // after() is strict, so a release time equal to the stored time does not
                        // count as new.
                        if(receiveDate.after(localDate)) {
                            // A newer notification sets noticeRepeatValue back to true, overriding
                            // an earlier "don't show again" choice, then saves the new release
                            // time and shows the whole list.
                            SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("noticeRepeat", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                            editor1.putBoolean("noticeRepeatValue", true);
                            editor1.apply();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("systemNotificationLastModifyTimeValue", systemNotificationValue.getReleaseTime());//更新本地系统通知更改时间
                            editor.apply();
                            showNotifications(systemNotifications);
                        } else {
                            // A notification that is not newer is shown only while the
                            // agreed-to-terms flag is true; showNotifications clears that flag, so
                            // after one dialog a later response that is not newer stays hidden
                            // unless the flag is set true again.
                            if (AppSingleton.getInstance().isAgreedToTerms()) {
                                showNotifications(systemNotifications);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }));
        }
    }

    /**
     * Shows every notification in the list, not just the newest, as one page each in a ViewPager
     * inside a borderless dialog, with a TabLayout acting as the page indicator.
     */
    private void showNotifications(List<SystemNotification> systemNotifications) {
        if(getActivity() == null || getActivity().isFinishing()) return;
        // Clears the flag before building the dialog, which stops other responses that are not
        // newer from opening more dialogs.
        AppSingleton.getInstance().setAgreedToTerms(false);
        List<View> viewPagerList = new ArrayList<>();
        for (SystemNotification systemNotification : systemNotifications) {
            // Inflated with a null root, so each page's root layout params are dropped and the
            // pager decides its size.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view_pager_item, null);
            ((TextView)itemView.findViewById(R.id.dialog_time)).setText(systemNotification.getReleaseTime());
            ((TextView)itemView.findViewById(R.id.dialog_content)).setText(systemNotification.getContent());
            viewPagerList.add(itemView);
        }
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.card_view_pager_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(dialogView);
        final AlertDialog systemNoticeDialog = dialogBuilder.create();
        if(systemNoticeDialog.getWindow() != null)
            systemNoticeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ViewPager viewPager = dialogView.findViewById(R.id.dialog_view_pager);
        // Keeps up to two pages on each side of the current page alive, so short lists are never
        // re-created while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new DialogViewPagerAdapter(viewPagerList));
        TabLayout tabLayout = dialogView.findViewById(R.id.tab_layout);
        // Passing true lets the tabs rebuild automatically if the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
        dialogView.findViewById(R.id.dialog_action_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked "don't repeat" box writes false under noticeRepeatValue before
                // closing; an unchecked box leaves the stored value as it is.
                if(((CheckBox)dialogView.findViewById(R.id.no_repeat)).isChecked()){
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("noticeRepeat", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("noticeRepeatValue", false);//用户勾选“不再提示”
                    editor.apply();
                }
                systemNoticeDialog.dismiss();
            }
        });
        // Blocks dismissal by touches outside the dialog, so the close button is the path that
        // records the checkbox choice.
        systemNoticeDialog.setCanceledOnTouchOutside(false);
        systemNoticeDialog.show();
        // The window attributes are changed after show(), once the dialog's window exists, so full
        // width and centering apply to the visible window.
        Window window = systemNoticeDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_anim);
    }

    /**
     * Detaches the presenter so that later results are not delivered to a destroyed fragment.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        userPresenter.detachView();
    }

    /**
     * Returns null once the fragment is detached from its host.
     */
    @Override public Context getViewContext() {
        return getContext();
    }

    /**
     * The order matters here: the logged-in flag and the user info are stored before
     * refreshHeader, because loadRouteNotifications reads the route ids and checkCurrentRoute
     * reads the user id from that stored info.
     */
    @Override public void showUserInfo(UserInfo userInfo) {
        AppSingleton.getInstance().setLoggedIn(true);
        if (getContext() != null && !getActivity().isFinishing()) {
            userNameText.setText(userInfo.getUserName());
        }
        AppSingleton.getInstance().setUserInfo(userInfo);
        // Asks the presenter for routes; the result comes back through showRoutes.
        userPresenter.loadRouteInfo();
        //检查用户是否需要设置密码
        checkPasswordSet();
        refreshHeader();
        checkCurrentRoute();
    }

    /**
     * Replaces the stored routes on an IO thread and sends the chosen route, if any, to a
     * main-thread observer; errors are printed and completion is logged.
     */
    @Override public void showRoutes(ArrayList<RouteEntity> routeEntities) {
        Observable.create(new ObservableOnSubscribe<RouteEntity>() {
            @Override public void subscribe(ObservableEmitter<RouteEntity> emitter) throws Exception {
                RouteEntity savedRoute = saveRoutesAndFavorite(routeEntities);
                // RxJava 2 rejects null items, so a null route is not emitted and the stream just
                // completes.
                if (savedRoute != null) emitter.onNext(savedRoute);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<RouteEntity>() {
                    @Override public void onNext(RouteEntity value) {
                        saveEntity(value);
                    }

                    public void saveEntity(RouteEntity value) {

                    }

                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onComplete() {
                        LogUtility.w("save route info complete");
                    }
                });
    }

    /**
     * Reads the user's current favorite location on an IO thread and applies it on the main
     * thread.
     */
    private void checkCurrentRoute() {
        if(getActivity() == null) return;
        Observable.create( new ObservableOnSubscribe<FavoriteLocation>() {
            @Override public void subscribe(ObservableEmitter<FavoriteLocation> emitter) throws Exception {
                // RxJava 2 does not accept null items: if the DAO returns null, the emitter
                // reports a NullPointerException to onError, which only prints it, and the
                // singleton keeps its old location.
                emitter.onNext(favoriteLocationDao.queryCurrentLocation(AppSingleton.getInstance().getUserInfo().getUserId()));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<FavoriteLocation>() {
                    @Override public void onNext(FavoriteLocation value) {
                        applyLocation(value);
                    }

                    // Stores the location in the singleton first and then updates the label, but
                    // only when province, city and county are all non-empty.
                    public void applyLocation(FavoriteLocation value) {
                        AppSingleton.getInstance().setFavoriteLocation(value);
                        if(AppSingleton.getInstance().getFavoriteLocation() != null
                                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
                                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity()) &&
                                !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())){
                            if(!getActivity().isFinishing())
                                locationText.setText(AppSingleton.getInstance().getFavoriteLocation().getCounty());
                        }
                    }

                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onComplete() {
                        LogUtility.w("check current route complete");
                    }
                });
    }

    /**
     * Deletes every stored route, inserts the new list, and picks the user's first route id. If
     * the user has no favorite locations and the picked route has an id, it creates a favorite
     * from that route's province, city and county. It returns the picked route.
     */
    final RouteEntity saveRoutesAndFavorite(ArrayList<RouteEntity> routeEntities) {
        LogUtility.w("delete routes info" + routeDao.deleteAll());
        // This blank entity is returned as-is when the user info has no route ids; it is non-null,
        // so showRoutes still emits it.
        RouteEntity routeEntity = new RouteEntity();
        routeDao.insertAll(routeEntities);
        if(AppSingleton.getInstance().getUserInfo() != null && AppSingleton.getInstance().getUserInfo().getRouteId() != null
                && !AppSingleton.getInstance().getUserInfo().getRouteId().isEmpty()) {
            // queryById can return null when the first route id is not among the inserted routes;
            // then no favorite is created and nothing is emitted.
            routeEntity = routeDao.queryById(AppSingleton.getInstance().getUserInfo().getRouteId().get(0));
        }
        // The user info is dereferenced without a check; this relies on showUserInfo having stored
        // it before the presenter delivers routes.
        List<FavoriteLocation> favoriteLocations = favoriteLocationDao.queryByUserId(AppSingleton.getInstance().getUserInfo().getUserId());
        // A favorite is created only for a user with no favorites at all; existing favorites are
        // never changed here.
        if(favoriteLocations.isEmpty() && routeEntity != null && routeEntity.getId() != null) {
            FavoriteLocation favoriteLocation = new FavoriteLocation();
            favoriteLocation.setProvince(routeEntity.getProvince());
            favoriteLocation.setCity(routeEntity.getCity());
            favoriteLocation.setCounty(routeEntity.getCounty());
            favoriteLocation.setCreateTime(new Date());
            favoriteLocation.setRouteId(routeEntity.getId());
            favoriteLocation.setUserId(AppSingleton.getInstance().getUserInfo().getUserId());
            favoriteLocationDao.insert(favoriteLocation);
        }
        return routeEntity;
    }

    /**
     * Despite its name, this shows a one-button dialog instead of a toast, and does nothing when
     * the host is missing or finishing.
     */
    @Override public void showToast(String content) {
        if(getActivity() == null || getActivity().isFinishing()) return;
        AppDialog.createSingleButton(getContext(), content, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositive(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
            @Override
            public void onNegative(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }
}
