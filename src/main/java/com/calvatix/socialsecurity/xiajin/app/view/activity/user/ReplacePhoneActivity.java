/*
 * Replaces the account's phone number in two rounds on one screen. In the first round the user
 * enters the original number, requests a code and confirms. validateOriginPhone sends both to the
 * server, stores the returned permissionId, clears the form and sets phoneUnbound. In the second
 * round the same fields take the new number: requestCaptcha first checks that no user is bound to
 * it, and bindNewPhone sends permissionId with the new number and code; the returned token is
 * saved before MainActivity opens as a fresh task. SMSCodeSent starts a 60-second countdown on the
 * code button, and captchaSent gates the confirm button.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConfig;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;
import com.calvatix.socialsecurity.xiajin.app.presenter.ForgottenPasswordPresenter;
import com.calvatix.socialsecurity.xiajin.app.view.IForgottenPasswordView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class ReplacePhoneActivity extends UiBaseActivity implements IForgottenPasswordView {

    /**
     * This button requests codes and shows the countdown text.
     */
    private TextView forgetPasswordButton;
    /**
     * 输入验证码 layout
     */
    TextInputLayout captchaLayout;
    /**
     * 第一次用来表示原手机号
     */
    TextInputLayout originPhoneLayout;
    /**
     * Shared by every countdown started in startCountdown; pushing -1 into it ends them all
     * through takeWhile.
     */
    PublishSubject<Long> countdownSubject = PublishSubject.create();

    /**
     * Created in the constructor with this activity as its view, so it exists before onCreate
     * runs.
     */
    ForgottenPasswordPresenter forgottenPasswordPresenter;

    /**
     * Only ever false in this class, so isVoice always reports "text".
     */
    private Boolean isVoiceCode = false;

    /**
     * The countdown length in seconds; take and map in startCountdown both derive from it.
     */
    Long countdownSeconds = 60L;
    /**
     * 是否成功校验原手机
     */
    boolean phoneUnbound = false;
    /**
     * Returned by validateOriginPhone and sent with bindNewPhone. It is null until the first step
     * succeeds.
     */
    Long permissionId;
    /**
     * Holds whatever was typed when a code was requested. In the first step that is the original
     * phone number.
     */
    String captchaPhoneNumber;
    /**
     * Set to true in SMSCodeSent and back to false after the first round succeeds; while it is
     * false, the code field's watcher keeps the confirm button passive.
     */
    private boolean captchaSent = false;
    /**
     * Holds the countdown subscriptions so onDestroy can stop them before they touch the views of
     * a destroyed activity.
     */
    private final CompositeDisposable countdownDisposables = new CompositeDisposable();
    /**
     * The ID number from the launching intent; it may be masked with ***, in which case requests
     * fall back to the other sources.
     */
    private String idNumberExtra;
    @Nullable
    private String userIdNumber;
    @Nullable
    private String userPhoneNumber;
    @Nullable
    @BindView(R.id.replace_id_number)
    TextView idNUmberText;

    public ReplacePhoneActivity() {
        forgottenPasswordPresenter = new ForgottenPasswordPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_phone);
        ButterKnife.bind(this);
        initTitle("更换手机号", true, false);
        setHomeAction(v -> finish());
        // The saved ID and phone default to an empty string when absent, which the fallback chains
        // treat as missing.
        SharedPreferences sp = getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
        userIdNumber = sp.getString("userIdNumber", "");
        userPhoneNumber = sp.getString("userPhoneNumber", "");
        idNumberExtra = getIntent().getStringExtra("idNumber");
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clearing here stops the interval from updating the code button after the screen is gone.
        countdownDisposables.clear();
        super.onDestroy();
    }

    private void initViews() {
        findViewById(R.id.action_feedback).setOnClickListener(v -> startActivity(new Intent(this, CustomerServiceActivity.class)
                .putExtra("enterPage", AppConfig.APP_PAGE.MODIFY_PHONE.getValue())));

        // The listener reads originPhoneLayout and captchaLayout only when clicked, so assigning
        // them a few lines below is soon enough. Both rounds run the same empty checks, and
        // phoneUnbound only decides which request follows.
        findViewById(R.id.reset_action_confirm).setOnClickListener(v -> {
            if (!phoneUnbound) {
                if (TextUtils.isEmpty(originPhoneLayout.getEditText().getText())) {
                    originPhoneLayout.setError("手机号不能为空");
                } else if (TextUtils.isEmpty(captchaLayout.getEditText().getText())) {
                    originPhoneLayout.setError(null);
                    captchaLayout.setError("验证码不能为空");
                } else {
                    originPhoneLayout.setError(null);
                    captchaLayout.setError(null);
                    validateOriginPhone();
                }
            } else {
                if (TextUtils.isEmpty(originPhoneLayout.getEditText().getText())) {
                    originPhoneLayout.setError("手机号不能为空");
                } else if (TextUtils.isEmpty(captchaLayout.getEditText().getText())) {
                    originPhoneLayout.setError(null);
                    captchaLayout.setError("验证码不能为空");
                } else {
                    originPhoneLayout.setError(null);
                    captchaLayout.setError(null);
                    bindNewPhone();
                }
            }
        });
        originPhoneLayout = findViewById(R.id.reset_origin_phone);
        captchaLayout = findViewById(R.id.reset_input_captcha);
        forgetPasswordButton = findViewById(R.id.reset_action_forget_password);
        // The hint shows the current user's stored phone; the first round's success replaces it
        // with the new-number hint.
        originPhoneLayout.setHint("原手机号:" + AppSingleton.getInstance().getCurrentUserInfo().getUserPhone());
        // The label shows the intent's ID as given, masked or not, whereas requests use the
        // stricter choice made in loadIdNumber.
        if (idNumberExtra != null) {
            idNUmberText.setText(("社会保障号码：" + idNumberExtra));
        } else if (!TextUtils.isEmpty(userIdNumber)) {
            idNUmberText.setText(("社会保障号码：" + userIdNumber));
        } else {
            idNUmberText.setText(("社会保障号码：" + AppSingleton.getInstance().getCurrentUserInfo().getIdNumber()));
        }
        forgetPasswordButton.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(originPhoneLayout.getEditText().getText())) {
                originPhoneLayout.setError(null);
                // Copied at request time; validateOriginPhone and bindNewPhone send this copy, not
                // the field's current text.
                captchaPhoneNumber = originPhoneLayout.getEditText().getText().toString().trim();
                requestCaptcha();
            } else {
                // With an empty field, any running countdown is ended, which puts the button back
                // in its request state.
                cancelCountdown();
                originPhoneLayout.setError("手机号不能为空");
            }
        });
        captchaLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm becomes clickable and blue only when a code has been typed and a code
                // has been sent.
                if (TextUtils.isEmpty(s) || !captchaSent) {
                    findViewById(R.id.reset_action_confirm).setClickable(false);
                    findViewById(R.id.reset_action_confirm).setBackgroundResource(R.drawable.bg_corner_button_passive);
                } else {
                    findViewById(R.id.reset_action_confirm).setClickable(true);
                    findViewById(R.id.reset_action_confirm).setBackgroundResource(R.drawable.blue_btn_selector);
                }
            }
        });
    }

    private void startCountdown() {
        // Merges the shared subject into a one-second interval. Interval values 0 to 60 map to 60
        // down to 0, so the button shows 60 after one second and 0 after sixty-one, and then
        // take(61) completes. A -1 from cancelCountdown fails takeWhile and completes it early,
        // and either way onComplete restores the button. observeOn moves the ticks onto the main
        // thread before they touch views.
        countdownDisposables.add(countdownSubject.mergeWith(Observable.interval(1, TimeUnit.SECONDS))
                .takeWhile(l -> l != -1)
                .take(countdownSeconds + 1)
                .map(l -> countdownSeconds - l)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long l) {
                        showCountdown(l);
                    }

                    // Clicks are disabled on every tick, so no new code can be requested until the
                    // countdown completes.
                    private void showCountdown(Long l) {
                        forgetPasswordButton.setClickable(false);
                        forgetPasswordButton.setTextColor(getResources().getColor(R.color.dark_gray));
                        forgetPasswordButton.setText("（" + l + "秒）");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        forgetPasswordButton.setClickable(true);
                        forgetPasswordButton.setTextColor(getResources().getColor(R.color.blue_500));
                        Log.d("counter", "onComplete: complete");
                        forgetPasswordButton.setText("获取验证码");
                    }
                }));
    }

    /**
     * Ends every running countdown at once, since all of them share the subject; with no
     * subscriber, the -1 is not sent.
     */
    final void cancelCountdown() {
        // -1 makes takeWhile end a running countdown
        if (countdownSubject.hasObservers()) {
            countdownSubject.onNext(-1L);
        }
    }

    /**
     * 验证新手机并绑定
     */
    final void bindNewPhone() {
        // Requires permissionId from the first step. The phone and ID rules match loadPhoneNumber
        // and loadIdNumber.
        ArrayMap<String, Object> map = new ArrayMap<>();
        // permissionId comes from the first round and stays null until validateOriginPhone has
        // succeeded.
        map.put("permissionId", permissionId);
        if (!TextUtils.isEmpty(idNumberExtra) && !idNumberExtra.contains("***")) {
            map.put("idNumber", idNumberExtra);
        } else if (!TextUtils.isEmpty(userIdNumber)) {
            map.put("idNumber", userIdNumber);
        } else {
            map.put("idNumber", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
        }
        if (!TextUtils.isEmpty(captchaPhoneNumber) && !captchaPhoneNumber.contains("***")) {
            map.put("phoneNumber", captchaPhoneNumber);
        } else {
            map.put("phoneNumber", userPhoneNumber);
        }
        map.put("checkCode", captchaLayout.getEditText().getText().toString().trim());
        map.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
        map.put("deviceType", "Android");
        try {
            // The version is sent as Xiajin- plus versionName; if the package lookup fails,
            // deviceVersion is left out of the map.
            map.put("deviceVersion", "Xiajin-" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The String result goes to saveTokenAndGoHome as the token.
        RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getApiService().modifyPhone(map).map(new HttpResultFunc<>()), new HttpObserver<String>(this, true, this::saveTokenAndGoHome));
    }

    /**
     * First round: sends the ID number, the phone the code went to and the typed code; the ID and
     * phone choices follow loadIdNumber and loadPhoneNumber.
     */
    final void validateOriginPhone() {
        ArrayMap<String, Object> map = new ArrayMap<>();
        if (!TextUtils.isEmpty(idNumberExtra) && !idNumberExtra.contains("***")) {
            map.put("idNumber", idNumberExtra);
        } else if (!TextUtils.isEmpty(userIdNumber)) {
            map.put("idNumber", userIdNumber);
        } else {
            map.put("idNumber", AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc());
        }
        if (!TextUtils.isEmpty(captchaPhoneNumber) && !captchaPhoneNumber.contains("***")) {
            map.put("phoneNumber", captchaPhoneNumber);
        } else {
            map.put("phoneNumber", userPhoneNumber);
        }
        map.put("checkCode", captchaLayout.getEditText().getText().toString().trim());
        RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getApiService().validateOriginPhone(map).map(new HttpResultFunc<>()),
                new HttpObserver<Long>(this, true, returnedPermissionId -> {
                    permissionId = returnedPermissionId;
                    // Reset before the code field is cleared, so the watcher run by setText(null)
                    // already sees that no code was sent, and the new number needs a fresh code.
                    captchaSent = false;
                    Toast.makeText(this, "解绑成功！", Toast.LENGTH_SHORT).show();
                    originPhoneLayout.getEditText().setText(null);
                    originPhoneLayout.setHint("新手机号:");
                    captchaLayout.getEditText().setText(null);
                    // Stops the first round's countdown so the code button can be used at once for
                    // the new number.
                    cancelCountdown();
                    phoneUnbound = true;
                    // The confirm button is relabelled and stays passive until a new code is both
                    // sent and typed.
                    findViewById(R.id.reset_action_confirm).setClickable(false);
                    ((TextView) findViewById(R.id.reset_action_confirm)).setText("完成");
                    findViewById(R.id.reset_action_confirm).setBackgroundResource(R.drawable.bg_corner_button_passive);
                }));
    }

    /**
     * Stores the token in AppSingleton and in token_preference, marks the user as logged in, and
     * opens MainActivity with the clear-task and new-task flags, so it becomes the only activity
     * and back cannot return to this flow.
     */
    final void saveTokenAndGoHome(String token) {
        AppSingleton.getInstance().setToken(token);
        SharedPreferences.Editor editor = getSharedPreferences("token_preference", MODE_PRIVATE).edit();
        editor.putString("token", AppSingleton.getInstance().getToken());
        editor.apply();
        AppSingleton.getInstance().setLogin(true);
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /**
     * Handles the code button: before the first round succeeds, the presenter's validatePhone
     * runs; afterwards, the new number's binding count is checked first.
     */
    public void requestCaptcha() {
        if (!phoneUnbound) {
            forgottenPasswordPresenter.validatePhone();
        } else {
            RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getApiService().phoneBindNumber(captchaPhoneNumber).map(new HttpResultFunc<>())
                    , new HttpObserver<Integer>(this, true, userCount -> {
                        // A count of 1 or more means the new number is already bound, so the
                        // occupied dialog shows; only 0 proceeds to send the code.
                        if (userCount >= 1) {
                            AppDialog.INSTANCE.dialogWithSingleButton(this, "该手机号已被占用", "知道了",
                                    new AppDialog.ButtonActionListener() {
                                        @Override
                                        public void onPositiveButtonClick(DialogInterface dialog, View button) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(DialogInterface dialog, View button) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            forgottenPasswordPresenter.gainSMSCodeWithForgottenPassword();
                        }
                    }));
        }
    }

    @Nullable
    @Override
    public String loadIdNumber() {
        // Prefers the intent ID unless it is empty or masked, then the saved ID, then the current
        // user's encrypted ID; for example, an extra containing *** with an empty saved ID yields
        // getIdNumberEnc().
        return (!TextUtils.isEmpty(idNumberExtra) && !idNumberExtra.contains("***")) ? idNumberExtra :
                !TextUtils.isEmpty(userIdNumber) ? userIdNumber : AppSingleton.getInstance().getCurrentUserInfo().getIdNumberEnc();
    }

    @Nullable
    @Override
    public String loadPhoneNumber() {
        // Uses the number a code was requested for, unless it is empty or masked, and otherwise
        // the saved phone; before any request, the result is the saved phone.
        return (TextUtils.isEmpty(captchaPhoneNumber) || captchaPhoneNumber.contains("***")) ? userPhoneNumber : captchaPhoneNumber;
    }

    @Override
    public void showTipDialog(String msg) {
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

    @Nullable
    @Override
    public String loadSMSCode() {
        // The codes of this screen are checked by its own requests, not by the presenter.
        return null;
    }

    @Override
    public void turnToSetPassword(String userId) {

    }

    @Override
    public void showPhoneNumber(String phoneNumber) {

    }

    @Override
    public Context loadContext() {
        return this;
    }

    /**
     * Runs when the view is told a code was sent: it starts the countdown, sets captchaSent and
     * shows a dialog. captchaSent affects the confirm button only at the code field's next text
     * change, since the watcher is what updates the button.
     */
    @Override
    public void SMSCodeSent() {
        startCountdown();
        captchaSent = true;
        AppDialog.INSTANCE.dialogWithSingleButton(ReplacePhoneActivity.this, "发送成功", "知道了", new AppDialog.ButtonActionListener() {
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

    @Override
    public String isVoice() {
        return isVoiceCode ? "voice" : "text";
    }

    @Override
    public String loadCaptchaType() {
        // Always phone_login, in both rounds.
        return "phone_login";
    }
}
