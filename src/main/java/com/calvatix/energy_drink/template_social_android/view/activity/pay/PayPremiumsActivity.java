/*
 * Runs the insurance payment entry screen, with a list of insurance categories, a label showing
 * the county of the app-wide favorite location, and a feedback shortcut. The activity implements
 * IPayView, and the PayPresenter it owns drives it by calling back into the view methods. Picking
 * a category in the list asks the presenter for pay info. The answer comes back through this view:
 * showPayCategories opens PayThirdStepActivity, and showPayResult shows a choice dialog for two
 * result codes, whose buttons upload a user-wish record. The presenter is created with the
 * activity and detached in onDestroy.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.AppConfig;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.PayInsuranceCategoryAdapter;
import com.calvatix.energy_drink.template_social_android.bean.PayCategory;
import com.calvatix.energy_drink.template_social_android.bean.PayInsuranceCategory;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.database.util.LocationPickUtil;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.presenter.PayPresenter;
import com.calvatix.energy_drink.template_social_android.view.IPayView;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;

import java.util.ArrayList;

public class PayPremiumsActivity extends BaseActivity implements IPayView {
    /**
     * Built during construction with this activity as its view, so presenter calls can reach the
     * view callbacks until detachView runs in onDestroy.
     */
    PayPresenter presenter = new PayPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_premiums);
        initActionBar("缴费", true, false);
        setHomeClickListener(v -> finish());
        setupList();

        presenter.loadInsuranceTypes();
    }

    /**
     * Assigned in setupList, which onCreate calls before the first loadInsuranceTypes, so
     * showInsuranceCategories can set an adapter on it without a null check.
     */
    private RecyclerView categoryList;

    private void setupList() {
        // The PAY page value travels as the "enterPage" extra, so CustomerServiceActivity receives
        // the page it was opened from.
        findViewById(R.id.action_feedback).setOnClickListener(v -> startActivity(
                new Intent(PayPremiumsActivity.this, CustomerServiceActivity.class)
                        .putExtra("enterPage", AppConfig.APP_PAGE.PAY.getValue())
        ));
        categoryList = findViewById(R.id.pay_insurance_category_list);
        categoryList.setItemAnimator(new DefaultItemAnimator());
        categoryList.setLayoutManager(new LinearLayoutManager(PayPremiumsActivity.this));
        // Not fixed, so the list re-measures itself when a new adapter with a different number of
        // rows is set.
        categoryList.setHasFixedSize(false);

    }

    /**
     * Shows the favorite location's county in the label. If the favorite location is null, or its
     * province, city or county is empty, a default location is saved through
     * FavoriteLocationDaoUtil. The method then calls itself again and reads the stored value back
     * through AppSingleton.
     */
    private void updateLocationText() {
        TextView temp = findViewById(R.id.action_select_location);
        if ((AppSingleton.getInstance().getFavoriteLocation() == null) ||
                (TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
                        || TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity())
                        || TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty()))
                ) {
            // No complete favorite location yet: store the default one and try again
            LocationPickUtil.saveFavoriteLocation("山东省", "德州市", "夏津县", new FavoriteLocationDaoUtil(PayPremiumsActivity.this));
            updateLocationText();
            return;
        }
        temp.setText(AppSingleton.getInstance().getFavoriteLocation().getCounty());
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLocationText();
        // onResume also runs right after onCreate, so each time the screen comes to the foreground
        // the categories are requested again and the location label is refreshed.
        presenter.loadInsuranceTypes();
    }

    @Override
    public Context getContext() {
        return PayPremiumsActivity.this;
    }

    @Override
    public void showInsuranceCategories(ArrayList<PayInsuranceCategory> categories) {
        // A new adapter is built on every call, so the previous adapter and its selection listener
        // are replaced rather than updated.
        PayInsuranceCategoryAdapter adapter = new PayInsuranceCategoryAdapter(categories);
        // A tapped category sends its type to presenter.loadPayInfo. The outcome reaches this
        // activity through its IPayView callbacks.
        adapter.setOnInsuranceTypeSelected(type -> presenter.loadPayInfo(type));
        categoryList.setAdapter(adapter);
        // With zero categories, getItemCount() is 0, so the header and the list are hidden and
        // empty_choice is shown. With one or more categories, the reverse happens.
        if (adapter.getItemCount() < 1) {
            findViewById(R.id.choose_pay_category).setVisibility(View.GONE);
            findViewById(R.id.empty_choice).setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.GONE);
        } else {
            findViewById(R.id.choose_pay_category).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_choice).setVisibility(View.GONE);
            categoryList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRoutes(ArrayList<RouteEntity> routes) {

    }

    @Override
    public void showToast(String msg) {
        // A single-button notice dialog: only onConfirm dismisses it, and the onCancel callback
        // does nothing.
        AppDialog.createNoticeDialog(PayPremiumsActivity.this, msg, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onConfirm(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialog, View view) {
            }
        }).show();
    }

    @Override
    public String getPayKeyword() {
        return "0";
    }

    /**
     * Reacts only to result 8002 or 8003; any other value shows nothing. Each of the two shows a
     * choice dialog. Both of its buttons dismiss the dialog and upload the insurance type with an
     * operationId: for 8002, confirm sends 3 and cancel sends 4; for 8003, confirm sends 2 and
     * cancel sends 1. Example: with result 8003, tapping cancel uploads operationId 1 for that
     * type.
     */
    @Override
    public void showPayResult(Long type, Integer result) {
        // result is an Integer compared with an int literal, so it is unboxed here, and a null
        // result would throw NullPointerException.
        if (result == 8002) {
            AppDialog.createChoiceDialog(PayPremiumsActivity.this, Html.fromHtml("抱歉，该险种<font color='#ff0000'>尚未开通</font>!"), "强烈请求开通", "失望的走开", new AppDialog.ButtonActionListener() {
                @Override
                public void onConfirm(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    // Only the confirm buttons show the thank-you toast; the cancel buttons upload
                    // silently.
                    Toast.makeText(PayPremiumsActivity.this, "已收到您的反馈，谢谢", Toast.LENGTH_SHORT).show();
                    // The request map holds operationId and insuranceId, and uploadUserWish sends
                    // it together with the current user name from AppSingleton.
                    ArrayMap<String, Object> para = new ArrayMap<>();
                    para.put("operationId", 3);
                    para.put("insuranceId", type);
                    // The upload only feeds a log line through its observer; nothing on screen
                    // waits for it or changes afterwards.
                    RetrofitEngine.subscribeWithThreads(
                            RetrofitEngine.getInstance().getAppService().uploadUserWish(AppSingleton.getInstance().getUserName(), para),
                            new HttpObserver<>(response -> {
                                // The response is cast to ResponseEntity only to read its result
                                // code for the debug log.
                                LogUtility.d("user wish 3:" + ((ResponseEntity) response).getResultCode());
                            })
                    );
                }

                @Override
                public void onCancel(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    ArrayMap<String, Object> para = new ArrayMap<>();
                    para.put("operationId", 4);
                    para.put("insuranceId", type);
                    RetrofitEngine.subscribeWithThreads(
                            RetrofitEngine.getInstance().getAppService().uploadUserWish(AppSingleton.getInstance().getUserName(), para),
                            new HttpObserver<>(response -> {
                                LogUtility.d("user wish 4:" + ((ResponseEntity) response).getResultCode());
                            })
                    );

                }
            }).show();
        } else if (result == 8003) {
            // Same flow as the 8002 dialog, but with its own message and button labels, and
            // operationIds 2 and 1 in place of 3 and 4.
            AppDialog.createChoiceDialog(PayPremiumsActivity.this, Html.fromHtml("抱歉,该险种<font color='#ff0000'>未到缴费时间</font>!"), "强烈建议开始", "失望的走开", new AppDialog.ButtonActionListener() {
                @Override
                public void onConfirm(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    Toast.makeText(PayPremiumsActivity.this, "已收到您的反馈，谢谢", Toast.LENGTH_SHORT).show();
                    ArrayMap<String, Object> para = new ArrayMap<>();
                    para.put("operationId", 2);
                    para.put("insuranceId", type);
                    RetrofitEngine.subscribeWithThreads(
                            RetrofitEngine.getInstance().getAppService().uploadUserWish(AppSingleton.getInstance().getUserName(), para),
                            new HttpObserver<>(response -> {
                                LogUtility.d("user wish 2:" + ((ResponseEntity) response).getResultCode());
                            })
                    );
                }

                @Override
                public void onCancel(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    ArrayMap<String, Object> para = new ArrayMap<>();
                    // Cancel in this dialog reports operationId 1, the lowest of the four codes
                    // this activity sends.
                    para.put("operationId", 1);
                    para.put("insuranceId", type);
                    RetrofitEngine.subscribeWithThreads(
                            RetrofitEngine.getInstance().getAppService().uploadUserWish(AppSingleton.getInstance().getUserName(), para),
                            new HttpObserver<>(response -> {
                                LogUtility.d("user wish 1:" + ((ResponseEntity) response).getResultCode());
                            })
                    );
                }
            }).show();
        }
    }

    @Override
    public void showPayCategories(String tag, ArrayList<PayCategory> categories) {
        // Forwards the presenter's tag as "selectedInsuranceType" and the categories as a
        // parcelable list under "payCategory". putParcelableArrayListExtra requires PayCategory to
        // be Parcelable.
        startActivity(
                new Intent(PayPremiumsActivity.this, PayThirdStepActivity.class)
                        .putExtra("selectedInsuranceType", tag)
                        .putParcelableArrayListExtra("payCategory", categories)
        );
    }

    /**
     * Returns the same activity instance as getContext, so both interface methods give the
     * presenter the same Context.
     */
    @Override
    public Context getContext2() {
        return PayPremiumsActivity.this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detachView ends the link to the presenter that the field initializer set up at
        // construction.
        presenter.detachView();
    }
}
