/*
 * Shows four insurance query entries and, on a tap, asks the route server for the user's stored
 * area whether the user is insured before opening the detail page. findRoutes picks the route from
 * the user's last favourite location and the insuranceType field, so onViewClicked must set that
 * field before queryInsuredStatus runs. A passed insured check branches by queryIndex. Pension
 * goes through checkNeedAuthCheck, and medical goes there only when the route's needCheck is "1".
 * The two retirement entries go through queryPayStatus, which reads the siType set just before it
 * and may also call uploadDeviceToken. Failures on these paths end in showMessageDialog.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.query;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvatix.dolphin.module_route.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.dolphin.module_route.database.dao.RouteDaoUtil;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.bean.AdditionInfo;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PayStatus;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListener;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;
import com.calvatix.socialsecurity.xiajin.app.util.NetUtility;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.query.QueryDetailActivity;

import io.reactivex.observers.DefaultObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 进入综合查询
 */
public class IntegratedQueryActivity extends UiBaseActivity {
    /**
     * Route and favourite location stores, created in onCreate and read only through findRoutes.
     */
    private RouteDaoUtil routeDao;
    private FavoriteLocationDaoUtil favoriteLocationDao;
    /**
     * Insurance code of the last tapped entry; findRoutes filters routes by it, so it must match
     * the request being sent.
     */
    private String insuranceType;
    /**
     * Detail page label; set in the insured-check callback before QueryDetailActivity or
     * queryPayStatus reads it, and it keeps its last value between taps.
     */
    String siType ;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_integrated_auth_query);
        // Binding must come after setContentView so the click handlers find their views in the
        // inflated layout.
        ButterKnife.bind(this);
        routeDao = new RouteDaoUtil(this);
        favoriteLocationDao = new FavoriteLocationDaoUtil(this);

        initTitle("综合查询", Boolean.TRUE, Boolean.FALSE);
        setHomeAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no network a one-button dialog is shown whose button closes the whole screen, not
        // just the dialog.
        if (!NetUtility.isNetworkAvailable(this)){
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView =  inflater.inflate(R.layout.unlogin_dialog_view, null);
            ImageView imageView = dialogView.findViewById(R.id.dialog_hint_image);
            TextView dialogTitle = dialogView.findViewById(R.id.dialog_hint_text);
            TextView dialogHint = dialogView.findViewById(R.id.dialog_button_text);
            imageView.setImageResource(R.drawable.no_wifi);
            dialogHint.setText("知道了");
            dialogView.findViewById(R.id.dialog_single_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        finish();
                }
            });
            dialogTitle.setText("您的网络状况不佳，请检查后重试");
            new AlertDialog.Builder(this).setView(dialogView).show();
        }
    }


    @OnClick(R.id.action_feedback)
    void help() {
        // The enterPage extra tells the help page that it was opened from the query page.
        startActivity(new Intent(this, CustomerServiceActivity.class).putExtra("enterPage", AppConfig.APP_PAGE.QUERY.getValue()));
    }

    @OnClick({R.id.query_pension_container, R.id.query_medicine_container, R.id.query_retired_container, R.id.grant_view_container})
    public void onViewClicked(View view) {
        // Each entry sets the insuranceType field and passes the same code plus a queryIndex: 0
        // pension, 1 medical, 2 retirement certification, 3 pension payout; only the medical entry
        // uses code "2".
        switch (view.getId()) {
            case R.id.query_pension_container:
                // 养老查询
                insuranceType = "0";
                queryInsuredStatus("0", 0);
                break;
            case R.id.query_medicine_container:
                // 医疗查询
                insuranceType = "2";
                queryInsuredStatus("2", 1);
                break;
            case R.id.query_retired_container:
                // 退休认证
                insuranceType = "0";
                queryInsuredStatus("0", 2);
                break;
            case R.id.grant_view_container:
                // 退休金发放
                insuranceType = "0";
                queryInsuredStatus("0", 3);
                break;
            default:
                break;
        }

    }

    /**
     * The parameter insuranceType shadows the field of the same name; the request uses the
     * parameter, while findRoutes reads the field, which the caller has set to the same value.
     */
    private void queryInsuredStatus(final String insuranceType, final int queryIndex) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("insuranceType", insuranceType);
        // Assumes a current user is set, since its id and user name are read directly.
        params.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
        params.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
        // Area fields are sent only when province, city and county are all non-empty; otherwise
        // the request goes without any of them.
        if (null != AppSingleton.getInstance().getSelectedLocation() && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity()) && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
            params.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
            params.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
            params.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
        }
        // The server URL comes from the first matching route; with no route, no request is made
        // and a not-yet-available message is shown.
        final List<RouteEntity> routes = findRoutes();
        if (!routes.isEmpty()){
            String routeUrl = routes.get(0).getRouteUrl();
            RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getRouteApiService(routeUrl).hasInsured(AppSingleton.getInstance().getToken(), params), new HttpObserver(IntegratedQueryActivity.this, true, new HttpDataListener() {
                    @Override
                    public void onNext(Object data) {
                        ResponseEntity resp = (ResponseEntity) data;
                        // Result code 0 means the insured check passed; the next step depends on
                        // the queryIndex captured from the tap.
                        if (resp.getResultCode() == 0) {
                            switch (queryIndex) {
                                case 0:
                                    // 查询养老，先验证
                                    checkNeedAuthCheck(insuranceType);
                                    break;
                                case 1:
                                    // 查询医疗
                                    if (!routes.isEmpty()) {
                                        // needCheck is compared as a string, so null or any value
                                        // other than "1" sends the user straight to the detail
                                        // page.
                                        if (routes.get(0).getNeedCheck() != null && routes.get(0).getNeedCheck().equals("1")) {
                                            // 需要验证，检查是否需要补充信息
                                            checkNeedAuthCheck(insuranceType);
                                        } else {
                                        //查询医疗
                                            if (insuranceType.equals("0")){
                                                siType ="养老保险";
                                            }else if (insuranceType.equals("2")){
                                                siType = "医疗保险";
                                            }
                                            startActivity(new Intent(IntegratedQueryActivity.this, QueryDetailActivity.class).putExtra("siType", siType ));
                                        }
                                    }
                                    break;
                                case 2:
                                    // 退休认证
                                    siType = "退休认证";
                                    queryPayStatus();
                                    break;
                                case 3:
                                    // 退休金发放
                                    siType ="退休金发放";
                                    queryPayStatus();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            showMessageDialog(ApiException.getApiExceptionMessage(resp));

                        }

                    }
                }
                    )
            );
        }else {
            showMessageDialog("该地区服务尚未开通");
        }
    }

    /**
     * Asks the route server, by route id, whether extra user information is required before
     * querying; it looks the routes up again instead of taking them from the caller.
     */
    private void checkNeedAuthCheck(final String insuranceType) {
        // 验证是否需要补充信息
        final List<RouteEntity> routes = findRoutes();
        if (!routes.isEmpty()) {
            String routeUrl = routes.get(0).getRouteUrl();
            RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getRouteApiService(routeUrl).checkRouteConfig(AppSingleton.getInstance().getToken(), routes.get(0).getId()), new HttpObserver(IntegratedQueryActivity.this, true, new HttpDataListener() {
                        @Override
                        public void onNext(Object data) {
                            ResponseEntity resp = (ResponseEntity) data;
                            if (resp.getResultCode() == 0) {
                                // data is cast to Boolean; true means extra information is needed,
                                // and accessory holds the list of rules for it.
                                if ((Boolean)resp.getData()){
                                    // 跳转到补充信息页
                                    Log.i("check user",  "needCheck: " + ((ArrayList<AdditionInfo>)resp.getAccessory()).size() );
                                    // accessory is serialized and then read back through Jackson
                                    // to get a typed ArrayList<AdditionInfo> that can go into the
                                    // Intent. If this throws IOException, the error is printed
                                    // and a message is shown instead of the page.
                                    ObjectMapper mapper = new ObjectMapper();
                                    try {
                                        ArrayList<AdditionInfo> additionRules = mapper.readValue(mapper.writeValueAsString(resp.getAccessory()), new TypeReference<ArrayList<AdditionInfo>>() {
                                        });
                                        // The typed rules list goes into the intent as an extra,
                                        // together with the insurance code.
                                        startActivity(new Intent(IntegratedQueryActivity.this, AdditionInfoActivity.class).putExtra("additionRules", additionRules).putExtra("insuranceType", insuranceType));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        showMessageDialog("补充信息加载失败，请稍后重试");
                                    }
                                } else {
                                   // With no extra information needed, only codes "0" and "2" open
                                   // the detail page; any other code does nothing.
                                   if (insuranceType.equals("0")){
                                        startActivity(new Intent(IntegratedQueryActivity.this, QueryDetailActivity.class).putExtra("siType", "养老保险"));
                                    } else if (insuranceType.equals("2")){
                                        startActivity(new Intent(IntegratedQueryActivity.this, QueryDetailActivity.class).putExtra("siType", "医疗保险" ));
                                    }
                                }
                            }else {
                                // The failure is logged with its code and message before the
                                // user-facing dialog is shown.
                                Log.e("check user",  "needCheck: " + resp.getResultCode() + resp.getMessage());
                                showMessageDialog(ApiException.getApiExceptionMessage(resp));

                            }
                        }
                    }));
        }else {
            showMessageDialog("该地区服务尚未开通");
        }
    }

    /**
     * Loads the user's pay status for the two retirement entries; siType must be set beforehand,
     * as the detail page label comes from it.
     */
    final void queryPayStatus(){
        ArrayMap<String, Object>  params = new ArrayMap<>();
        params.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
        params.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
        // Same rule as the insured check: the area is sent only when all three parts are
        // non-empty.
        if (null != AppSingleton.getInstance().getSelectedLocation() && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                && !TextUtils.isEmpty( AppSingleton.getInstance().getSelectedLocation().getCity()) && !TextUtils.isEmpty( AppSingleton.getInstance().getSelectedLocation().getCounty())){
            params.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
            params.put("city",  AppSingleton.getInstance().getSelectedLocation().getCity());
            params.put("county",AppSingleton.getInstance().getSelectedLocation().getCounty());
        }
        // Routes come from findRoutes, which uses the insuranceType field; both retirement entries
        // set it to "0".
        List<RouteEntity> routes = findRoutes();
        if (routes.isEmpty()) {
            showMessageDialog("该地区服务尚未开通");
        } else {
            String routeUrl = routes.get(0).getRouteUrl();
            RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getRouteApiService(routeUrl).loadPayStatus(AppSingleton.getInstance().getToken(), params), new HttpObserver(IntegratedQueryActivity.this, true, new HttpDataListener() {
                        @Override
                        public void onNext(Object data) {
                            ResponseEntity resp = (ResponseEntity) data;
                            if (resp.getResultCode() == 0) {
                                    // 获取到参保信息
                                if ( ((PayStatus) resp.getData()).getUserLevel()!= null) {
                                    if (((PayStatus) resp.getData()).getUserLevel().equals("1")) {
                                    startActivity(new Intent(IntegratedQueryActivity.this, QueryDetailActivity.class).putExtra("siType", siType));
                                    } else {
                                        showMessageDialog(getString(R.string.not_auth_user));
                                    }
                                }else {
                                    showMessageDialog(getString(R.string.can_not_auth));
                                }
                                // Runs after the level check whatever its outcome, so a bind
                                // status of "0" uploads the device token even when the page was
                                // not opened.
                                if (((PayStatus) resp.getData()).getUserDeviceBindStatus().equals("0")) {
                                   // 绑定信息未上传，开始上传设备信息
                                    uploadDeviceToken();
                                }

                            } else {
                                showMessageDialog(ApiException.getApiExceptionMessage(resp));
                            }
                        }
                    }

                    ));
        }
    }


    /**
     * Sends the device token, platform and app version to the main API service rather than the
     * route URL, and only logs the outcome.
     */
    final void uploadDeviceToken() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("deviceType", "Android");
        params.put("deviceToken",AppSingleton.getInstance().getDeviceToken() );
        try {
            // If the package info lookup fails, the stack trace is printed and the request goes
            // out without deviceVersion.
            params.put("deviceVersion", "Xiajin-" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The observer touches no UI: errors are printed and never shown to the user.
        RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getApiService().bindUserDeviceToken(AppSingleton.getInstance().getToken(), params), new DefaultObserver<ResponseBody>() {

            @Override
            public void onNext(ResponseBody s) {

                logDeviceTokenResponse(s);
            }

            public void logDeviceTokenResponse(ResponseBody s) {
                try {
                    // string() reads the whole response body; an IOException while reading is
                    // printed and dropped.
                    L.w("device token has send" + s.string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

            }

            @Override
            public void onComplete() {
                L.d("device token send complete!");

            }
        });

    }

    private void showMessageDialog(String message) {
        // One-button dialog; the positive button only dismisses it, and the negative callback is
        // empty.
        AppDialog.INSTANCE.dialogWithSingleButton(this, message, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View view) {
            }
        }).show();
    }

    /**
     * Routes are chosen from the user's last favourite location, not from the selected location
     * sent in the requests.
     */
    private List<RouteEntity> findRoutes() {
        FavoriteLocation favoriteLocation = null;
        if (null != AppSingleton.getInstance().getCurrentUserInfo() && null != AppSingleton.getInstance().getCurrentUserInfo().getUserId()) {
            favoriteLocation = favoriteLocationDao.queryLastOne(AppSingleton.getInstance().getCurrentUserInfo().getUserId());
        }
        if (null != favoriteLocation && null != favoriteLocation.getProvince() && null != favoriteLocation.getCity() &&
                null != favoriteLocation.getCounty()) {
            // Only reached when a user id, a favourite and all three area parts exist; otherwise
            // an empty list is returned, which callers treat as service not available. Filters by
            // the insuranceType field and the fixed value "2".
            return routeDao.queryRouteByLocation(favoriteLocation.getProvince(), favoriteLocation.getCity(), favoriteLocation.getCounty(), insuranceType, "2");
        }
        return new ArrayList<>();
    }

}
