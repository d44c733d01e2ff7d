/*
 * Collects a name and an ID number for a new paying member and submits them through
 * AgencyMemberPresenter. The add button checks the fields and then calls doAddMember. The values
 * are offered to the presenter through the gain methods of IAgencyMemberView, and the two intent
 * extras are read in onCreate before any click can happen. Results come back as showAddSuccess,
 * which toasts and closes, as showError, or as showNotFound, whose help page can start a retry
 * through onActivityResult. The list, tab and delete callbacks of the interface are left empty.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PayInsuranceCategory;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.presenter.AgencyMemberPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.IAgencyMemberView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;

import java.util.ArrayList;

/**
 * 添加缴费人员: adds a person the user pays premiums for. Extras "insuranceType" (the insurance being paid) and
 * "agencyType" ("0", paying); the presenter sends both with the name and ID number.
 */
public class AddAgencyPayManActivity extends UiBaseActivity implements IAgencyMemberView {
    private AgencyMemberPresenter agencyMemberPresenter;
    private String insuranceType;
    private String agencyType;
    /**
     * Marks the return from the help page so that onActivityResult can recognise it.
     */
    private static final int WEB_REQUEST_CODE = 1566;

    private TextInputEditText userNameEdit;
    private TextInputEditText idCardEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_auth_man);
        // Either extra is null if the caller leaves it out. Both are handed on unchanged by
        // gainInsuranceType and gainAgencyType.
        insuranceType = getIntent().getStringExtra("insuranceType");
        agencyType = getIntent().getStringExtra("agencyType");
        agencyMemberPresenter = new AgencyMemberPresenter(this);
        initTitle("添加缴费人员", true, false);
        setHomeAction(v -> finish());
        initViews();
    }

    private void initViews() {
        findViewById(R.id.action_feedback).setOnClickListener(view ->
                startActivity(new Intent(AddAgencyPayManActivity.this, CustomerServiceActivity.class).putExtra("enterPage", AppConfig.APP_PAGE.PAY_ADD_MEMBER.getValue())));
        userNameEdit = findViewById(R.id.user_name_edit);
        idCardEdit = findViewById(R.id.id_card_edit);
        Button doAddAgencyBtn = findViewById(R.id.action_add_agency);
        doAddAgencyBtn.setOnClickListener(v -> {
            // The checks run in this order: ID empty, ID format, name empty. The first failure
            // shows its toast and stops, so with both fields empty only the ID message appears.
            if (TextUtils.isEmpty(idCardEdit.getText().toString())) {
                Toast.makeText(AddAgencyPayManActivity.this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!OthersUtils.isIdNumber(idCardEdit.getText().toString())) {
                Toast.makeText(AddAgencyPayManActivity.this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(userNameEdit.getText().toString())) {
                Toast.makeText(AddAgencyPayManActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only when all three checks pass.
            agencyMemberPresenter.doAddMember("");
        });
        idCardEdit.setHint("请输入身份证号码");
        // The tip is rewritten only when province, city and county are all non-empty. Otherwise
        // the layout's own text stays. Only the county appears in the message.
        if (AppSingleton.getInstance().getSelectedLocation() != null &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince()) &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity()) &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
            TextView tip = this.findViewById(R.id.add_agency_member_tip);
            tip.setText("提示：只能添加参保地为【" + AppSingleton.getInstance().getSelectedLocation().getCounty() + "】的缴费人");
        }
    }

    @Override
    public String gainAgencyType() {
        return agencyType;
    }

    @Override
    public String gainInsuranceType() {
        return insuranceType;
    }

    @Override
    public String gainAddMemberIdNumber() {
        // Returns "" for an empty field and the trimmed text otherwise. For example, "  abc "
        // becomes "abc".
        return TextUtils.isEmpty(idCardEdit.getText().toString()) ? "" : idCardEdit.getText().toString().trim();
    }

    @Override
    public String gainAddMemberName() {
        return TextUtils.isEmpty(userNameEdit.getText().toString()) ? "" : userNameEdit.getText().toString().trim();
    }

    @Nullable
    @Override
    public String gainQueryName() {
        // This screen has no name query.
        return null;
    }

    @Override
    public void showAddSuccess() {
        // The name is read again from the field at the moment of success.
        Toast.makeText(this, gainAddMemberName() + " 添加成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public Context loadThisContext() {
        return AddAgencyPayManActivity.this;
    }

    @Override
    public void showError(String error) {
        // Skips the dialog while the activity is finishing, because its window is going away.
        if (isFinishing()) {
            return;
        }
        AppDialog.INSTANCE.dialogWithSingleButton(this, error, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * "查看可能原因" opens skipUrl; coming back from it with RESULT_OK retries the add.
     */
    @Override
    public void showNotFound(String error, String skipUrl) {
        AppDialog.INSTANCE.noTitleDialog(this, error, "查看可能原因", "取消", new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
                // The result comes back through onActivityResult, tagged with WEB_REQUEST_CODE.
                startActivityForResult(new Intent(AddAgencyPayManActivity.this, SimpleWebActivity.class).putExtra("detailUrl", skipUrl), WEB_REQUEST_CODE);
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code together with RESULT_OK retries. The retry uses the current field
        // contents and does not run the button's checks again.
        if (requestCode == WEB_REQUEST_CODE && resultCode == RESULT_OK) {
            agencyMemberPresenter.doAddMember("");
        }
        // Every result is still passed on to the base class after the check.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showMemberList(ArrayList<AgentMember> agencyMembers, Boolean hasNext) {
    }

    @Override
    public void showInsuranceTab(ArrayList<PayInsuranceCategory> insuranceCategories) {
    }

    @Override
    public void showDeleteSuccess() {
    }
}
