/*
 * Shows the chosen person to be authenticated, loads their authentication period, and lets the
 * user switch the person or move on to the authentication step. The person arrives in the
 * "agencyMember" extra, or from ChangePayManActivity through a result with code 802. Each arrival
 * clears the period text and asks the presenter for the period again. The presenter returns it
 * through showAuthCycle, which stores it. The action button proceeds only once both the person and
 * the period are present, and RetiredAuthInfoActivity then receives both.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.autiencate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.bean.AgencyMember;
import com.calvatix.energy_drink.template_social_android.bean.AuthCycle;
import com.calvatix.energy_drink.template_social_android.presenter.AuthPresenter;
import com.calvatix.energy_drink.template_social_android.view.IAuthView;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.main.MainActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.pay.ChangePayManActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;

import java.io.File;

/**
 * 步骤一：确认/修改认证人，所选认证人信息
 */

public class AuthFirstStepActivity extends BaseActivity implements IAuthView {

    /**
     * These views are bound by ButterKnife in onCreate, so they are null until bind runs.
     */
    @Nullable @BindView(R.id.selected_auth_man_name_text) TextView selectedAuthManNameText;
    @Nullable @BindView(R.id.selected_auth_man_id_text) TextView selectedAuthManIdText;
    @Nullable @BindView(R.id.change_auth_man) TextView changeAuthMan;
    @Nullable @BindView(R.id.confirm_auth_info_container) CardView confirmAuthInfoContainer;
    @Nullable @BindView(R.id.confirm_auth_name) TextView confirmAuthName;
    @Nullable @BindView(R.id.auth_time_text)
    TextView authTimeText;
    @Nullable @BindView(R.id.auth_month_text)
    TextView authMonthText;
    /**
     * Built at field initialisation with this activity as its view, before onCreate runs.
     */
    private AuthPresenter presenter = new AuthPresenter(this);
    private AgencyMember selectedAgencyMember;
    /**
     * Stays null until showAuthCycle runs. While null, onResume skips reloading and the action
     * button only offers a retry.
     */
    private AuthCycle authCycle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_auth_first_step );

        ButterKnife.bind(this);

        initTitleBar("帮人认证", true , false);
        setBackClickListener(v -> finish());
        showHomeButton(true);
        // The home button clears the task and starts MainActivity as its new root.
        setHomeClickListener(v -> startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));

        changeAuthMan.setText("修改认证人");
        this.selectedAgencyMember = (AgencyMember) getIntent().getSerializableExtra("agencyMember");
        if (selectedAgencyMember != null) {
            this.selectedAuthManNameText.setText(this.selectedAgencyMember.getUserName());
            String identifyNumber = selectedAgencyMember.getIdNumber();
            // Clears the old period text before the reload, so a stale period is not shown while
            // the new one loads.
            authTimeText.setText(null);
            authMonthText.setText(null);
            presenter.loadAuthCycle();

            selectedAuthManIdText.setText(identifyNumber);
            selectedAuthManIdText.setVisibility(View.VISIBLE);

            confirmAuthInfoContainer.setVisibility(View.VISIBLE);
            confirmAuthName.setText(selectedAgencyMember.getUserName());
        } else {
            // Without a person the screen cannot work, so confirming the dialog closes it.
            AppDialog.createSingleButtonDialog(this, "选取认证人出错，请重新选择", "返回", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                    AuthFirstStepActivity.this.finish();
                }

                @Override
                public void onNegativeClick(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after a period has arrived once. The first resume therefore does not repeat
        // the load that onCreate already started.
        if (selectedAgencyMember != null && authCycle != null) {
            presenter.loadAuthCycle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with result 802 is accepted. data is read without a null check, so the
        // sender must include "agencyMember".
        if (resultCode == 802) {
            changeAuthMan.setText("修改认证人");
            this.selectedAgencyMember = (AgencyMember) data.getSerializableExtra("agencyMember");
            this.selectedAuthManNameText.setText(this.selectedAgencyMember.getUserName());
            String identifyNumber = selectedAgencyMember.getIdNumber();
            authTimeText.setText(null);
            authMonthText.setText(null);
            presenter.loadAuthCycle();

            selectedAuthManIdText.setText(identifyNumber);
            selectedAuthManIdText.setVisibility(View.VISIBLE);

            confirmAuthInfoContainer.setVisibility(View.VISIBLE);
            confirmAuthName.setText(selectedAgencyMember.getUserName());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showAuthCycle(AuthCycle authCycle) {
        // Stores the period first, which is what allows the action button to go on to the next
        // step.
        this.authCycle = authCycle;
        String cycle = authCycle.getCycle();
        // Cycle "月" shows the month hint and month text, and "年" hides the hint. Any other value
        // leaves both as they were and shows the start and end times.
        if (cycle.equals("月")) {
            this.findViewById(R.id.month_hint).setVisibility(View.VISIBLE);
            authTimeText.setText(authCycle.getAuthYear()+"年"+authCycle.getAuthMonth()+"月");
            authMonthText.setText(authCycle.getAuthMonth()+"月份");
        } else if (cycle.equals("年")) {
            this.findViewById(R.id.month_hint).setVisibility(View.GONE);
            authTimeText.setText(authCycle.getAuthYear()+"年");
        } else {
            authTimeText.setText(authCycle.getStartTime()+"至"+authCycle.getEndTime());
        }
    }

    @Override
    public int getAuthType() {
        // Reads the "helpType" extra, with 0 as the default when the extra is missing.
        return getIntent().getIntExtra("helpType", 0);
    }

    @Override
    public void setAuthType(int authType) {

    }

    @OnClick({R.id.change_auth_man, R.id.action_auth_social})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.change_auth_man:
                // Opens the reselection screen, and its 802 result is handled in onActivityResult.
                this.startActivityForResult(new Intent(this, ChangePayManActivity.class).putExtra("insuranceType", "0").putExtra("agencyType", "1").putExtra("isReselect", "1"), 0x29a);
                break;

            case R.id.action_auth_social:

                // Three cases: with no person, the dialog can close the screen. With no period
                // yet, the dialog offers a reload. With both, the next step starts.
                if (this.selectedAgencyMember == null) {
                    AppDialog.createSingleButtonDialog(this, "请先选择认证人", "知道了", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            AuthFirstStepActivity.this.finish();
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                } else if (this.authCycle == null) {

                    AppDialog.createTwoButtonDialog(this, "正在获取代办人信息，请稍候...", "重新获取", "知道了", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                            // Retry requests the period again, and showAuthCycle stores it when it
                            // arrives.
                            AuthFirstStepActivity.this.presenter.loadAuthCycle();
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // Passes the person and the period on, with helpType fixed at 1 regardless of
                    // this screen's own helpType.
                    Intent intent = new Intent(this, RetiredAuthInfoActivity.class);
                    intent.putExtra("title", "退休认证");
                    intent.putExtra("agencyMember", this.selectedAgencyMember);
                    intent.putExtra("authCycle", this.authCycle);
                    intent.putExtra("helpType", 1);
                    this.startActivity(intent);
                }

                break;
        }
    }

    @Override
    public String getPhotoPath() {
        // Gives the selected person's user id as a string, or null when no person is selected.
        return this.selectedAgencyMember == null ? null : String.valueOf(selectedAgencyMember.getUserId());
    }


    @Nullable
    @Override
    public File getPhotoFile() {
        // Always returns null, because this step takes no photo.
        return null;
    }

    @Override
    public void setPhotoPath(String photoPath) {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
