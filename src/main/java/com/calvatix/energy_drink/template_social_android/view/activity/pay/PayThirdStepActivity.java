/*
 * Runs the last step of a payment: it reads the insurance type and a skip flag from the launching
 * Intent, finds a service base URL in the local route table, and asks that service whether the
 * payer can pick themselves. Picking self (a tap) or another payer (the result from
 * ChangePayManActivity) reveals the tier grid and confirm area and asks PayPresenter for tiers,
 * which come back through showPayCategories and rebuild the views. confirmPay reads the shown
 * amount, posts the payment to the routed service and opens PayWebActivity with the returned
 * content. With no route it asks the presenter for areas, and showRoutes stores them and calls
 * confirmPay again. The handlers share categories, agencyMember, insuranceType and the amount text
 * views.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.AppConfig;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.adapter.PayCategoryAdapter;
import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;
import com.calvatix.energy_drink.template_social_android.bean.MedicinePayStatus;
import com.calvatix.energy_drink.template_social_android.bean.PayCategory;
import com.calvatix.energy_drink.template_social_android.bean.PayInsuranceCategory;
import com.calvatix.energy_drink.template_social_android.bean.PayStatus;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.dao.RouteDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.entity.FavoriteLocation;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.presenter.PayPresenter;
import com.calvatix.energy_drink.template_social_android.util.AnimationUtil;
import com.calvatix.energy_drink.template_social_android.view.IPayView;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IPayView so the presenter built in the field below can push tiers, routes and
 * messages back into this screen.
 */
public class PayThirdStepActivity extends BaseActivity implements IPayView {

    /**
     * Built with this activity as its view at construction time and released in onDestroy through
     * detachView.
     */
    PayPresenter presenter = new PayPresenter(this);
    /**
     * These four views are looked up in initViews and stay null until its first run; confirmPay
     * reads needPaySumText.
     */
    TextView sumCashInText;
    TextView subsidyAmountText;
    TextView needPaySumText;
    TextView changePayManText;
    @Nullable
    @BindView(R.id.pay_category_container)
    CardView categoryContainer;
    @Nullable
    @BindView(R.id.confirm_pay_container)
    LinearLayout confirmContainer;
    /**
     * The tier list is replaced as a whole in showPayCategories; the adapter is built from
     * whichever list is current when initViews runs, so a new list needs another initViews call.
     */
    ArrayList<PayCategory> categories = new ArrayList<>();
    /**
     * Set only by result code 802; when non-null, confirmPay sends its user id as agentUserId.
     */
    private AgencyMember agencyMember;
    private RouteDaoUtil routeDao;
    private FavoriteLocationDaoUtil favoriteLocationDao;
    /**
     * Comes from the "selectedInsuranceType" extra and is passed to Integer.parseInt in several
     * places, so it must hold a numeric string.
     */
    String insuranceType;
    /**
     * Read from the "isSkip" extra, false when absent.
     */
    private boolean skipSelfCheck;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind and before any findViewById in initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_third_step);
        ButterKnife.bind(this);
        // Both DAOs must exist before queryPayStatus runs below.
        routeDao = new RouteDaoUtil(this);
        favoriteLocationDao = new FavoriteLocationDaoUtil(this);
        insuranceType = getIntent().getStringExtra("selectedInsuranceType");
        skipSelfCheck = getIntent().getBooleanExtra("isSkip", false);
        initActionBar("缴费", true, false);
        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initViews hides select_self_container first, so the queryPayStatus callbacks that show
        // it must come after.
        initViews();
        queryPayStatus();
        TextView pageTitle = (TextView) findViewById(R.id.third_step_title);
        // The title is the AppConfig.insuranceTypes entry at the parsed type index, followed by
        // the county in parentheses only when province, city and county are all set; e.g. type "2"
        // with county X gives entry 2 followed by "(X)".
        if (AppSingleton.getInstance().getFavoriteLocation() != null
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
            // The index comes straight from insuranceType, so the type value must be within the
            // list's size.
            pageTitle.setText(AppConfig.insuranceTypes.get(Integer.parseInt(insuranceType))
                    + "(" + AppSingleton.getInstance().getFavoriteLocation().getCounty() + ")");
        } else {
            // Without a full location the parentheses are left empty.
            pageTitle.setText(AppConfig.insuranceTypes.get(Integer.parseInt(insuranceType)) + "()");
        }
    }

    /**
     * Looks up the route for the stored location and type and decides whether the self-select
     * option appears; when no usable route exists it returns before sending anything, leaving the
     * option hidden.
     */
    private void queryPayStatus() {
        // The route is chosen from this database row, while the request parameters below use the
        // location cached in AppSingleton.
        FavoriteLocation favoriteLocation = favoriteLocationDao.queryByUserId(AppSingleton.getInstance().getUserInfo().getUserId());
        List<RouteEntity> routeInfo = routeDao.queryRoutes(
                favoriteLocation.getProvince(),
                favoriteLocation.getCity(),
                favoriteLocation.getCounty(),
                insuranceType, "0");
        LogUtility.d("routeInfo:" + routeInfo.size());
        // The first matching route wins; an empty list or a blank URL both count as no route.
        String baseUrl = !routeInfo.isEmpty() ? routeInfo.get(0).getRouteUrl() : null;
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        // Type "2" checks status on the medicine endpoint; every other type uses the general pay
        // status endpoint.
        if (insuranceType.equals("2")) {
            ArrayMap<String, Object> params = new ArrayMap<>();
            params.put("idNumberEnc", AppSingleton.getInstance().getUserInfo().getIdNumberEnc());
            params.put("userName", AppSingleton.getInstance().getUserInfo().getUserName());
            // Location fields are sent only when all three are non-empty; otherwise the request
            // carries just the encrypted ID and the user name.
            if (AppSingleton.getInstance().getFavoriteLocation() != null
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
                params.put("province", AppSingleton.getInstance().getFavoriteLocation().getProvince());
                params.put("city", AppSingleton.getInstance().getFavoriteLocation().getCity());
                params.put("county", AppSingleton.getInstance().getFavoriteLocation().getCounty());
            }
            RetrofitEngine.subscribeWithThreads(
                    RetrofitEngine.getInstance().getApiService(baseUrl).loadMedicinePayStatus(AppSingleton.getInstance().getUserName(), params),
                    new HttpObserver(PayThirdStepActivity.this, new HttpDataListener() {
                        @Override
                        public void onData(Object o) {
                            ResponseEntity responseEntity = (ResponseEntity) o;
                            // The self option is shown only for result code 0 with a non-empty
                            // status string.
                            if (responseEntity.getResultCode() == 0
                                    && !TextUtils.isEmpty(((MedicinePayStatus) responseEntity.getData()).getPayStatus())) {
                                findViewById(R.id.select_self_container).setVisibility(View.VISIBLE);
                            }
                        }
                    })
            );
        } else {
            ArrayMap<String, Object> params2 = new ArrayMap<>();
            params2.put("idNumberEnc", AppSingleton.getInstance().getUserInfo().getIdNumberEnc());
            params2.put("userName", AppSingleton.getInstance().getUserInfo().getUserName());
            if (AppSingleton.getInstance().getFavoriteLocation() != null
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity())
                    && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
                params2.put("province", AppSingleton.getInstance().getFavoriteLocation().getProvince());
                params2.put("city", AppSingleton.getInstance().getFavoriteLocation().getCity());
                params2.put("county", AppSingleton.getInstance().getFavoriteLocation().getCounty());
            }

            RetrofitEngine.subscribeWithThreads(
                    RetrofitEngine.getInstance().getApiService(baseUrl).loadPayStatus(AppSingleton.getInstance().getUserName(), params2),
                    new HttpObserver(PayThirdStepActivity.this, new HttpDataListener() {
                        @Override
                        public void onData(Object o) {
                            ResponseEntity responseEntity = (ResponseEntity) o;
                            // Here the self option needs result code 0 and a user level of exactly
                            // "0".
                            if (responseEntity.getResultCode() == 0
                                    && ((PayStatus) responseEntity.getData()).getUserLevel().equals("0")) {
                                findViewById(R.id.select_self_container).setVisibility(View.VISIBLE);
                            }
                        }
                    })
            );
        }
    }

    /**
     * Runs on create, on result code 10012 and after every non-empty tier load; each run hides the
     * self option again, re-attaches the click handlers and builds a new adapter over the current
     * categories.
     */
    private void initViews() {
        TextView feeStandardTitle = (TextView) findViewById(R.id.fee_description_title);
        // Types numbered 2 and above get a per-year heading and lose the sub-title, detail and
        // cash-in rows.
        if (Integer.parseInt(insuranceType) >= 2) {
            feeStandardTitle.setText("您的缴费标准（元/年）");
            findViewById(R.id.fee_description_sub_title).setVisibility(View.GONE);
            findViewById(R.id.fee_detail_container).setVisibility(View.GONE);
            findViewById(R.id.cash_in_sum_container).setVisibility(View.GONE);
        }
        sumCashInText = (TextView) findViewById(R.id.sum_cash_in);
        subsidyAmountText = (TextView) findViewById(R.id.subsidy_amount);
        needPaySumText = (TextView) findViewById(R.id.need_pay_sum_text);
        changePayManText = (TextView) findViewById(R.id.change_pay_man_text);
        // Stays hidden until a queryPayStatus callback reveals it.
        findViewById(R.id.select_self_container).setVisibility(View.GONE);
        findViewById(R.id.change_pay_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 666; onActivityResult branches on the result code only, not on this
                // request code.
                startActivityForResult(new Intent(PayThirdStepActivity.this, ChangePayManActivity.class)
                        .putExtra("agencyType", "0")
                        .putExtra("insuranceType", insuranceType), 666);
            }
        });
        ((TextView) findViewById(R.id.current_user_name)).setText(AppSingleton.getInstance().getUserInfo().getUserName() + "（本人）");
        // The full, unmasked ID is written to both fields here; the self-select handler later
        // overwrites the selected field with a masked form.
        String idNumber = AppSingleton.getInstance().getUserInfo().getIdNumber();
        ((TextView) findViewById(R.id.selected_pay_man_id_text)).setText(idNumber);
        ((TextView) findViewById(R.id.current_user_id_number)).setText(idNumber);
        findViewById(R.id.select_self_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                changePayManText.setText("修改缴费人");
                findViewById(R.id.selected_member_container).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.selected_pay_man_name_text)).setText(AppSingleton.getInstance().getUserInfo().getUserName());
                String idNumber = AppSingleton.getInstance().getUserInfo().getIdNumber();
                // mask the middle digits of the ID number
                if (!TextUtils.isEmpty(idNumber) && idNumber.length() >= 15) {
                    String finalId = idNumber.substring(0, 6) + "********" +
                            idNumber.substring(idNumber.length() - 4, idNumber.length());
                    ((TextView) findViewById(R.id.selected_pay_man_id_text)).setText(finalId);
                }
                categoryContainer.setVisibility(View.VISIBLE);
                confirmContainer.setVisibility(View.VISIBLE);
                // A null payer id asks for the signed-in user's own tiers.
                presenter.loadInsuranceProducts(null, insuranceType);
            }
        });
        // Skip mode shows the user as the fixed payer and hides both the self option and the
        // change button; unlike the tap handler, it neither reveals the tier and confirm
        // containers nor loads tiers.
        if (skipSelfCheck) {
            findViewById(R.id.select_self_container).setVisibility(View.GONE);
            findViewById(R.id.change_pay_man).setVisibility(View.GONE);
            findViewById(R.id.selected_member_container).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.selected_pay_man_name_text)).setText(AppSingleton.getInstance().getUserInfo().getUserName());
            String idNumber2 = AppSingleton.getInstance().getUserInfo().getIdNumber();
            if (!TextUtils.isEmpty(idNumber2) && idNumber2.length() >= 15) {
                String finalId = idNumber2.substring(0, 6) + "********" +
                        idNumber2.substring(idNumber2.length() - 4, idNumber2.length());
                ((TextView) findViewById(R.id.selected_pay_man_id_text)).setText(finalId);
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.pay_category_list_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three tiers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(false);
        PayCategoryAdapter adapter = new PayCategoryAdapter(this, categories);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemSelectedListener(new PayCategoryAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Ignores positions beyond the current list, which may have been replaced after
                // the adapter was built.
                if (position >= categories.size()) {
                    return;
                }
                // Each null amount becomes empty text; the pay amount always keeps its currency
                // prefix, which confirmPay strips before parsing.
                sumCashInText.setText(categories.get(position).getNetAmount() == null ? "" :
                        categories.get(position).getNetAmount().toEngineeringString() + "元");
                subsidyAmountText.setText(categories.get(position).getSubsidyAmount() == null ? "" :
                        categories.get(position).getSubsidyAmount().toEngineeringString() + "元");
                needPaySumText.setText("￥" + (categories.get(position).getPayMoney() == null ? "" :
                        categories.get(position).getPayMoney().toEngineeringString()));
            }
        });
        // With no tiers, the amount fields keep whatever text they held; otherwise the first tier
        // is shown by default, matching what the adapter presumably marks as selected.
        if (categories == null || categories.isEmpty()) {
            return;
        }
        sumCashInText.setText(categories.get(0).getNetAmount() == null ? "" :
                categories.get(0).getNetAmount().toEngineeringString() + "元");
        subsidyAmountText.setText(categories.get(0).getSubsidyAmount() == null ? "" :
                categories.get(0).getSubsidyAmount().toEngineeringString() + "元");
        needPaySumText.setText("￥" + (categories.get(0).getPayMoney() == null ? "" :
                categories.get(0).getPayMoney().toEngineeringString()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 10012 only rebuilds the views; super runs after either branch.
        if (resultCode == 10012) {
            initViews();
        } else if (resultCode == 802) {
            // Result code 802 must carry a serializable "agencyMember" extra in data.
            agencyMember = (AgencyMember) data.getSerializableExtra("agencyMember");
            findViewById(R.id.select_self_container).setVisibility(View.GONE);
            changePayManText.setText("修改缴费人");
            findViewById(R.id.selected_member_container).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.selected_pay_man_name_text)).setText(agencyMember.getUserName());
            ((TextView) findViewById(R.id.selected_pay_man_id_text)).setText(agencyMember.getIdNumber());
            categoryContainer.setVisibility(View.VISIBLE);
            confirmContainer.setVisibility(View.VISIBLE);
            // Loads tiers for the chosen member instead of the signed-in user.
            presenter.loadInsuranceProducts(agencyMember.getUserId(), insuranceType);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.confirm_pay)
    void confirmPay() {
        // Both the selected name and ID must be on screen; otherwise a message is shown and
        // nothing is sent.
        if (TextUtils.isEmpty(((TextView) findViewById(R.id.selected_pay_man_name_text)).getText()) ||
                TextUtils.isEmpty(((TextView) findViewById(R.id.selected_pay_man_id_text)).getText())) {
            showToast("请先选择缴费人");
            return;
        }
        if (TextUtils.isEmpty(needPaySumText.getText())) {
            showToast("请先选择缴费档次");
            return;
        }
        // The amount is taken from the screen text: "￥180.50" becomes 180.5 after stripping the
        // sign and parsing as a double. Text that is not a number throws NumberFormatException
        // here.
        BigDecimal payMoney = BigDecimal.valueOf(Double.valueOf(needPaySumText.getText().toString().replace("￥", "")));
        ArrayMap<String, Object> paramForPayMap = new ArrayMap<>();
        paramForPayMap.put("payMoney", payMoney);
        paramForPayMap.put("insuranceType", insuranceType);
        // agentUserId is added only when paying for another member.
        if (agencyMember != null) {
            paramForPayMap.put("agentUserId", agencyMember.getUserId());
        }

        // Device fields are added only when a device token exists; the version is a fixed prefix
        // plus the app's versionName, and if the package lookup fails the stack trace is printed
        // and deviceVersion is left out.
        if (AppSingleton.getInstance().getDeviceToken() != null) {
            paramForPayMap.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
            paramForPayMap.put("deviceType", "Android");
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                paramForPayMap.put("deviceVersion", "Xiajin-" + packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        FavoriteLocation favoriteLocation = favoriteLocationDao.queryByUserId(AppSingleton.getInstance().getUserInfo().getUserId());
        List<RouteEntity> routeInfo = routeDao.queryRoutes(
                favoriteLocation.getProvince(),
                favoriteLocation.getCity(),
                favoriteLocation.getCounty(),
                insuranceType, "0");
        LogUtility.d("routeInfo:" + routeInfo.size());
        String baseUrl = !routeInfo.isEmpty() ? routeInfo.get(0).getRouteUrl() : null;
        // With no route, the presenter is asked for user areas; when routes arrive, showRoutes
        // stores them and calls this method again.
        if (TextUtils.isEmpty(baseUrl)) {
            presenter.loadUserAreas();
        } else {
            // Threading is set here by hand: the request runs on the io scheduler and results are
            // handled on the main thread.
            RetrofitEngine.getInstance().getApiService(routeInfo.get(0).getRouteUrl()).pay(AppSingleton.getInstance().getUserName(), paramForPayMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver(PayThirdStepActivity.this, new HttpDataListener() {
                        @Override
                        public void onData(Object o) {
                            ResponseEntity<String> responseEntity = (ResponseEntity<String>) o;
                            // Code 0 with non-null data opens PayWebActivity, passing the data as
                            // "payContent"; code 0 with null data does nothing, and any other code
                            // shows the API error message in a dialog.
                            if (responseEntity.getResultCode() == 0) {
                                try {
                                    if (responseEntity.getData() != null) {
                                        Log.d("confirmPay", "confirmPay: " + responseEntity.getData());
                                        startActivity(new Intent(PayThirdStepActivity.this, PayWebActivity.class)
                                                .putExtra("payContent", responseEntity.getData()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showToast(ApiException.getApiExceptionMessage(responseEntity));
                            }
                        }
                    }));
        }
    }

    /**
     * Returns this activity so the presenter has a Context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Left empty: this screen does not display insurance categories.
     */
    @Override
    public void showInsuranceCategories(ArrayList<PayInsuranceCategory> data) {

    }


    /**
     * Stores the new list even when it is empty; only a non-empty list triggers initViews,
     * otherwise a message dialog is shown.
     */
    @Override
    public void showPayCategories(String payManId, ArrayList<PayCategory> categories) {
        this.categories = categories;
        if (!categories.isEmpty()) {
            initViews();
        } else {
            showToast("未查询到该用户的缴费档次");
        }
    }

    @Override
    protected void onDestroy() {
        // detachView releases the link to this view that the presenter was created with.
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * The received routes are saved and the table is read again for the current
     * location and type. An empty result shows a "service not opened" dialog with no further
     * retry; otherwise payment is submitted again.
     */
    @Override
    public void showRoutes(ArrayList<RouteEntity> routes) {
        // Logs the table's contents before the new routes are inserted.
        LogUtility.w("delete routes info" + routeDao.getAllRoutes());
        routeDao.insertRoutes(routes);
        FavoriteLocation favoriteLocation = favoriteLocationDao.queryByUserId(AppSingleton.getInstance().getUserInfo().getUserId());
        List<RouteEntity> routeInfo = routeDao.queryRoutes(
                favoriteLocation.getProvince(),
                favoriteLocation.getCity(),
                favoriteLocation.getCounty(),
                insuranceType, "0");
        // Uses the same first-match rule as queryPayStatus and confirmPay.
        String baseUrl = !routeInfo.isEmpty() ? routeInfo.get(0).getRouteUrl() : null;
        if (TextUtils.isEmpty(baseUrl)) {
            // Either button only dismisses the dialog; nothing is retried.
            AppDialog.create(this, "该地区服务尚未开通", "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog, View v) {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick(DialogInterface dialog, View v) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            // A route now exists, so the payment is submitted again from the start, including the
            // payer and amount checks.
            confirmPay();
        }
    }

    /**
     * The insurance type string serves as the keyword the presenter asks for.
     */
    @Override
    public String getPayKeyword() {
        return insuranceType;
    }

    /**
     * Returns the same activity instance as getContext.
     */
    @Override
    public Context getContext2() {
        return PayThirdStepActivity.this;
    }

    /**
     * Left empty: payment results are handled through PayWebActivity instead.
     */
    @Override
    public void showPayResult(Long orderNo, Integer isFree) {

    }

    /**
     * Messages appear as a modal dialog rather than a toast; only the positive button dismisses
     * it, and the negative handler does nothing.
     */
    @Override
    public void showToast(String message) {
        AppDialog.create(this, message, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View v) {
            }
        }).show();
    }
}
