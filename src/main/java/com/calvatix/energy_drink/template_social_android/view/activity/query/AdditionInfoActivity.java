/*
 * Shows a dynamically generated form of extra fields that a query needs and submits the entries to
 * a route-specific server. The rules for the fields arrive as an intent extra, and each generated
 * text field writes its value into a shared parameter map that is already seeded with the current
 * user's identity data. On submit, the name in that map is validated. The user's last favorite
 * location and the insurance-type extra then select a route, which supplies both the base URL and
 * the check-API path for a Retrofit POST. A zero result code opens the query detail screen and
 * closes this one; any other code shows the server's message in a dialog.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.query;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calvatix.dolphin.module_route.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.dolphin.module_route.database.dao.RouteDaoUtil;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.dolphin.module_route.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.bean.AdditionInfo;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.query.QueryDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import person.coine.riven.dynamic_form.FormGenerator;
import person.coine.riven.dynamic_form.elements.EditTextElement;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class AdditionInfoActivity extends UiBaseActivity {
    /**
     * Created in onCreate, so these DAOs are only usable after that point.
     */
    FavoriteLocationDaoUtil favoriteLocationDao;
    RouteDaoUtil routeDao;
    /**
     * The request body: filled by onCreate and by every field listener, then sent as-is on submit.
     */
    ArrayMap<String, Object> formParams = new ArrayMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addition_info);
        initTitle("补充信息", true, false);
        routeDao = new RouteDaoUtil(this);
        favoriteLocationDao = new FavoriteLocationDaoUtil(this);
        // The toolbar's home action just closes the screen, with no confirmation and no saving of
        // entered values.
        setHomeAction(v -> finish());
        FrameLayout container = findViewById(R.id.generated_container);
        // The extra is read as a raw ArrayList and cast unchecked, so the sender must put a
        // serializable list of AdditionInfo under "additionRules".
        ArrayList<AdditionInfo> infos = (ArrayList) getIntent().getSerializableExtra("additionRules");
        FormGenerator generator = FormGenerator.getInstance(AdditionInfoActivity.this);
        // Identity values come from the logged-in user rather than from the form, so they are sent
        // even though no field shows them.
        formParams.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
        formParams.put("userPhoneEnc", AppSingleton.getInstance().getCurrentUserInfo().getUserPhoneEnc());
        formParams.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
        View element = null;
        for (final AdditionInfo info : infos) {
            // Each field's edits land in formParams under the field's own name. A rule whose field
            // name is "userName" therefore overwrites the preloaded name, and that edited value is
            // what the submit check validates.
            element = generator.addElement(new EditTextElement(AdditionInfoActivity.this, info.getFieldName(), info.getFieldHint(), false) {
                @Override
                public void onValueChanged(String s) {
                    formParams.put(info.getFieldName(), s);
                }
            });
        }
        container.addView(element);
        findViewById(R.id.action_submit_form).setOnClickListener(v -> {
            // Validation only looks at the userName entry; other generated fields can be submitted
            // empty.
            if (TextUtils.isEmpty((CharSequence) formParams.get("userName"))) {
                Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            } else if (!OthersUtils.isLegalName((String) formParams.get("userName"))) {
                Toast.makeText(this, "请输入合法的姓名", Toast.LENGTH_SHORT).show();
            } else {
                FavoriteLocation location = favoriteLocationDao.queryLastOne(AppSingleton.getInstance().getCurrentUserInfo().getUserId());
                // Routes are matched on the province, city and county of the user's most recent
                // favorite location plus the caller's "insuranceType" extra and the literal "2".
                List<RouteEntity> routes = routeDao.queryRouteByLocation(location.getProvince(), location.getCity(), location.getCounty(), getIntent().getStringExtra("insuranceType"), "2");
                // When no route matches, the click ends here without any message to the user.
                if (!routes.isEmpty()) {
                    String routeUrl = routes.get(0).getRouteUrl();
                    // Only the first matching route is used, and its id travels with the form so
                    // the server knows which route was chosen.
                    formParams.put("routeId", routes.get(0).getId());
                    // OkHttp log
                    HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
                    // Full request and response bodies are logged only when the app is built with
                    // the debuggable flag; otherwise logging is off.
                    logInterceptor.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                            ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.addInterceptor(logInterceptor);
                    try {
                        // AppConfig.TIME_OUT is interpreted as seconds for the connect, read
                        // and write timeouts alike.
                        builder.connectTimeout(AppConfig.TIME_OUT, TimeUnit.SECONDS);
                        builder.readTimeout(AppConfig.TIME_OUT, TimeUnit.SECONDS);
                        builder.writeTimeout(AppConfig.TIME_OUT, TimeUnit.SECONDS);
                        // Lets OkHttp retry a request itself after a failed connection, before the
                        // error reaches the observer.
                        builder.retryOnConnectionFailure(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A new client and Retrofit instance are built on every submit because the
                    // base URL depends on the route chosen just above. The suffix ends in a slash,
                    // as Retrofit requires of a base URL.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(routeUrl + "/foundation/v1.0/mobile/")
                            .addConverterFactory(JacksonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(builder.build())
                            .build();
                    // The full check URL repeats the base-URL prefix and adds the route's
                    // check-API path; the user's token and the whole formParams map go with it.
                    retrofit.create(ApiService.class)
                            .postForm(routeUrl + "/foundation/v1.0/mobile/" + routes.get(0).getCheckApiPath(), AppSingleton.getInstance().getToken(), formParams)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new HttpObserver(AdditionInfoActivity.this, true, o -> {
                                ResponseEntity responseEntity = (ResponseEntity) o;
                                Log.d("submit_addition_info", "onCreate: result code:" + responseEntity.getResultCode());
                                // A result code of 0 counts as success. The detail screen is
                                // opened with a fixed "siType" value and this activity finishes,
                                // so back navigation skips the form.
                                if (responseEntity.getResultCode().intValue() == 0) {
                                    startActivity(new Intent(this, QueryDetailActivity.class).putExtra("siType", "医疗保险"));
                                    finish();
                                } else {
                                    Log.e("submit", "onCreate: " + responseEntity.getMessage());
                                    // The dialog has one button, which only dismisses it, so the
                                    // user stays on the form and can correct the fields and submit
                                    // again.
                                    AppDialog.INSTANCE.dialogWithSingleButton(AdditionInfoActivity.this, responseEntity.getMessage(), "知道了", new AppDialog.ButtonActionListener() {
                                        @Override
                                        public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                        }
                                    }).show();
                                }
                            }));
                }
            }
        });
        // The feedback button opens customer service and passes the QUERY_VERIFICATION page value,
        // which tells that screen where the user came from.
        findViewById(R.id.action_feedback).setOnClickListener(v -> startActivity(new Intent(this, CustomerServiceActivity.class).putExtra("enterPage", AppConfig.APP_PAGE.QUERY_VERIFICATION.getValue())));
    }
}
