/*
 * Shows an informational web page for the enterprise pension personal payment and lets the user
 * start a payment for themselves or for someone else. Both paths ask the presenter to check orders
 * with code "388": the self path sends no ID, the other path sends an ID number the user types in.
 * When the check succeeds, the presenter calls checkUserOrder, which opens
 * PayEmploymentInfoActivity with the stored idNumber and request code 10010. Any result that
 * carries data closes this screen as well. Messages from the presenter appear through showTip.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_common.widget.ProgressWebView;
import com.calvatix.socialsecurity.module_onlinebid.OnlineBidSingleton;
import com.calvatix.socialsecurity.module_onlinebid.bean.PayBackBean;
import com.calvatix.socialsecurity.module_onlinebid.utils.ValidateUtil;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.presenter.PayEmploymentPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.IPayEmploymentView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PayEmploymentActivity extends UiBaseActivity implements View.OnClickListener, IPayEmploymentView {
    private TextView commonActionTitle;
    private ImageView commonActionBack;
    private ProgressWebView payEmploymentWeb;
    private TextView handleSelf;
    private TextView handleOther;
    private String idNumber;
    private PayEmploymentPresenter payEmploymentPresenter = new PayEmploymentPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_employment);
        OnlineBidSingleton.getInstance().getToken();
        payEmploymentWeb = findViewById(R.id.pay_employment_web);
        handleSelf = findViewById(R.id.handle_self);
        handleOther = findViewById(R.id.handle_other);

        commonActionTitle =findViewById(R.id.common_action_title);
        commonActionTitle.setText("企业养老保险个人缴费");
        commonActionBack = findViewById(R.id.common_action_back);
        commonActionBack.setOnClickListener(v -> finish());
        initData();
    }

    private void initData() {
        String target = getIntent().getStringExtra("target");
        // The "target" extra is appended unencoded as the template_id query value.
        String url="https://pages.example:35242/files/html/online/PublicityPage/universal.html?template_id="+target;
        payEmploymentWeb.loadUrl(url);
        handleSelf.setOnClickListener(this);
        handleOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.handle_self) {
            canPayBackForSelf();
        }else if (v.getId() == R.id.handle_other){
            othersPayBack();
        }
    }
    private void canPayBack(String id) {
        payEmploymentPresenter.checkUserOrder("388", id);
    }

    /**
     * Clearing idNumber first keeps an ID typed earlier for someone else from reaching the info
     * screen on the self path.
     */
    private void canPayBackForSelf() {
        idNumber = null;
        payEmploymentPresenter.checkUserOrderForSelf("388");
    }

    private void othersPayBack(){
        AppDialog.INSTANCE.inputDialog(this,  "请输入身份证号码", "帮人缴费", "确定", "取消", false, null, new AppDialog.InputActionListener() {
            @Override
            public void onInputComplete(@NotNull DialogInterface dialog, @NotNull EditText input, @NotNull View button) {
                if (input.getText() != null) {
                    // An invalid ID returns before dismiss, so the dialog stays open for
                    // correction.
                    if (!ValidateUtil.INSTANCE.isIdNumber(input.getText().toString())) {
                        Toast.makeText(PayEmploymentActivity.this, "请输入正确的身份证号！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.dismiss();
                    // Stored before the request because checkUserOrder forwards this field, not
                    // the response data. The self path clears it.
                    idNumber = input.getText().toString();
                    canPayBack(input.getText().toString());
                }
            }

            @Override
            public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View button) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public Context loadThisContext() {
        return this;
    }

    @Override
    public void checkUserOrder(PayBackBean data) {
        Intent intent = new Intent(this, PayEmploymentInfoActivity.class);
        intent.putExtra("idNumber", idNumber);
        startActivityForResult(intent, 10010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored: any result with data for request 10010 closes this screen, while
        // returning without data, as a plain back does, keeps it open.
        if (requestCode == 10010 && data!=null) {
            finish();
        }
    }

    @Override
    public void showTip(String msg) {
        // Skips the dialog when the activity is already finishing, since a window cannot be shown
        // for a closing activity.
        if(!isFinishing()){
            AppDialog.INSTANCE.dialogWithSingleButton(this, msg, "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog, View button) {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog, View button) {
                    dialog.dismiss();
                }
            }).show();
        }

    }
}
