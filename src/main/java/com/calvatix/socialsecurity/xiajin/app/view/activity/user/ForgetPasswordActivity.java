/*
 * Runs one phone-number step shared by registration and password recovery, with the mode taken
 * from the integer "status" extra (0 registers, 1 recovers). Tapping the code button checks the
 * number's length, asks the server whether the number is already registered, and then either
 * requests an SMS code, offers registration, or shows an "already registered" dialog, depending on
 * the mode and the answer. A request with result code 0 locks the button behind a 60-second
 * countdown. Tapping next checks the number and a 4-character code, then passes both, with the
 * mode, to ForgetPasswordRestActivity. A number containing "**" counts as masked and skips the
 * format check.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_common.widget.CustomCountDownTimer;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;

public class ForgetPasswordActivity extends UiBaseActivity {

    /**
     * The views are bound as optional, so a layout without one of these ids leaves that field
     * null; the methods below use all of them without null checks.
     */
    @Nullable
    @BindView(R.id.forget_pwd_msg)
    TextView forgetPwdMsg;
    @Nullable
    @BindView(R.id.forget_pwd_phone_tv)
    EditText forgetPwdPhoneTv;
    @Nullable
    @BindView(R.id.forget_pwd_verify_tv)
    EditText forgetPwdVerifyTv;
    @Nullable
    @BindView(R.id.get_verify_code_btn)
    Button getVerifyCodeBtn;
    @Nullable
    @BindView(R.id.next_btn)
    Button nextBtn;

    /**
     * A new timer is made for each accepted code request and stopped in onDestroy.
     */
    private CustomCountDownTimer mCountDownTimer;
    /**
     * 0 means register, 1 means recover, and -1 means the extra was absent; any other value leaves
     * the heading unset and makes canToReset take no action after its server call.
     */
    private int forgetStatus;
    /**
     * Chooses voice or text delivery in the code request; it starts false.
     */
    private Boolean isVoice = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);

        setHomeAction(view -> finish());
        // -1 when the extra is missing, which matches no case in the switch below.
        forgetStatus = getIntent().getIntExtra("status", -1);

        String inputAccount = null;
        if(getIntent() != null) {
            inputAccount = getIntent().getStringExtra("inputAccount");
        }
        // Prefills only an unmasked 11-character account, so "138****1234" is skipped.
        if(inputAccount != null && inputAccount.length() == 11 && ! inputAccount.contains("*")) {
            forgetPwdPhoneTv.setText(inputAccount);
        }

        switch (forgetStatus){
            case 0:
                initTitle("", true, false);
                forgetPwdMsg.setText("新用户注册");
                break;
            case 1:
                initTitle("", true, false);
                forgetPwdMsg.setText("忘记密码");
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码点击事件
     */
    @OnClick(R.id.get_verify_code_btn)
    public void getVerifyCode() {

        // The number is trimmed first, so "13800138000 " still passes the 11-character check.
        String phone = forgetPwdPhoneTv.getText().toString().trim();
        if (! ValidatesUtil.isEmpty(phone) && phone.length() == 11) {
            canToReset();
        } else {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始计时
     */
    private void startCountDownTimer() {
        // Disabled before the countdown so no second request can start; only onFinish enables it
        // again.
        getVerifyCodeBtn.setEnabled(false);
        // 60000 ms in all, ticking every 1000 ms; a tick at 59000 ms shows "(59)".
        mCountDownTimer = new CustomCountDownTimer(60 * 1 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Once the activity is finishing, the timer is stopped instead of updating the
                // button.
                if (!isFinishing()) {
                    getVerifyCodeBtn.setText("(" + (millisUntilFinished / 1000) + ")");
                } else {
                    if (!ValidatesUtil.isNull(mCountDownTimer)) {
                        mCountDownTimer.stop();
                    }
                }
            }

            @Override
            public void onFinish() {
                getVerifyCodeBtn.setEnabled(true);
                getVerifyCodeBtn.setText("重新获取");
            }
        };

        mCountDownTimer.start();
    }

    @OnClick(R.id.next_btn)
    public void next() {
        // Checks run in order: empty number, bad format unless the number contains "**", empty
        // code, then a trimmed code length other than 4; the first failure shows a toast and
        // stops.
        if (forgetPwdPhoneTv.getText() == null || TextUtils.isEmpty(forgetPwdPhoneTv.getText().toString())) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!(forgetPwdPhoneTv.getText().toString().trim().contains("**")) && !OthersUtils.isPhoneNumber(forgetPwdPhoneTv.getText().toString().trim())) {
            Toast.makeText(this, "请输入有效的手机号", Toast.LENGTH_SHORT).show();
        } else if (forgetPwdVerifyTv.getText() == null || TextUtils.isEmpty(forgetPwdVerifyTv.getText().toString())) {
            Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
        } else {
            if (forgetPwdVerifyTv.getText().toString().trim().length() != 4) {
                Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            intentToRest();
        }
    }

    /**
     * A masked number leaves phone empty, so the method returns without a request, as it also does
     * when no "local-app-server" host is configured.
     */
    private void canToReset() {
        String phone = "";
        if(! forgetPwdPhoneTv.getText().toString().trim().contains("**")){
            phone = forgetPwdPhoneTv.getText().toString().trim();
        }
        if(ExtensionsKt.getServerHosts().get("local-app-server") == null || phone == "")
            return;

        // The base URL is the configured host plus the mobile path; a new service is created on
        // each call.
        String baseUrl = ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/";
        ApiService service = ApiManager.INSTANCE.createService(baseUrl, ApiService.class);
        ApiManager.INSTANCE.toSubscribe(service.phoneExist(phone),
                new HttpObserver<ResponseEntity<Boolean>>(this, true, entity -> {
                    // Data true means the number is registered; recovery then requests a code, and
                    // registration shows the "already registered" dialog.
                    if (entity.getResultCode() == 0 && entity.getData() != null) {
                        if(entity.getData()) {
                            if(forgetStatus == 1) {
                                //手机号已经注册则发送验证码
                                validateAndRequest(false);
                            } else if (forgetStatus == 0) {
                                dialogAlreadyRegTips("该账号已被注册！");
                            }
                        } else{
                            if(forgetStatus == 1) {
                                // In recovery mode, an unregistered number offers registration;
                                // answering yes requests a code with canReg true while
                                // forgetStatus stays 1.
                                AppDialog.INSTANCE.noTitleCenterDialog(this, "手机号码没有注册，是否马上注册？", "是", "否", true, new AppDialog.ButtonActionListener() {
                                    @Override
                                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                        validateAndRequest(true);
                                    }

                                    @Override
                                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }else if (forgetStatus == 0) {
                                validateAndRequest(true);
                            }

                        }
                    } else {
                        // A non-zero result code or null data shows the server's message instead.
                        dialogTips(ApiException.getApiExceptionMessage(entity));
                    }
                })
        );
    }

    /**
     * The phone is passed trimmed, as the code was sent to it; the code is passed as typed.
     */
    private void intentToRest() {
        Intent intent = new Intent(this, ForgetPasswordRestActivity.class);
        intent.putExtra("forgetStatus", forgetStatus);
        intent.putExtra("phone", forgetPwdPhoneTv.getText().toString().trim());
        intent.putExtra("verifyCode",forgetPwdVerifyTv.getText().toString());
        startActivity(intent);
    }

    /**
     * 根据给定的消息提示
     */
    private void dialogTips(String msgInfo) {
        // This dialog has one visible action, since the negative label is empty, and both buttons
        // only dismiss it.
        AppDialog.INSTANCE.noTitleCenterDialog(this, msgInfo,
                "知道了", "", true, new AppDialog.ButtonActionListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void dialogAlreadyRegTips(String msgInfo) {
        // The positive "去登录" button closes this screen and returns to the previous one; cancel
        // only dismisses.
        AppDialog.INSTANCE.noTitleCenterDialog(this, msgInfo, "去登录", "取消", true, new AppDialog.ButtonActionListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, View view) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegativeButtonClick(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Repeats the phone checks from next(), because this can be reached from a dialog button after
     * the field may have changed.
     */
    private void validateAndRequest(boolean canReg) {
        if (forgetPwdPhoneTv.getText() == null || TextUtils.isEmpty(forgetPwdPhoneTv.getText().toString())) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!(forgetPwdPhoneTv.getText().toString().trim().contains("**")) && !OthersUtils.isPhoneNumber(forgetPwdPhoneTv.getText().toString().trim())) {
            Toast.makeText(this, "请输入有效的手机号", Toast.LENGTH_SHORT).show();
        } else {
            ArrayMap<String, Object> params = new ArrayMap<>();
            // forgetStatus 0 sends "register"; any other value, including -1, sends "forget_pwd".
            params.put("category", forgetStatus == 0 ? "register" : "forget_pwd");
            params.put("verificationPatten", isVoice ? "voice" : "text");
            // A masked number is sent as an empty mobile value.
            params.put("mobile", !(forgetPwdPhoneTv.getText().toString().trim().contains("**")) ? forgetPwdPhoneTv.getText().toString().trim() : "");
            params.put("appName", "Xiajin-Society");
            params.put("signature", "夏津人社");
            RetrofitEngine.toSubscribe(
                    RetrofitEngine.getInstance().getSmsService().requestSMSCaptcha(params),
                    new HttpObserver<>(this, true, entity -> {
                        // Only result code 0 starts the countdown; on failure a dialog shows and
                        // the button stays enabled so the user can retry.
                        if (entity.getResultCode() == 0) {
                            startCountDownTimer();
                        } else {
                            dialogTips(ApiException.getApiExceptionMessage(entity));
                        }
                    }));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks do not touch views after the activity is destroyed.
        if (!ValidatesUtil.isNull(mCountDownTimer)) {
            mCountDownTimer.stop();
        }
    }
}
