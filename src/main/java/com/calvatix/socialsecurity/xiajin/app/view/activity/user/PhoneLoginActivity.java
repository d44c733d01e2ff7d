/*
 * Runs login by SMS code. onCreate fills the phone field with the saved number in masked form. The
 * button calls getCaptcha, which checks the number and asks the server how many users are bound to
 * it. requestCaptcha then asks for the code and, on success, saves the number and opens
 * CaptchaInputActivity. In both steps, text containing *** stands for the saved number, so a user
 * who leaves the prefilled text alone logs in with the full stored number.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListener;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;

public class PhoneLoginActivity extends UiBaseActivity {

    @BindView(R.id.phone_input_phone_number)
    @Nullable
    TextInputLayout phoneInput;

    /**
     * The full number read from baseUserInfoPreference in onCreate, used in place of masked text
     * when a request is built; it is empty when nothing was saved.
     */
    @Nullable
    private String savedPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        ButterKnife.bind(this);

        //初始化ToolBar
        initTitle("短信验证码登录", true, false);
        setHomeAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneLoginActivity.this.finish();
            }
        });

        // This is the same preference key that requestCaptcha writes after a successful send, so
        // the number used last is offered again on the next visit.
        savedPhone = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).getString("userPhoneNumber", "");
        // Show the saved number masked, e.g. 138****1234
        if (!TextUtils.isEmpty(savedPhone) && savedPhone.length() == 11) {
            // Only an 11-digit number is masked: substring(0, 3) keeps the first three digits and
            // substring(7, 11) the last four, so 12345678901 becomes 123****8901.
            String phoneText = savedPhone.substring(0, 3) + "****" + savedPhone.substring(savedPhone.length() - 4, savedPhone.length());
            phoneInput.getEditText().setText(phoneText);
        }
        // Only the button background follows the field; clicks still reach getCaptcha, which
        // checks for an empty field itself.
        phoneInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    findViewById(R.id.phone_action_get_captcha).setBackgroundResource(R.drawable.blue_btn_selector);
                } else {
                    findViewById(R.id.phone_action_get_captcha).setBackgroundResource(R.drawable.bg_corner_button_passive);
                }
            }
        });
    }

    @OnClick(R.id.phone_action_get_captcha)
    public void getCaptcha() {
        // An empty field stops here with an error, and no request is sent.
        if (phoneInput.getEditText().getText() == null || TextUtils.isEmpty(phoneInput.getEditText().getText())) {
            phoneInput.setError("手机号不能为空");
            return;
        }

        // The trimmed text is what gets checked; if it still contains ***, even after partial
        // editing, the saved number is checked instead.
        String phoneString = phoneInput.getEditText().getText().toString().trim();
        // A masked number means the saved one is still shown
        if (phoneString.contains("***"))
            phoneString = savedPhone;

        if (!OthersUtils.isPhoneNumber(phoneString)) {
            phoneInput.setError("请输入有效的手机号");
            return;
        } else {
            // Clears an error left by an earlier attempt.
            phoneInput.setError(null);
        }

        // First request: phoneBindNumber for the number, mapped to an Integer that onNext reads as
        // a user count.
        RetrofitEngine.toSubscribe(
                RetrofitEngine.getInstance().getApiService().phoneBindNumber(phoneString)
                        .map(new HttpResultFunc<Integer>()),
                new HttpObserver<>(
                        this, true, new HttpDataListener<Integer>() {
                    @Override
                    public void onNext(Integer userCount) {
                        // A count above 1 shows the occupied dialog and stops; 0 or 1 goes on to
                        // request the code, so a count of 1 still sends the SMS.
                        if (userCount > 1) {
                            AppDialog.INSTANCE.dialogWithSingleButton(PhoneLoginActivity.this,
                                    "该手机号已被占用",
                                    "知道了", new AppDialog.ButtonActionListener() {
                                        @Override
                                        public void onPositiveButtonClick(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(DialogInterface dialog, View view) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            // requestCaptcha reads the field again rather than taking phoneString,
                            // so it repeats the masked-number substitution.
                            requestCaptcha();
                        }
                    }
                }));
    }

    /**
     * Second request: asks for a text code with category phone_login, using the number in the
     * field, or the saved one when the text is masked.
     */
    final void requestCaptcha() {
        ArrayMap<String, Object> requestParams = new ArrayMap<>();
        requestParams.put("category", "phone_login");
        requestParams.put("verificationPatten", "text");
        // An empty field shows an error, and nothing is sent.
        if (TextUtils.isEmpty(phoneInput.getEditText().getText()) ||
                TextUtils.isEmpty(phoneInput.getEditText().getText().toString())) {
            if (!phoneInput.getEditText().getText().toString().contains("***"))
                phoneInput.setError("请输入有效的手机号");
            return;
        }
        String inputPhone = phoneInput.getEditText().getText().toString().trim();
        // A masked number stands for the saved one
        final String mobile = inputPhone.contains("***") ? savedPhone : inputPhone;
        requestParams.put("mobile", mobile);
        RetrofitEngine.toSubscribe(
                RetrofitEngine.getInstance().getSmsService().requestSMSCaptcha(requestParams),
                new HttpObserver<>(
                        this, true, new HttpDataListener<ResponseEntity<Object>>() {
                    @Override
                    public void onNext(ResponseEntity<Object> result) {
                        // resultCode 0 counts as success; any other code shows the server's
                        // message, taken through ApiException, in a dialog, and the user stays on
                        // this screen.
                        if (result.getResultCode() == 0) {// Success
                            SharedPreferences sharedPreferences = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Stores the full number, never the masked text, so the masking in
                            // onCreate has the real digits next time.
                            editor.putString("userPhoneNumber", mobile);
                            editor.apply();

                            // CaptchaInputActivity gets the number as phone and isPhoneLogin as
                            // true; this activity is not finished, so back returns here.
                            startActivity(new Intent(PhoneLoginActivity.this, CaptchaInputActivity.class)
                                    .putExtra("phone", mobile)
                                    .putExtra("isPhoneLogin", true));
                            Toast.makeText(PhoneLoginActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                        } else {
                            AppDialog.INSTANCE.dialogWithSingleButton(PhoneLoginActivity.this,
                                    ApiException.getApiExceptionMessage(result),
                                    "知道了", new AppDialog.ButtonActionListener() {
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
                    }
                })
        );
    }
}
