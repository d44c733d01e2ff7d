/*
 * Form for adding a person to be authenticated on someone else's behalf. Tapping the add button
 * validates the ID number and name, then calls AgencyMemberPresenter.doAddMember. The presenter
 * was built with this activity as its IAgencyMemberView, and the gain* methods provide the trimmed
 * inputs and the fixed type codes. Results come back through showAddSuccess, showError or
 * showNotFound. The last of these can open a help web page for a result, and an OK result from
 * that page repeats the add request with the same fields.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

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
import java.util.List;

/**
 * 添加代办人员
 */
public class AddAgencyAuthManActivity extends UiBaseActivity implements IAgencyMemberView {
    private AgencyMemberPresenter agencyMemberPresenter;
    /**
     * Never reassigned in this class, so gainInsuranceType always returns "0".
     */
    private String insuranceType = "0";
    /**
     * Lets onActivityResult tell the help web page's result apart from other results.
     */
    private static final int WEB_REQUEST_CODE = 1566;

    private TextInputEditText userNameEdit;
    private TextInputEditText idCardEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because a window feature cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_auth_man);
        agencyMemberPresenter = new AgencyMemberPresenter(this);
        // Shows the home icon, which finishes this screen, and hides the menu.
        initTitle("添加认证人员", true, false);
        setHomeAction(v -> finish());
        initViews();
    }

    private void initViews() {
        findViewById(R.id.action_feedback).setOnClickListener(view ->
                startActivity(new Intent(AddAgencyAuthManActivity.this, CustomerServiceActivity.class).putExtra("enterPage", AppConfig.APP_PAGE.AUTHENTICATE_ADD_MEMBER.getValue())));
        userNameEdit = findViewById(R.id.user_name_edit);
        idCardEdit = findViewById(R.id.id_card_edit);
        Button doAddAgencyBtn = findViewById(R.id.action_add_agency);
        // Checks run in a fixed order: empty ID, invalid ID format, then empty name. The first
        // failure shows a toast and stops. For example, with both fields blank only the empty-ID
        // toast appears.
        doAddAgencyBtn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(idCardEdit.getText().toString())) {
                Toast.makeText(AddAgencyAuthManActivity.this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!OthersUtils.isIdNumber(idCardEdit.getText().toString())) {
                Toast.makeText(AddAgencyAuthManActivity.this, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(userNameEdit.getText().toString())) {
                Toast.makeText(AddAgencyAuthManActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Runs only after all three checks pass; the presenter receives an empty string
            // argument.
            agencyMemberPresenter.doAddMember("");
        });
        userNameEdit.setVisibility(View.VISIBLE);
        idCardEdit.setVisibility(View.VISIBLE);
        idCardEdit.setHint("请输入身份证号码");
        // The county restriction tip is set only when a location is selected and its province,
        // city and county are all non-empty; otherwise the layout's own text remains.
        if (AppSingleton.getInstance().getSelectedLocation() != null &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getProvince()) &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCity()) &&
                !TextUtils.isEmpty(AppSingleton.getInstance().getSelectedLocation().getCounty())) {
            TextView tip = this.findViewById(R.id.add_agency_member_tip);
            tip.setText("提示：只能添加参保地为【" + AppSingleton.getInstance().getSelectedLocation().getCounty() + "】的认证人");
        }
    }

    @Override
    public String gainAgencyType() {
        // Agency type code reported for this screen is fixed at "1".
        return "1";
    }

    @Override
    public void showMemberList(ArrayList<AgentMember> agencyMembers, Boolean hasNext) {

    }

    @Override
    public void showAddSuccess() {
        // The name is read from the field again at success time, so an edit made during the
        // request would show up in the toast.
        Toast.makeText(this, gainAddMemberName() + " 添加成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public Context loadThisContext() {
        return AddAgencyAuthManActivity.this;
    }

    @Override
    public void showError(String error) {
        // A dialog attached to a finishing activity can fail with a window token error, so errors
        // that arrive during finish are dropped.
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

    @Override
    public void showDeleteSuccess() {
    }

    @Override
    public void showNotFound(String error, String skipUrl) {
        // The positive button opens skipUrl in SimpleWebActivity for a result, and
        // onActivityResult handles what comes back. The negative button only dismisses the dialog.
        AppDialog.INSTANCE.noTitleDialog(this, error, "查看可能原因", "取消", new AppDialog.ButtonActionListener() {

            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
                startActivityForResult(new Intent(AddAgencyAuthManActivity.this, SimpleWebActivity.class).putExtra("detailUrl", skipUrl), WEB_REQUEST_CODE);
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View v) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showInsuranceTab(ArrayList<PayInsuranceCategory> insuranceCategories) {
        List fixPayInsurance = new ArrayList<>();
        for (PayInsuranceCategory category : insuranceCategories) {
            fixPayInsurance.addAll(category.getSub());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the web page triggers the retry; every other request or result
        // code just passes through to super.
        if (requestCode == WEB_REQUEST_CODE && resultCode == RESULT_OK) {
            agencyMemberPresenter.doAddMember("");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public String gainQueryName() {
        return null;
    }

    @Override
    public String gainInsuranceType() {
        return insuranceType;
    }

    @Override
    public String gainAddMemberIdNumber() {
        // Whitespace is trimmed after the emptiness check, so "  " returns "" and " 12 " returns
        // "12".
        return TextUtils.isEmpty(idCardEdit.getText().toString()) ? "" : idCardEdit.getText().toString().trim();
    }

    @Override
    public String gainAddMemberName() {
        return TextUtils.isEmpty(userNameEdit.getText().toString()) ? "" : userNameEdit.getText().toString().trim();
    }
}
