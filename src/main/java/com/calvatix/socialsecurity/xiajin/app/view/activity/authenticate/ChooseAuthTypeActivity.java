/*
 * Screen where the user chooses to authenticate for someone else or for themselves. Helping others
 * first checks that the last selected region has a service route, then opens ChangePayManActivity.
 * Self-authentication posts the current user's encrypted id, name and, if fully set, the selected
 * location to the configured local app server. The server's user level drives one of two
 * information dialogs, and a "0" device bind status triggers UserPresenter.bindUserDeviceToken.
 * The state read here (user info, token, location) lives in the AppSingleton. UserPresenter
 * reports back through the IUserInfoView methods at the end of the class.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.dolphin.module_route.RouteManagerImpl;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.util.NetStateUtils;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.presenter.UserPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.IUserInfoView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.ChangePayManActivity;

import java.util.List;

public class ChooseAuthTypeActivity extends UiBaseActivity implements IUserInfoView {
    /**
     * Filled by an optional lookup, so this is null if the layout has no help_others_hint.
     */
    @Nullable
    @BindView(R.id.help_others_hint)
    TextView helpOthersHint;
    @Nullable
    @BindView(R.id.help_self_hint)
    TextView helpSelfHint;

    /**
     * The presenter is built with this activity as its view and reports through loadContext,
     * showError and onUserInfoSuccess.
     */
    private UserPresenter userPresenter = new UserPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_choose_pay_type layout; initViews then relabels its two hints for
        // authentication.
        setContentView(R.layout.activity_choose_pay_type);
        // Must follow setContentView so the ids exist when bindings are looked up.
        ButterKnife.bind(this);
        initTitle("退休认证", true, false);
        setHomeAction(view -> finish());
        initViews();
    }

    private void initViews() {
        helpOthersHint.setText("帮人认证");
        helpSelfHint.setText("自己认证");
    }


    @OnClick(R.id.type_help_others)
    void typeHelpOthers() {
        // An empty route list for the last selected location means no service there; the error
        // dialog is shown and nothing is opened.
        if (loadRouteUrl().isEmpty()) {
            showError("该地区服务尚未开通");
            return;
        }
        // Passes the same "0"/"1" pair, as strings, that loadRouteUrl uses for its route query.
        startActivity(new Intent(this, ChangePayManActivity.class).putExtra("insuranceType", "0").putExtra("agencyType", "1"));
    }

    @OnClick(R.id.type_help_self)
    void typeHelpSelf() {
        loadCxjmYanglaoUserInfo();
    }

    @OnClick(R.id.action_feedback)
    void actionFeedback() {
        // Passes the AUTHENTICATE page value and type "1" as extras to the customer service
        // screen.
        Intent intent = new Intent(this, CustomerServiceActivity.class)
                .putExtra("enterPage", AppConfig.APP_PAGE.AUTHENTICATE.getValue());
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    private void loadCxjmYanglaoUserInfo() {
        // With no current user, no request is sent and the tap does nothing visible.
        if (AppSingleton.getInstance().getCurrentUserInfo() == null) {
            return;
        }
        ArrayMap<String, Object> parameters = new ArrayMap<>();
        parameters.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
        parameters.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
        // The location is sent only when province, city and county are all non-empty; a partial
        // location sends none of the three.
        if (AppSingleton.getInstance().getSelectedLocation() != null
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
            parameters.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
            parameters.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
            parameters.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
        }

        // The request is made only when a "local-app-server" host is configured, e.g. host +
        // "/insurance/v2.0/mobile/" as the base URL; otherwise the tap does nothing.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            ApiManager.INSTANCE.toSubscribe(
                    ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                            .loadPayStatus(AppSingleton.getInstance().getToken(), parameters),
                    new HttpObserver<>(this, true, entity -> {
                        // A result code of 0 means success; any other code shows the ApiException
                        // message through showError.
                        if (entity.getResultCode() == 0) {
                            if (entity.getData().getUserLevel() != null) {
                                // Level "1" shows nothing, any other non-null level shows
                                // not_auth_user, and a null level shows can_not_auth.
                                if (!entity.getData().getUserLevel().equals("1")) {
                                    AppDialog.INSTANCE.dialogWithSingleButton(this, getString(R.string.not_auth_user), "知道了", new AppDialog.ButtonActionListener() {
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
                            } else {
                                AppDialog.INSTANCE.dialogWithSingleButton(this, getString(R.string.can_not_auth), "知道了", new AppDialog.ButtonActionListener() {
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
                            // Checked after the level dialogs, whatever the level; status "0" asks
                            // the presenter to bind the device token.
                            if (entity.getData().getUserDeviceBindStatus().equals("0")) {
                                userPresenter.bindUserDeviceToken();
                            }
                        } else {
                            showError(ApiException.getApiExceptionMessage(entity));
                        }
                    }));
        }
    }

    /**
     * 查询最近一次所选地区的服务路由
     */
    private List<RouteEntity> loadRouteUrl() {
        Long unloginId = AppConfig.UNLOGIN_USER_ID;
        // Falls back to UNLOGIN_USER_ID when there is no current user or its user id is null.
        Long userId = AppSingleton.getInstance().getCurrentUserInfo() != null && AppSingleton.getInstance().getCurrentUserInfo().getUserId() != null ? AppSingleton.getInstance().getCurrentUserInfo().getUserId() : unloginId;
        return new RouteManagerImpl().loadRouteUrlWithLastLocation(this, userId, "0", "1");
    }

    private void accessUserBaseInfo() {
        // Reads the token saved under "token_preference"/"token"; null when absent, and it is
        // stored in the singleton even then.
        String token = getSharedPreferences("token_preference", MODE_PRIVATE).getString("token", null);
        AppSingleton.getInstance().setToken(token);

        if (null != token) {
            AppSingleton.getInstance().setLogin(true);
            // When offline, the dialog's confirm button calls this method again, so each retry
            // rereads the token and rechecks the network.
            if (NetStateUtils.isNetworkConnected(this)) {
                userPresenter.accessUserBaseInfo(true);
            } else {
                AppDialog.INSTANCE.dialogWithSingleButton(this, getString(R.string.fetch_user_info_failed), "确认", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                        accessUserBaseInfo();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
            }
        } else {
            AppSingleton.getInstance().setLogin(false);
        }
    }

    @Override
    public Context loadContext() {
        return this;
    }

    @Override
    public void showError(String message) {
        // Both buttons only dismiss, so the user stays on this screen after any error.
        AppDialog.INSTANCE.dialogWithSingleButton(this, message, "知道了", new AppDialog.ButtonActionListener() {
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
    public void onUserInfoSuccess(UserInfo userInfo) {
        // Stored before the null check, so a null userInfo clears the current user and leads to
        // the login_faded branch.
        AppSingleton.getInstance().setCurrentUserInfo(userInfo);
        if (AppSingleton.getInstance().getCurrentUserInfo() != null) {
            // Same level rules as the server path, but using cxjmUserLevel, and an empty string
            // counts as missing here as well as null.
            if (!TextUtils.isEmpty(userInfo.getCxjmUserLevel())) {
                if (!userInfo.getCxjmUserLevel().equals("1")) {
                    AppDialog.INSTANCE.dialogWithSingleButton(this, getString(R.string.not_auth_user), "知道了", new AppDialog.ButtonActionListener() {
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
            } else {
                AppDialog.INSTANCE.dialogWithSingleButton(this, getString(R.string.can_not_auth), "知道了", new AppDialog.ButtonActionListener() {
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
        } else {
            AppDialog.INSTANCE.dialogWithSingleButton(this, getString(R.string.login_faded), "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    // Confirming the expired-login dialog closes this screen; the other button
                    // leaves it open.
                    finish();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
        }
    }
}
