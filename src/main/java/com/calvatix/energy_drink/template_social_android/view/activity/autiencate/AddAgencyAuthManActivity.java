/*
 * Lets the user add a person to be authenticated under one of three pension types, chosen by tab,
 * by entering a social-security or enterprise number and, where shown, a name. The tab listener
 * stores the type code in insuranceType and reruns setupViews, which adjusts the form for that
 * code. The add button checks the fields, looks up a route URL for the user's saved location and
 * the current type, and passes it to the presenter. The presenter calls back through the
 * IAgencyMemberView methods: showLoading reports success and closes the screen, and showMessage
 * offers a reason page whose OK result retries the add.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.autiencate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draravan.customkeyboard.KeyboardIdentity;
import com.draravan.customkeyboard.KeyboardUtils;
import com.calvatix.energy_drink.template_social_android.AppConfig;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.database.dao.FavoriteLocationDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.dao.RouteDaoUtil;
import com.calvatix.energy_drink.template_social_android.database.entity.FavoriteLocation;
import com.calvatix.energy_drink.template_social_android.database.entity.RouteEntity;
import com.calvatix.energy_drink.template_social_android.presenter.AgencyMemberPresenter;
import com.calvatix.energy_drink.template_social_android.util.OthersUtils;
import com.calvatix.energy_drink.template_social_android.view.IAgencyMemberView;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.user.SimpleWebActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the IAgencyMemberView for AgencyMemberPresenter, which is created with this activity and
 * reads the form through the getter overrides below.
 */
public class AddAgencyAuthManActivity extends BaseActivity implements IAgencyMemberView {

    TextInputLayout socialNumberLayout;
    TextInputLayout nameLayout;

    RouteDaoUtil routeDao;
    FavoriteLocationDaoUtil favoriteLocationDao;

    AgencyMemberPresenter presenter;
    /**
     * Holds the type code "0", "1" or "3" set by the tabs. It decides which fields are visible, is
     * the type filter in the route lookups, and is returned by getMemberId.
     */
    String insuranceType = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_auth_man);

        this.routeDao = new RouteDaoUtil(this);
        this.favoriteLocationDao = new FavoriteLocationDaoUtil(this);
        this.presenter = new AgencyMemberPresenter(this);

        initTitleBar("添加认证人员", true , false);
        setBackClickListener(v -> finish());

        // The tabs are built first. setupViews is then called directly so the form starts
        // configured for the default type "0" before any tab changes.
        setupTabs();
        this.setupViews();
    }

    /**
     * 设置反馈入口、输入框、软键盘和添加按钮，并按认证类型调整输入项
     */
    private void setupViews() {
        // The extra tells the customer-service screen which page the user came from.
        findViewById(R.id.action_feedback).setOnClickListener(v -> {
            this.startActivity(new Intent(this, CustomerServiceActivity.class).putExtra("enterPage", AppConfig.APP_PAGE.AUTHENTICATE_ADD_MEMBER.getValue()));
        });

        socialNumberLayout = (TextInputLayout) findViewById(R.id.add_auth_social_number);
        nameLayout = (TextInputLayout) findViewById(R.id.add_auth_name);

        Button addButton = (Button) findViewById(R.id.action_add_agency);

        // 添加软键盘
        KeyboardIdentity keyboardIdentity = new KeyboardIdentity(this);
        // Each call builds a new KeyboardIdentity and attaches it to the number field, so a rerun
        // from a tab change replaces the previous one.
        KeyboardUtils.a(keyboardIdentity, this.socialNumberLayout.getEditText());
        // On focus, the system keyboard is hidden and keyboardIdentity takes over, with its b flag
        // choosing which of its calls runs. On loss of focus it is dismissed through c().
        socialNumberLayout.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                keyboardIdentity.c();
            } else {
                OthersUtils.hideSoftKeyboard(this);
                if (keyboardIdentity.b) {
                    keyboardIdentity.b();
                } else {
                    keyboardIdentity.a((EditText)v);
                }
            }
        });

        // The number is checked first, and the name only while its layout is VISIBLE, so types "1"
        // and "3" pass with an empty name. Each branch clears errors that no longer apply.
        addButton.setOnClickListener(v -> {
            if ( TextUtils.isEmpty( socialNumberLayout.getEditText().getText() ) ) {
                this.socialNumberLayout.setError("社会保障号码不能为空");
            } else if ( nameLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty( nameLayout.getEditText().getText() ) ) {
                this.socialNumberLayout.setError(null);
                this.nameLayout.setError("姓名不能为空");
            } else {
                this.socialNumberLayout.setError(null);
                this.nameLayout.setError(null);

                // The route comes from the user's stored location and the current type, with "1"
                // as the last filter. The first match's URL is used, and null is passed to
                // addMember when there is no match.
                FavoriteLocation userFavoriteLocation = this.favoriteLocationDao.findByUserId(AppSingleton.getInstance().getUserInfo().getUserId());
                List<RouteEntity> routes = this.routeDao.findRoutes(userFavoriteLocation.getProvince(), userFavoriteLocation.getCity(), userFavoriteLocation.getCounty(), this.insuranceType, "1");
                String routeUrl = null;
                if (!routes.isEmpty()) {
                    routeUrl = routes.get(0).getRouteUrl();
                }
                this.presenter.addMember(routeUrl);
            }
        });

        // Type "1" or "3" hides the name and asks for an enterprise staff number. Type "0" shows
        // both fields with the social-security hint. Resetting both layouts here matters because
        // setupViews reruns on every tab change.
        if ( insuranceType.equals("3") || insuranceType.equals("1") ) {
            this.nameLayout.setVisibility(View.GONE);
            socialNumberLayout.setHint("请输入企业职工号");
        } else if ( insuranceType.equals("2")) {
            nameLayout.setVisibility(View.GONE);
        } else {
            nameLayout.setVisibility(View.VISIBLE);
            socialNumberLayout.setVisibility(View.VISIBLE);
            socialNumberLayout.setHint("请输入社会保障号码");
        }

        // The hint naming the allowed county is set only when the singleton's location has a
        // non-empty province, city and county. Otherwise the layout's own text stays.
        if (AppSingleton.getInstance().getFavoriteLocation() != null
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getProvince())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCity())
                && !TextUtils.isEmpty(AppSingleton.getInstance().getFavoriteLocation().getCounty())) {
            ((TextView) this.findViewById(R.id.add_agency_member_tip)).setText("提示：只能添加参保地为【"+AppSingleton.getInstance().getFavoriteLocation().getCounty()+"】的认证人");
        }
    }

    private void setupTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.insurance_type_tab);
        String cityInsuranceName = "城乡居民养老认证";
        String flexibileInsruanceName = "灵活就业养老认证";
        String enterpriseInsuranceName = "企业职工养老认证";
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText(cityInsuranceName));
        tabLayout.addTab(tabLayout.newTab().setText(flexibileInsruanceName));
        tabLayout.addTab(tabLayout.newTab().setText(enterpriseInsuranceName));
        // Tabs are matched by their label text. For example, selecting the enterprise tab sets
        // "3", and an unmatched label keeps the previous code.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().toString().equals(cityInsuranceName)) {
                    insuranceType = "0";
                } else if (tab.getText().toString().equals(flexibileInsruanceName)) {
                    insuranceType = "1";
                } else if (tab.getText().toString().equals(enterpriseInsuranceName)) {
                    insuranceType = "3";
                }
                // Rebuilds the form for the new type. This re-registers the click and focus
                // listeners, which replace the earlier ones.
                AddAgencyAuthManActivity.this.setupViews();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public String getSearchKeyword() {
        // Returns the constant "1" for the presenter's search keyword.
        return "1";
    }

    @Override
    public void showMembers(ArrayList<AgencyMember> members, Boolean result) {

    }

    /**
     * Treated here as the success callback: it shows a toast built from getMemberPhone, which is
     * the name field's text, and closes the screen.
     */
    @Override
    public void showLoading() {
        Toast.makeText(this, this.getMemberPhone() + " 添加成功", Toast.LENGTH_SHORT).show();
        this.finish();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showRoutes(ArrayList<RouteEntity> routes) {

    }

    /**
     * The positive button opens the reason page at detailUrl. It uses request code 1566 so that
     * onActivityResult can retry the add when that page returns OK.
     */
    @Override
    public void showMessage(String message, final String detailUrl) {
        AppDialog.createTwoButtonDialog(this, message, "查看可能原因", "取消", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View view) {
                dialog.dismiss();
                AddAgencyAuthManActivity.this.startActivityForResult(new Intent(AddAgencyAuthManActivity.this, SimpleWebActivity.class).putExtra("detailUrl", detailUrl), 1566);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Repeats the button's route lookup and addMember call. The form input is unchanged, so
        // the same member is submitted again.
        if (requestCode == 1566 && resultCode == RESULT_OK) {
            FavoriteLocation userFavoriteLocation = this.favoriteLocationDao.findByUserId(AppSingleton.getInstance().getUserInfo().getUserId());
            List<RouteEntity> routes = this.routeDao.findRoutes(userFavoriteLocation.getProvince(), userFavoriteLocation.getCity(), userFavoriteLocation.getCounty(), this.insuranceType, "1");
            String routeUrl = null;
            if (!routes.isEmpty()) {
                routeUrl = routes.get(0).getRouteUrl();
            }
            this.presenter.addMember(routeUrl);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showToast(String message) {
        // Shows the message in a one-button dialog, and both buttons only dismiss it.
        AppDialog.createSingleButtonDialog(this, message, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public String getMemberId() {
        // Returns the type code rather than any identifier entered by the user.
        return this.insuranceType;
    }

    @Override
    public String getMemberName() {
        // Returns the trimmed number field text, or "" when the field is empty.
        return TextUtils.isEmpty(this.socialNumberLayout.getEditText().getText()) ? "" : this.socialNumberLayout.getEditText().getText().toString().trim();
    }

    @Override
    public String getMemberPhone() {
        // Returns the trimmed name field text, or "" when the field is empty.
        return TextUtils.isEmpty(this.nameLayout.getEditText().getText()) ? "" : this.nameLayout.getEditText().getText().toString().trim();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
