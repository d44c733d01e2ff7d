/*
 * Lets a signed-in user replace their phone number. First it asks the server how many users the
 * new number is bound to, then it requests an SMS code through the forgotten-password presenter,
 * and finally it posts the number and code with the session token to the modify-phone API. The
 * code-request link also works as a 60-second countdown built from an RxJava interval merged with
 * a PublishSubject; stopCounter pushes -1 through that subject to end it early. Confirm stays
 * disabled until a code has been sent and the code field holds text. On success the token is
 * saved, login is flagged, and MainActivity replaces the whole task.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.Context;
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.socialsecurity.module_common.base.BaseActivity;
import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter;
import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;
import com.calvatix.socialsecurity.xiajin.app.presenter.ForgottenPasswordPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.IForgottenPasswordView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

@Route(path = "/app/view/replaceNewPhone")
public class UpdateNewPhoneActivity extends BaseActivity implements IForgottenPasswordView {

    private TextView actionModifyPhone;
    private Button confirm;
    private TextInputLayout captchaInput;
    private TextInputLayout phoneInput;
    /**
     * Emits only when stopCounter pushes -1, which the countdown's takeWhile treats as a stop
     * signal.
     */
    PublishSubject<Long> subject = PublishSubject.create();
    @Nullable
    private Disposable counterDisposable;

    @NotNull
    @Override
    public BaseMvpPresenter getMPresenter() {
        return new BaseMvpPresenterImpl();
    }

    @Override
    public void setMPresenter(@NotNull BaseMvpPresenter baseMvpPresenter) {

    }

    private ForgottenPasswordPresenter forgottenPasswordPresenter = new ForgottenPasswordPresenter(this);

    private Boolean isVoice = false;

    /**
     * Countdown length in seconds: take(count + 1) lets 61 ticks through, shown as 60 down to 0.
     */
    private Long count = 60L;


    @BindView(R.id.id_number)
    @Nullable
    TextView idNUmberText;

    @Nullable
    private String originIdNumber;
    private String newPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_phone);
        ButterKnife.bind(this);
        initTitle("更换新手机号", true, false);
        setHomeAction(v -> finish());
        // Falls back to an empty string when no id number was stored, which skips the masking in
        // initViews.
        originIdNumber = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).getString("userIdNumber", "");
        initViews();

    }

    @Override
    protected void onDestroy() {
        if (counterDisposable != null) {
            counterDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initViews() {

        phoneInput = findViewById(R.id.reset_origin_phone);
        captchaInput = findViewById(R.id.reset_input_captcha);
        actionModifyPhone = findViewById(R.id.reset_action_forget_password);
        // Both fields start empty and the phone field asks for the new number. The link for not
        // receiving a code is hidden on this screen.
        phoneInput.getEditText().setText(null);
        phoneInput.setHint("请输入新手机号");
        captchaInput.getEditText().setText(null);
        findViewById(R.id.unable_receive_code).setVisibility(View.GONE);
        findViewById(R.id.action_feedback).setOnClickListener(view -> startActivity(new Intent(UpdateNewPhoneActivity.this, CustomerServiceActivity.class).putExtra("enterPage", AppConfig.APP_PAGE.MODIFY_PHONE.getValue())));
        confirm = findViewById(R.id.reset_action_confirm);
        confirm.setText("完成");
        // Checks run in order, phone first, so one error shows at a time; the later error is
        // cleared once the earlier field is filled.
        confirm.setOnClickListener(view -> {
            if (TextUtils.isEmpty(phoneInput.getEditText().getText())) {
                phoneInput.setError("新手机号不能为空");
            } else if (TextUtils.isEmpty(captchaInput.getEditText().getText())) {
                phoneInput.setError(null);
                captchaInput.setError("验证码不能为空");
            } else {
                phoneInput.setError(null);
                captchaInput.setError(null);
                // As in the code-request path, the number is trimmed.
                newPhone = phoneInput.getEditText().getText().toString().trim();
                // checkCode and newPhone are fields because validateNewCaptcha reads them when it
                // builds the request.
                checkCode = captchaInput.getEditText().getText().toString().trim();
                validateNewCaptcha();
            }
        });
        // Masking is done only for an 18-character number: characters 0 to 5 and 15 to 17 stay,
        // and the middle nine become nine asterisks followed by a space. Any other length leaves
        // the view as the layout set it.
        if (!TextUtils.isEmpty(originIdNumber) && originIdNumber.length() == 18) {
            idNUmberText.setText("身份证号码：" + originIdNumber.substring(0, 6) + "********* " + originIdNumber.substring(15, 18));
        }
        // With a number typed, this link starts the bound-number check in requestCaptcha. With an
        // empty field it shows an error and ends any countdown still running.
        actionModifyPhone.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(phoneInput.getEditText().getText())) {
                phoneInput.setError(null);
                newPhone = phoneInput.getEditText().getText().toString().trim();
                requestCaptcha();
            } else {
                stopCounter();
                phoneInput.setError("新手机号不能为空");
            }
        });

        captchaInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // captchaSent is set only in SMSCodeSent and never reset, so once a code has been
                // sent, any non-empty code field enables confirm.
                if (!TextUtils.isEmpty(s) && captchaSent) {
                    confirm.setClickable(true);
                    confirm.setBackgroundResource(R.drawable.blue_btn_selector);
                } else {
                    confirm.setClickable(false);
                    confirm.setBackgroundResource(R.drawable.bg_corner_button_passive);
                }
            }
        });

    }

    private void startCounter() {
        // The interval emits 0, 1, 2 … one second apart, and map turns each tick into count -
        // tick: tick 0 shows "（60秒）" one second after the start, and tick 60 shows "（0秒）". take
        // then completes and onComplete brings back the clickable link. A -1 from the subject
        // fails takeWhile first, which completes the chain early, so onComplete runs there too.
        counterDisposable = subject.mergeWith(Observable.interval(1, TimeUnit.SECONDS)).takeWhile(aLong -> aLong != -1).take(count + 1).map(aLong -> count - aLong).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                UpdateNewPhoneActivity.this.actionModifyPhone.setClickable(false);
                UpdateNewPhoneActivity.this.actionModifyPhone.setTextColor(getResources().getColor(R.color.dark_gray));
                UpdateNewPhoneActivity.this.actionModifyPhone.setText("（" + aLong + "秒）");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                UpdateNewPhoneActivity.this.actionModifyPhone.setClickable(true);
                UpdateNewPhoneActivity.this.actionModifyPhone.setTextColor(getResources().getColor(R.color.blue_500));
                Log.d("counter", "onComplete: complete");
                UpdateNewPhoneActivity.this.actionModifyPhone.setText("获取验证码");
            }
        });
    }

    private void stopCounter() {
        // hasObservers is true only while a countdown is subscribed, so with no countdown running
        // the -1 is not sent.
        if (subject.hasObservers()) {
            subject.onNext(-1L);
        }
    }

    private void validateNewCaptcha() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("newUserPhone", newPhone);
        params.put("checkCode", checkCode);
        // The token goes in with the new phone and code. A null result code counts as failure, and
        // the server's message is shown in a dialog.
        RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getApiService().modifyUserPhone(AppSingleton.getInstance().getToken(), params), new HttpObserver<ResponseEntity<Object>>(UpdateNewPhoneActivity.this, true, responseEntity -> {
            if (responseEntity.getResultCode() != null && responseEntity.getResultCode() == 0) {
                toMain();
                L.d(responseEntity.getData().toString());
            } else {
                showTipDialog(ApiException.getApiExceptionMessage(responseEntity));
            }

        }));
    }

    /**
     * The token is stored in token_preference and the session is marked logged in before
     * MainActivity becomes the root of a new task, so Back cannot return here.
     */
    private void toMain() {

        SharedPreferences preferencesToken = getSharedPreferences("token_preference", MODE_PRIVATE);
        SharedPreferences.Editor editorToken = preferencesToken.edit();
        editorToken.putString("token", AppSingleton.getInstance().getToken());
        editorToken.apply();
        AppSingleton.getInstance().setLogin(true);
        startActivity(new Intent(UpdateNewPhoneActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    private boolean captchaSent = false;
    private String checkCode;

    @Override
    @Nullable
    public String loadSMSCode() {
        // This screen gives no SMS code through this method; the code typed by the user goes out
        // in validateNewCaptcha.
        return null;
    }

    @Override
    public void turnToSetPassword(String passwordCiphertext) {

    }

    @Override
    public Context loadContext() {
        return this;
    }

    /**
     * Runs once a code has gone out. It starts the countdown, unlocks confirm for any non-empty
     * code and confirms with a dialog.
     */
    @Override
    public void SMSCodeSent() {
        startCounter();
        captchaSent = true;
        AppDialog.INSTANCE.dialogWithSingleButton(this, "发送成功", "知道了", new AppDialog.ButtonActionListener() {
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

    @Override
    public String isVoice() {
        // The delivery channel as a string: "voice" when isVoice is true, otherwise "text".
        return isVoice ? "voice" : "text";
    }

    @Override
    public void showPhoneNumber(String maskedPhone) {

    }


    public void requestCaptcha() {

        // The server returns the number of users already bound to newPhone. One or more shows a
        // dialog that points to customer service; zero goes on to request the SMS code.
        RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getApiService().phoneBindNumber(newPhone).map(new HttpResultFunc<Integer>()), new HttpObserver<Integer>(this, true, userCount -> {
            if (userCount >= 1) {
                AppDialog.INSTANCE.dialogWithSingleButton(this, "该手机号已占用，请到【客服与帮助】中找回手机号", "知道了", new AppDialog.ButtonActionListener() {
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
                forgottenPasswordPresenter.gainSMSCodeWithForgottenPassword();
            }
        }));
    }

    @Override
    public String loadCaptchaType() {
        return "phone_login";
    }

    @Override
    @Nullable
    public String loadPhoneNumber() {
        // Null until the code link or confirm copies the trimmed field text into newPhone.
        return newPhone;
    }

    @Override
    public void showTipDialog(String text) {
        AppDialog.INSTANCE.dialogWithSingleButton(this, text, "知道了", new AppDialog.ButtonActionListener() {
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

    @Override
    @Nullable
    public String loadIdNumber() {
        // The id number read from preferences in onCreate, or an empty string when none was
        // stored.
        return originIdNumber;
    }

}
