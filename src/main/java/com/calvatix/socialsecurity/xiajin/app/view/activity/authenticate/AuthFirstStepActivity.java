/*
 * First step of authenticating on someone else's behalf. It reads the selected AgentMember from
 * the intent, shows the member's name and ID, and asks AuthPresenter for the authentication
 * period, which arrives through showAuthTime. The member can be replaced by picking another in
 * ChangePayManActivity, and the result is applied in onActivityResult. authCycle stays null until
 * showAuthTime stores it, and that null is what controls whether onResume queries again and
 * whether the next-step button shows a "still loading" dialog.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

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

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.AuthCycle;
import com.calvatix.socialsecurity.xiajin.app.presenter.AuthPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.IAuthView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.ChangePayManActivity;

import java.io.File;

/**
 * 认证第一步
 */

public class AuthFirstStepActivity extends UiBaseActivity implements IAuthView {
    @BindView(R.id.author_time_text)
    @Nullable
    TextView authTimeText;
    @BindView(R.id.author_month_text)
    @Nullable
    TextView authMonthText;

    @BindView(R.id.selected_auth_man_name_text)
    @Nullable
    TextView selectedAuthManNameText;
    @BindView(R.id.selected_auth_man_id_text)
    @Nullable
    TextView selectedAuthManIdText;
    @BindView(R.id.change_auth_man)
    @Nullable
    TextView changeAuthMan;

    @BindView(R.id.card_auth_name)
    @Nullable
    TextView confirmAuthName;

    @BindView(R.id.card_auth_info)
    @Nullable
    CardView confirmAuthInfoContainer;

    private AuthCycle authCycle;
    private AuthPresenter authPresenter;
    private AgentMember agencyMember;

    /**
     * Never changed in this class; every call to queryAuthTime passes true.
     */
    private Boolean isInit = true;

    /**
     * The presenter is created in the constructor, before onCreate, so it exists before any view
     * is bound.
     */
    public AuthFirstStepActivity() {
        this.authPresenter = new AuthPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_step);
        // Must come after setContentView, because ButterKnife looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        initTitle("帮人认证", true, false);
        setHomeAction(view -> finish());
        setCloseActionVisible(true);
        // Together, CLEAR_TASK and NEW_TASK empty the current task and start MainActivity as its
        // only activity.
        setCloseAction(view -> startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        changeAuthMan.setText("修改认证人");
        // Uses the same extra key as the result data read in onActivityResult.
        this.agencyMember = (AgentMember) getIntent().getSerializableExtra("agentMember");
        if (agencyMember != null) {
            selectedAuthManNameText.setText(agencyMember.getUserName());
            String idNumber = agencyMember.getIdNumber();
            // Old period text is cleared so a previous member's values do not stay visible while
            // the new query is pending.
            authTimeText.setText(null);
            authMonthText.setText(null);
            this.authPresenter.queryAuthTime(isInit);
            selectedAuthManIdText.setText(idNumber);
            selectedAuthManIdText.setVisibility(View.VISIBLE);
            confirmAuthInfoContainer.setVisibility(View.VISIBLE);
            confirmAuthName.setText(agencyMember.getUserName());
        } else {
            // The positive button closes the screen, while the negative button only dismisses the
            // dialog and leaves the screen without a member.
            AppDialog.INSTANCE.dialogWithSingleButton(this, "选取认证人出错，请重新选择", "返回", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog, View v) {
                    dialog.dismiss();
                    AuthFirstStepActivity.this.finish();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog, View v) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // authCycle is still null on the first onResume after onCreate, so this avoids repeating
        // the query onCreate has just made; later resumes refresh the period.
        if (agencyMember != null && authCycle != null) {
            authPresenter.queryAuthTime(isInit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, not requestCode, so any child returning ACTIVITY_RESULT_OK
        // must put an AgentMember under "agentMember" in non-null data.
        if (resultCode == AppConfig.ACTIVITY_RESULT_OK) {
            changeAuthMan.setText("修改认证人");
            agencyMember = (AgentMember) data.getSerializableExtra("agentMember");
            selectedAuthManNameText.setText(agencyMember.getUserName());
            String idNumber = agencyMember.getIdNumber();
            authTimeText.setText(null);
            authMonthText.setText(null);
            this.authPresenter.queryAuthTime(isInit);
            selectedAuthManIdText.setText(idNumber);
            selectedAuthManIdText.setVisibility(View.VISIBLE);
            confirmAuthInfoContainer.setVisibility(View.VISIBLE);
            confirmAuthName.setText(agencyMember.getUserName());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showAuthTime(AuthCycle authCycle) {
        this.authCycle = authCycle;
        // A null cycle string would throw here. For cycle "月" with authYear Y and authMonth M, the
        // text becomes "Y年M月" and "M月份". For "年" the month row is hidden. Any other value shows
        // "start至end" and leaves the month row's visibility unchanged.
        String cyCle = authCycle.getCycle();
        if (cyCle.equals("月")) {
            findViewById(R.id.author_month_container).setVisibility(View.VISIBLE);
            authTimeText.setText(authCycle.getAuthYear() + "年" + authCycle.getAuthMonth() + "月");
            authMonthText.setText(authCycle.getAuthMonth() + "月份");
        } else if (cyCle.equals("年")) {
            findViewById(R.id.author_month_container).setVisibility(View.GONE);
            authTimeText.setText(authCycle.getAuthYear() + "年");
        } else {
            authTimeText.setText(authCycle.getStartTime() + "至" + authCycle.getEndTime());
        }
    }

    @Override
    public Context loadThisContext() {
        return this;
    }

    @Override
    public void showTipDialog(String tip) {

    }

    @Override
    @Nullable
    public File loadUploadFile() {
        return null;
    }

    @Override
    public int isAgent() {
        // Returns 0 when the launching intent has no helpType extra.
        return getIntent().getIntExtra("helpType", 0);
    }

    @Override
    @Nullable
    public String loadUserId() {
        // The user id is stringified, and null is returned while no member is selected.
        return agencyMember == null ? null : String.valueOf(agencyMember.getUserId());
    }

    @Override
    public void updateUploadingProgress(int uploadingProgress) {
    }

    @Override
    public void uploadCompleted(String authResult) {
    }

    @OnClick({R.id.change_auth_man, R.id.step_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.change_auth_man:
                // Relaunches the member picker with fixed insurance, agency and reselect flags;
                // the picked member comes back through onActivityResult.
                startActivityForResult(new Intent(this, ChangePayManActivity.class).putExtra("insuranceType", "0").putExtra("agencyType", "1").putExtra("isReselect", "1"), AppConfig.REQUEST_FOR_MEMBER);
                break;
            case R.id.step_next:
                // Member presence is checked before the period; the positive button on this dialog
                // also closes the screen.
                if (agencyMember == null) {
                    AppDialog.INSTANCE.dialogWithSingleButton(this, "请先选择认证人", "知道了", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, View v) {
                            dialog.dismiss();
                            AuthFirstStepActivity.this.finish();
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, View v) {
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }
                // A null authCycle means the period query has not returned yet; the positive
                // button sends the query again.
                if (authCycle == null) {
                    AppDialog.INSTANCE.noTitleDialog(this, "正在获取代办人信息，请稍候...", "重新获取", "知道了", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, View v) {
                            dialog.dismiss();
                            AuthFirstStepActivity.this.authPresenter.queryAuthTime(isInit);
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, View v) {
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }
                break;
        }
    }
}
