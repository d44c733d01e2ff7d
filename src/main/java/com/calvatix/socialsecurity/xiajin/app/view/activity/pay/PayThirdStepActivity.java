/*
 * Third step of a payment flow. The screen picks who pays (the current user, or a member returned
 * by ChangePayManActivity), loads that payer's grade list through PayPresenter, shows the chosen
 * grade's totals, and on confirm posts a pay request whose returned content opens PayWebActivity.
 * The presenter calls back into loadPayCategory, which replaces payCategory and reruns initViews
 * so that the grid adapter wraps the new list. The grid listener, onActivityResult and confirmPay
 * all share gradeIndex, payCategory, agencyMember and selectedInsuranceType. onCreate must read
 * the intent extras before initViews, because the view setup reads isSkip and showSelf.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.PayCategoryAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.MedicinePayStatus;
import com.calvatix.socialsecurity.xiajin.app.bean.PayCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceType;
import com.calvatix.socialsecurity.xiajin.app.bean.PayStatus;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.presenter.PayPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.AnimationUtil;
import com.calvatix.socialsecurity.xiajin.app.view.IPayView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PayThirdStepActivity extends UiBaseActivity implements IPayView {

    @Nullable
    @BindView(R.id.pay_category_container)
    CardView categoryContainer;
    @Nullable
    @BindView(R.id.confirm_pay_container)
    LinearLayout confirmContainer;

    /**
     * Totals for the chosen grade, filled in by initViews and its grid listener; confirmPay treats
     * an empty needPaySum as no grade chosen.
     */
    private TextView sumCashIn, sumSubsidyAmount, needPaySum, changePayManText;

    /**
     * Insurance type read from the intent. It goes to the pay call both as an argument and as a
     * body field, and it is also passed to ChangePayManActivity and to the presenter.
     */
    private String selectedInsuranceType;
    /**
     * Member returned by ChangePayManActivity. It stays null when the user pays for themselves,
     * and then confirmPay sends an empty userId list.
     */
    private AgentMember agencyMember;
    private PayPresenter payPresenter = new PayPresenter(this);
    /**
     * Grade list for the current payer. The presenter callback replaces the whole reference, so
     * the adapter built in initViews has to be rebuilt before it can see new data.
     */
    private ArrayList<PayCategory> payCategory = new ArrayList<>();
    /** The grade the user picked; a new list starts at its first grade. */
    private int gradeIndex;
    private String title = "";
    /**
     * When set, the payer is fixed to the current user, and both the self option and the
     * change-payer button are hidden.
     */
    private boolean isSkip;
    /**
     * Shows the self option when the screen opens; cleared once a payer is chosen.
     */
    private boolean showSelf;

    /**
     * Checks run in order: a payer must be shown (name and ID text both non-empty), then a grade
     * total must be shown. Each failure opens its own error dialog and sends nothing.
     */
    @OnClick(R.id.pay_action_confirm_pay)
    void confirmPay() {
        TextView payManNameText = findViewById(R.id.selected_pay_man_name_text);
        TextView payManIdText = findViewById(R.id.selected_pay_man_id_text);
        if (!TextUtils.isEmpty(payManNameText.getText()) && !TextUtils.isEmpty(payManIdText.getText())) {
            if (!TextUtils.isEmpty(needPaySum.getText())) {
                ArrayMap<String, Object> params = new ArrayMap<>();
                // gradeId is added only when gradeIndex falls inside the current list. After an
                // empty reload the list is empty, so the field is left out.
                if (payCategory != null && gradeIndex < payCategory.size() && payCategory.get(gradeIndex) != null) {
                    params.put("gradeId", payCategory.get(gradeIndex).getGradeId());
                }
                params.put("insuranceType", selectedInsuranceType);
                // userId is always sent as a list: one id for a picked member, none when paying
                // for oneself.
                List<Long> ids = new ArrayList<>();
                if (agencyMember != null) {
                    ids.add(agencyMember.getUserId());
                }
                params.put("userId", ids);

                // No request is made when no local-app-server host is configured.
                if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
                    ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/",
                            ApiService.class).pay(AppSingleton.getInstance().getToken(), selectedInsuranceType, params), new HttpObserver<>(this, true, entity -> {
                        // On result code 0 with data, the returned content goes to PayWebActivity
                        // under payContent. Any other response is shown through showError.
                        if (entity.getResultCode() == 0 && entity.getData() != null) {
                            L.d("confirmPay confirmPay: " + entity.getData());
                            startActivity(new Intent(PayThirdStepActivity.this, PayWebActivity.class).putExtra("payContent", entity.getData()));
                        } else {
                            showError(ApiException.getApiExceptionMessage(entity));
                        }
                    }));
                }
            } else {
                showError("请先选择缴费档次");
            }
        } else {
            showError("请先选择缴费人");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound right after setContentView, because binding looks them up in the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_third_step);
        ButterKnife.bind(this);
        selectedInsuranceType = getIntent().getStringExtra("selectedInsuranceType");
        title = getIntent().getStringExtra("title");
        isSkip = getIntent().getBooleanExtra("isSkip", false);
        showSelf = getIntent().getBooleanExtra("showSelf", false);
        initTitle("缴费", true, false);
        setHomeAction(v -> finish());
        initViews();

        TextView thirdStepTitle = findViewById(R.id.third_step_title);

        // The heading adds the selected county in parentheses only when province, city and county
        // are all non-empty. Otherwise it shows empty parentheses after the title.
        if (AppSingleton.getInstance().getSelectedLocation() != null && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
            thirdStepTitle.setText(title + "(" + AppSingleton.getInstance().getSelectedLocation().getCounty() + ")");
        } else {
            thirdStepTitle.setText(title + "()");
        }
    }

    /* 加载 当前用户是否成功参保，成功才可以自己交，否则只可以给别人交 */
    private void loadSelfUserLevel() {
        if ("2".equals(selectedInsuranceType)) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
            params.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
            if (AppSingleton.getInstance().getSelectedLocation() != null && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
                params.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
                params.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
                params.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
            }
            if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
                ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                        ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                        .loadMedicinePayStatus(AppSingleton.getInstance().getToken(), params), new HttpObserver<>(this, true, entity -> {
                    if (entity.getResultCode() == 0 && !TextUtils.isEmpty(entity.getData().getPayStatus())) {
                        findViewById(R.id.select_self_container).setVisibility(View.VISIBLE);
                    }
                }));
            }
        } else {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("idNumberEnc", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
            params.put("userName", AppSingleton.getInstance().getCurrentUserInfo().getUserName());
            if (AppSingleton.getInstance().getSelectedLocation() != null && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
                params.put("province", AppSingleton.getInstance().getSelectedLocation().getProvince());
                params.put("city", AppSingleton.getInstance().getSelectedLocation().getCity());
                params.put("county", AppSingleton.getInstance().getSelectedLocation().getCounty());
            }
            if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
                ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(
                        ExtensionsKt.getServerHosts().get("local-app-server") + "/insurance/v2.0/mobile/", ApiService.class)
                        .loadPayStatus(AppSingleton.getInstance().getToken(), params), new HttpObserver<>(this, true, (entity -> {
                    if (entity.getResultCode() == 0 && entity.getData().getUserLevel().equals("0")) {
                        findViewById(R.id.select_self_container).setVisibility(View.VISIBLE);
                    }
                })));
            }
        }
    }

    /**
     * Runs on create, after a login result, and after each non-empty grade load. Every call
     * reattaches the listeners, builds a fresh adapter over the current payCategory, resets
     * gradeIndex to 0 and shows the first grade's totals.
     */
    private void initViews() {
        TextView feeDescriptionTitle = findViewById(R.id.fee_description_title);
        sumCashIn = findViewById(R.id.sum_cash_in);
        sumSubsidyAmount = findViewById(R.id.subsidy_amount);
        needPaySum = findViewById(R.id.need_pay_sum_text);
        changePayManText = findViewById(R.id.change_pay_man_text);

        AnimationUtil.floatAnim(findViewById(R.id.select_self_container), 0);
        // The member picked in ChangePayManActivity comes back through onActivityResult with
        // ACTIVITY_RESULT_OK, where the grades for that member are loaded.
        findViewById(R.id.change_pay_man).setOnClickListener(v -> startActivityForResult(
                new Intent(this, ChangePayManActivity.class)
                        .putExtra("agencyType", "0")
                        .putExtra("insuranceType", selectedInsuranceType), AppConfig.REQUEST_FOR_MEMBER));

        TextView selfUserNameTv = findViewById(R.id.current_user_name);
        selfUserNameTv.setText(AppSingleton.getInstance().getCurrentUserInfo() != null ? AppSingleton.getInstance().getCurrentUserInfo().getUserName() + "（本人）" : "");
        String idText = AppSingleton.getInstance().getCurrentUserInfo().getIdNumber();
        TextView selfIdText = findViewById(R.id.current_user_id_number);
        selfIdText.setText(idText);

        // Tapping the self option hides it and asks which year to pay through showPayTipsDialog.
        findViewById(R.id.select_self_container).setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            showPayTipsDialog();
        });

        if (showSelf) {
            findViewById(R.id.select_self_container).setVisibility(View.VISIBLE);
        }

        // Runs after the showSelf check, so isSkip wins and keeps the self option hidden even when
        // showSelf is set.
        if (isSkip) {
            findViewById(R.id.select_self_container).setVisibility(View.GONE);
            findViewById(R.id.change_pay_man).setVisibility(View.GONE);
            findViewById(R.id.selected_member_container).setVisibility(View.VISIBLE);
            TextView payName = findViewById(R.id.selected_pay_man_name_text);
            payName.setText(AppSingleton.getInstance().getCurrentUserInfo().getUserName());
            String idNumber = AppSingleton.getInstance().getIdNumber();
            // Masking keeps the first six and last four characters with eight asterisks between
            // them. An 18-character ID therefore still shows as 6 + 8 + 4 = 18 characters. IDs
            // shorter than 15 characters leave the ID text unset.
            if (!TextUtils.isEmpty(idNumber) && idNumber.length() >= 15) {
                String protectIdText = idNumber.substring(0, 6) + "********" + idNumber.substring(idNumber.length() - 4, idNumber.length());
                TextView payManIdText = findViewById(R.id.selected_pay_man_id_text);
                payManIdText.setText(protectIdText);
            }
        }

        RecyclerView payCategoryList = findViewById(R.id.pay_category_list_view);
        payCategoryList.setItemAnimator(new DefaultItemAnimator());
        // Three grades per row.
        payCategoryList.setLayoutManager(new GridLayoutManager(this, 3));
        payCategoryList.setHasFixedSize(false);
        PayCategoryAdapter adapter = new PayCategoryAdapter(this, payCategory);
        payCategoryList.setAdapter(adapter);

        gradeIndex = 0;
        // Indexes outside the list are ignored. Otherwise the pick is stored for confirmPay and
        // the three totals refresh. A null amount shows as empty text, and the pay total always
        // begins with ￥: a pay money of 300 shows ￥300, and a null one shows just ￥.
        adapter.setOnItemSelectedListener(index -> {
            if (payCategory == null || index >= payCategory.size()) {
                return;
            }
            gradeIndex = index;
            sumCashIn.setText(payCategory.get(index).getNetAmount() == null ? "" : payCategory.get(index).getNetAmount().toEngineeringString() + "元");
            sumSubsidyAmount.setText(payCategory.get(index).getSubsidyAmount() == null ? "" : payCategory.get(index).getSubsidyAmount().toEngineeringString() + "元");
            needPaySum.setText("￥" + (payCategory.get(index).getPayMoney() == null ? "" : payCategory.get(index).getPayMoney().toEngineeringString()));
        });

        // Shows the first grade's totals to match gradeIndex 0. With an empty list, whatever text
        // was there before stays.
        if (payCategory != null && !payCategory.isEmpty()) {
            sumCashIn.setText(payCategory.get(0).getNetAmount() == null ? "" : payCategory.get(0).getNetAmount().toEngineeringString() + "元");
            sumSubsidyAmount.setText(payCategory.get(0).getSubsidyAmount() == null ? "" : payCategory.get(0).getSubsidyAmount().toEngineeringString() + "元");
            needPaySum.setText("￥" + (payCategory.get(0).getPayMoney() == null ? "" : payCategory.get(0).getPayMoney().toEngineeringString()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode only, so any request that ends with LOGIN_RESULT_OK rebuilds the
        // views.
        if (resultCode == AppConstants.LOGIN_RESULT_OK) {
            initViews();
        }else if (resultCode == AppConfig.ACTIVITY_RESULT_OK) {
            showSelf = false;
            agencyMember = (AgentMember) data.getSerializableExtra("agentMember");

            findViewById(R.id.select_self_container).setVisibility(View.GONE);
            changePayManText.setText("修改缴费人");
            findViewById(R.id.selected_member_container).setVisibility(View.VISIBLE);

            TextView payName = findViewById(R.id.selected_pay_man_name_text);
            payName.setText(agencyMember.getUserName());
            TextView idText = findViewById(R.id.selected_pay_man_id_text);
            idText.setText(agencyMember.getIdNumber());
            categoryContainer.setVisibility(View.VISIBLE);
            confirmContainer.setVisibility(View.VISIBLE);
            // Grades are requested for this member with userId as a single value. The grid
            // refreshes when the presenter calls loadPayCategory.
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("userId", agencyMember.getUserId());
            PayInsuranceType type = new PayInsuranceType();
            type.setInsuranceType(selectedInsuranceType);
            payPresenter.loadPayCategory(type, params);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Context loadContext() {
        return this;
    }

    @Override
    public void showPayCategory(ArrayList<PayInsuranceCategory> payCategories) {
    }

    @Override
    public void loadPayCategory(String insuranceType, ArrayList<PayCategory> payCategory) {
        // The field is replaced before initViews so that the new adapter wraps this list. On an
        // empty list the old grid and totals stay on screen, but the field is empty, so confirmPay
        // leaves out gradeId.
        this.payCategory = payCategory;
        // 返回档次数据不为空才显示
        if (!payCategory.isEmpty()) {
            initViews();
        } else {
            showError("未查询到该用户的缴费档次");
        }
    }

    @Override
    public void loadPayStatus(String insuranceType, String insuranceName, Map<String, Boolean> status) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payPresenter.destroy();
    }

    @Override
    public String loadInsuranceType() {
        // Returns the type read from the intent, which is null when the extra was absent.
        return selectedInsuranceType;
    }

    @Override
    public void showError(String message) {
        // Errors appear as a one-button dialog whose button only dismisses it; the negative action
        // does nothing.
        AppDialog.INSTANCE.dialogWithSingleButton(this, message, "知道了",
                new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View view) {

                    }
                }).show();
    }

    @Override
    public void showNotOpen(Long insuranceTypeId, Integer resultCode) {

    }

    @Override
    public Context loadThisContext() {
        return this;
    }

    /**
     * Asks whether to pay for the coming year or for past years. The year after the current one is
     * passed as the format argument of no_pay_tips and also fills the negative button label.
     */
    public void showPayTipsDialog() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        AppDialog.INSTANCE.titleDialog(this, "提醒", Html.fromHtml(String.format(getResources().getString(R.string.no_pay_tips), String.valueOf(currentYear + 1))), "往年补缴", "缴 " + String.valueOf(currentYear + 1) + " 年", new AppDialog.ButtonActionListener() {

            @Override
            public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                dialog.dismiss();
                // The positive button routes to /online/view/payBackMain. It passes the
                // idNumberEnc value under both key spellings, along with the device token and
                // login token.
                ARouter.getInstance()
                        .build("/online/view/payBackMain")
                        .withString("IDNumber", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc())
                        .withString("idNumber", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc())
                        .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                        .withString("token", AppSingleton.getInstance().getToken())
                        .navigation();
            }

            @Override
            public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
                dialog.dismiss();
                // The negative button chooses the coming year, paid by the current user.
                payForSelf();
            }
        }).show();
    }

    /**
     * Makes the current user the payer. It shows their name and masked ID, reveals the grade and
     * confirm sections, and requests grades with empty params, so no userId is sent. agencyMember
     * is left as it is.
     */
    private void payForSelf(){
        changePayManText.setText("修改缴费人");
        findViewById(R.id.selected_member_container).setVisibility(View.VISIBLE);
        UserInfo userInfo = AppSingleton.getInstance().getCurrentUserInfo();
        TextView payName = findViewById(R.id.selected_pay_man_name_text);
        payName.setText(userInfo != null ? userInfo.getUserName() : "");
        String idNumber = userInfo != null ? userInfo.getIdNumber() : "";
        // Same six-plus-eight-plus-four masking as in initViews. The ID text is set only for IDs
        // of 15 or more characters.
        if (!TextUtils.isEmpty(idNumber) && idNumber.length() >= 15) {
            idNumber = idNumber.substring(0, 6) + "********" + idNumber.substring(idNumber.length() - 4, idNumber.length());
            TextView payManIdText = findViewById(R.id.selected_pay_man_id_text);
            payManIdText.setText(idNumber);
        }

        categoryContainer.setVisibility(View.VISIBLE);
        confirmContainer.setVisibility(View.VISIBLE);
        ArrayMap<String, Object> params = new ArrayMap<>();
        PayInsuranceType type = new PayInsuranceType();
        type.setInsuranceType(selectedInsuranceType);
        payPresenter.loadPayCategory(type, params);
        
        // Cleared so that later view rebuilds do not bring back the self option.
        showSelf = false;
    }
}
