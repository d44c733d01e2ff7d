/*
 * Collects a four-character SMS code and uses it to finish one of three flows: phone login,
 * registration or password reset. onCreate reads the phone, password, id number and flow flags
 * from the launching Intent, then starts a 60-second countdown that controls when a new code can
 * be requested. For phone login, actionLogin sends the phone and code directly. Otherwise it first
 * fetches the server's public key file through loadPubKey, which RSA-encrypts the password and
 * hands the hex result to resetPassword for the register or reset call. Each successful flow
 * stores the returned token and id number in preferences and AppSingleton, then opens MainActivity
 * on a cleared task.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.core.RSAUtil;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ApiService;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserver;
import com.calvatix.socialsecurity.xiajin.app.network.HttpResultFunc;
import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.FileDownloadObserver;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.ProgressListener;
import com.calvatix.socialsecurity.xiajin.app.util.HexUtility;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class CaptchaInputActivity extends UiBaseActivity {

    /**
     * Bound as optional, so this is null when the layout has no view with this id; the same holds
     * for timeCounter.
     */
    @BindView(R.id.phone_number_text)
    @Nullable
    TextView phoneText;
    @BindView(R.id.captcha_time_counter)
    @Nullable
    TextView timeCounter;
    @BindView(R.id.validate_captcha)
    @Nullable
    Button validateCaptcha;

    /**
     * Carries only the -1 sent by stopCounter; it is merged into the countdown so that this value
     * ends it early through takeWhile.
     */
    PublishSubject<Long> subject = PublishSubject.create();
    /**
     * Countdown length in seconds: take(count + 1) and map(count - tick) turn interval ticks 0..60
     * into the shown values 60..0.
     */
    private Long count = 60L;
    /**
     * Kept so onDestroy can stop the countdown before the views go away.
     */
    private Disposable counterDisposable;


    private boolean isPhoneLogin;
    private int forgetStatus;
    private String phone;
    private String password;
    /**
     * Held apart from password because loadPubKey overwrites password with the hex ciphertext; a
     * retry must encrypt the original text again, not the hex.
     */
    private String plainPassword;
    private String mVerifyCode;
    /**
     * Chooses the "voice" or "text" delivery pattern in validateAndRequest.
     */
    private Boolean isVoice = false;
    private boolean isRegister;
    private String idNumber;
    private boolean canUse = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha_input);
        ButterKnife.bind(this);
        initTitle("填写验证码", true, false);
        setHomeAction(view -> finish());

        // These flags pick the flow: isPhoneLogin sends the code alone in actionLogin, and
        // isRegister picks registration over reset in resetPassword.
        isPhoneLogin = getIntent().getBooleanExtra("isPhoneLogin", false);
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        forgetStatus = getIntent().getIntExtra("forgetStatus", -1);
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        plainPassword = password;
        idNumber = getIntent().getStringExtra("idNumber");

        // Shows the number from index 7 onward; for an 11-digit phone this is the last four
        // digits.
        phoneText.setText("已向您的手机 " + phone.substring(7, phone.length()) + " 发送验证码");

        // The message states that a code was already sent, so the resend timer starts at once.
        startCounter();

        PinEntryEditText pinEntryEditText = findViewById(R.id.verify_code_edit);
        // mVerifyCode changes only through this listener, so it holds the last value the pin field
        // reported as entered, and is null before any entry.
        pinEntryEditText.setOnPinEnteredListener(str -> {
            mVerifyCode = str.toString();
        });

    }

    @OnClick(R.id.validate_captcha)
    void actionLogin() {
        // Accepts only exactly four characters. Null or empty input also fails, and so do "123"
        // and "12345", which show the toast.
        if (ValidatesUtil.isEmpty(mVerifyCode) || mVerifyCode.length() != 4) {
            Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Phone login sends no password, so it needs no key.
        if (isPhoneLogin) {
            phoneLogin();
        } else {
            //非手机号登录时先下载公钥文件，用于加密密码
            try {
                // The key file lives in a folder named after the server in use, under the app's
                // files dir, so each server keeps its own files/<server>/pub_key.der.
                File publicKeyDir = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getUsingServer());
                if (!publicKeyDir.exists()) {
                    publicKeyDir.mkdir();
                }
                File publicKeyFile = new File(publicKeyDir + File.separator + "pub_key.der");
                // createNewFile does nothing if the file already exists, so a key from an earlier
                // download stays in place for the conditional request.
                publicKeyFile.createNewFile();
                loadPubKey(publicKeyFile);
            } catch (IOException e) {
                e.printStackTrace();
                dialogTips("操作失败，请重试!");
            }
        }
    }

    /**
     * Asks the SMS service for a new code for this phone. In the shown code it is reached only
     * from the resend link set in onComplete.
     */
    private void validateAndRequest() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("category", "phone_login");
        params.put("verificationPatten", isVoice ? "voice" : "text");
        params.put("mobile", phone);
        params.put("appName", "Xiajin-Society");
        params.put("signature", "夏津人社");
        RetrofitEngine.toSubscribe(RetrofitEngine.getInstance().getSmsService().requestSMSCaptcha(params),
                new HttpObserver<>(this, true, entity -> {
                    if (entity.getResultCode() == 0) {
                        //验证码获取成功，60秒后可再次获取
                        startCounter();
                    } else {
                        // On failure the countdown is ended and the server's message is shown.
                        stopCounter();
                        dialogTips(ApiException.getApiExceptionMessage(entity));
                    }
                }));
    }

    /**
     * 下载公钥证书文件，用于RSA加密密码
     *
     * @param file 证书文件
     */
    private void loadPubKey(File file) {
        // The stored Last-Modified value is sent back as If-Modified-Since, so the server can skip
        // resending a key that has not changed.
        SharedPreferences preference = getSharedPreferences("modifySincePreference", MODE_PRIVATE);
        String lastModifyTime = preference.getString("publicKeyLastModifyTime", null);
        ArrayMap<String, Object> headerMap = new ArrayMap<>();
        if (!TextUtils.isEmpty(lastModifyTime)) {
            headerMap.put("If-Modified-Since", lastModifyTime);
        }

        // Downloads into file. The observer receives a map holding the raw Retrofit Response under
        // "originResult" and, when present, the written file under "file".
        RetrofitEngine.downloadFile(ExtensionsKt.getServerHosts().get("security-public-key-url"), headerMap, file, new FileDownloadObserver<ArrayMap<String, Object>>() {
            @Override
            public void onDownLoadSuccess(@Nullable ArrayMap<String, Object> result) {
                if (result != null
                        && result.containsKey("originResult")
                        && result.get("originResult") != null) {
                    Response response = (Response) result.get("originResult");
                    // Status 200 means a fresh key was written, and its Last-Modified header is
                    // stored for the next request.
                    if (response.code() == 200) {
                        if (response.headers() != null) {
                            SharedPreferences preferences = getSharedPreferences("modifySincePreference", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("publicKeyLastModifyTime", response.headers().get("Last-Modified"));
                            editor.apply();

                            File file = (File) result.get("file");

                            // Falls back to the fixed key path when the result carries no file.
                            if (file == null) {
                                File publicKeyDir = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getUsingServer());
                                if (publicKeyDir.exists()) {
                                    file = new File(publicKeyDir + File.separator + "pub_key.der");
                                }
                            }

                            try {
                                // The plain password is replaced by the hex of its RSA ciphertext.
                                // Any failure leaves an empty string, which routes to the retry
                                // or the failure message below.
                                byte[] encryptedBytes = RSAUtil.encryptByPublicKey(plainPassword.getBytes(), RSAUtil.getKeyFromCertificate(file));
                                password = HexUtility.toHex(encryptedBytes);

                            } catch (Exception e) {
                                e.printStackTrace();
                                password = "";
                            }

                            // Logs only whether encryption produced a value, never the password
                            // itself.
                            L.w("password encrypted: " + !TextUtils.isEmpty(password));

                            if (!TextUtils.isEmpty(password)) {
                                // password now holds the hex ciphertext that resetPassword sends.
                                resetPassword();
                            } else if (!TextUtils.isEmpty(lastModifyTime)) {
                                // Clears the stored time so the next attempt downloads the key
                                // without a condition. actionLogin then starts the whole download
                                // again, once.
                                saveLastModifyTime(null);
                                actionLogin();
                            } else {
                                dialogTips("操作失败，请重试!");
                            }
                        }
                    } else {
                        // Any other status, such as 304 after an If-Modified-Since, reuses the key
                        // file already on disk from an earlier download. It then follows the same
                        // encrypt, retry or fail steps as the 200 case.
                        File file = null;
                        File publicKeyDir = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getUsingServer());
                        if (publicKeyDir.exists()) {
                            file = new File(publicKeyDir + File.separator + "pub_key.der");
                        }

                        try {
                            byte[] encryptedBytes = RSAUtil.encryptByPublicKey(plainPassword.getBytes(), RSAUtil.getKeyFromCertificate(file));
                            password = HexUtility.toHex(encryptedBytes);

                        } catch (Exception e) {
                            e.printStackTrace();
                            password = "";
                        }

                        L.w("password encrypted: " + !TextUtils.isEmpty(password));

                        if (!TextUtils.isEmpty(password)) {
                            resetPassword();
                        } else if (!TextUtils.isEmpty(lastModifyTime)) {
                            // Passing null removes the stored time, so the repeated loadPubKey
                            // reads null and sends no condition. A second encryption failure then
                            // ends in the message rather than another retry.
                            saveLastModifyTime(null);
                            actionLogin();
                        } else {
                            dialogTips("操作失败，请重试!");
                        }
                    }
                } else {
                    // A result with no Response is treated as a failure.
                    dialogTips("操作失败，请重试!");
                    L.d("onDownLoadSuccess" + " onDownLoadSuccess: [-] 获取密钥失败:originResult is not exists");
                }
                L.w("[+] file download complete!" + (result != null ? result.toString() : "result is null"));
            }

            @Override
            public void onDownLoadFail(Throwable throwable) {
                // Avoids showing a dialog on an activity that is already closing.
                if (!isFinishing()) {
                    dialogTips("操作失败，请重试!");
                }
                throwable.printStackTrace();
            }

            @Override
            public void onProgress(int progress, long total) {

            }
        }, new ProgressListener() {
            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {
                L.d("download public key " + currentBytes + "/" + totalBytes);
            }
        });
    }

    /**
     * Logs in with phone and code alone. It returns without any message when no local-app-server
     * host is configured.
     */
    private void phoneLogin() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("code", mVerifyCode);
        params.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
        params.put("deviceType", "Android");
        params.put("deviceVersion", "Xiajin-" + OthersUtils.getVersion(this));

        if (ExtensionsKt.getServerHosts().get("local-app-server") == null) {
            return;
        }

        // The service base URL is the configured host plus /security/v2.0/mobile/.
        ApiService service = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class);
        ApiManager.INSTANCE.toSubscribe(
                service.loginWithPhoneAndCaptcha(params),
                new HttpObserver<>(this, true, entity -> {
                    // Success needs result code 0 and a token in data; anything else shows the
                    // server's message.
                    if (entity.getResultCode() == 0 && entity.getData() != null) {
                        L.d(entity.getAccessory().toString());
                        AppSingleton.getInstance().setToken(entity.getData().toString());
                        saveIdNumberToLocal();
                        SharedPreferences.Editor editor = getSharedPreferences("token_preference", MODE_PRIVATE).edit();
                        editor.putString("token", AppSingleton.getInstance().getToken());
                        editor.apply();
                        AppSingleton.getInstance().setLogin(true);

                        // accessory says whether the account already has a password; false offers
                        // the set-password screen.
                        boolean passwordState = (Boolean) entity.getAccessory();
                        if (!passwordState) {
                            //未设置密码时提示前往设置密码页面
                            AppDialog.INSTANCE.noTitleDialog(
                                    CaptchaInputActivity.this,
                                    "您还未设置密码，是否立即设置？",
                                    "前往设置",
                                    "取消",
                                    new AppDialog.ButtonActionListener() {

                                        @Override
                                        public void onPositiveButtonClick(DialogInterface dialog, View v) {
                                            dialog.dismiss();
                                            // finish is not called here, so this activity stays
                                            // under SetPasswordActivity.
                                            startActivity(new Intent(CaptchaInputActivity.this, SetPasswordActivity.class));
                                        }

                                        @Override
                                        public void onNegativeButtonClick(DialogInterface dialog, View v) {
                                            dialog.dismiss();
                                            // CLEAR_TASK with NEW_TASK empties the back stack, so
                                            // Back from MainActivity cannot return to the login
                                            // screens.
                                            startActivity(
                                                    new Intent(CaptchaInputActivity.this, MainActivity.class)
                                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                            finish();
                                        }
                                    }).show();
                        } else {
                            startActivity(
                                    new Intent(CaptchaInputActivity.this, MainActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                        }
                    } else {
                        dialogTips(ApiException.getApiExceptionMessage(entity));
                    }
                }));
    }

    /**
     * Sends the phone, code and encrypted password to the endpoint that isRegister selects.
     * HttpResultFunc maps the response to the String that toMain stores as the token.
     */
    private void resetPassword() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", mVerifyCode);
        params.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
        params.put("deviceType", "Android");
        params.put("deviceVersion", "Xiajin-" + OthersUtils.getVersion(this));

        if (isRegister) {
            // Both branches return silently when no local-app-server host is configured.
            if (ExtensionsKt.getServerHosts().get("local-app-server") == null) {
                return;
            }

            ApiService service = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class);
            ApiManager.INSTANCE.toSubscribe(
                    service.registerWithPhoneAndCaptcha(params)
                            .map(new HttpResultFunc<>()),
                    new HttpObserver<>(this,
                            true,
                            data -> toMain(data)));
        } else {
            if (ExtensionsKt.getServerHosts().get("local-app-server") == null) {
                return;
            }

            ApiService service = ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class);
            ApiManager.INSTANCE.toSubscribe(
                    service.resetPassword(params).map(new HttpResultFunc<>()),
                    new HttpObserver<>(this,
                            true,
                            data -> toMain(data)));
        }
    }

    /**
     * Shows a single-button dialog; either button only dismisses it.
     */
    private void dialogTips(String message) {
        AppDialog.INSTANCE.dialogWithSingleButton(this, message ,
                "知道了", new AppDialog.ButtonActionListener() {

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

    private void startCounter() {
        // interval emits 0, 1, 2…, one tick per second with the first after one second. With count
        // 60, the view shows 60 down to 0 over 61 seconds, then onComplete runs.
        counterDisposable = subject.mergeWith(Observable.interval(1, TimeUnit.SECONDS))
                .takeWhile(aLong -> aLong != -1)
                .take(count + 1)
                .map(aLong -> count - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        timeCounter.setText("（" + aLong + "秒）");
                        // Removes the resend listener while counting, so a code cannot be
                        // requested again early.
                        timeCounter.setOnClickListener(null);
                        canUse = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // canUse is set back to true even when the stream ends in an error.
                        canUse = true;
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        canUse = true;
                        L.d("counter onComplete" + ": complete");
                        timeCounter.setText("重新获取");
                        // Resend becomes possible only here. A successful request calls
                        // startCounter again, and its new subscription replaces the finished one.
                        timeCounter.setOnClickListener(v -> {
                            isVoice = false;
                            validateAndRequest();
                        });
                    }
                });
    }

    private void stopCounter() {
        // Once the countdown ends the subject has no observers, so the -1 is delivered only while
        // a countdown is running.
        if (subject.hasObservers()) {
            subject.onNext(-1L);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops ticks that would otherwise update views of a destroyed activity.
        if (counterDisposable != null) {
            counterDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Shared ending for register and reset; phoneLogin repeats the same steps inline. It stores
     * the token in AppSingleton and token_preference, saves the id number, marks the user as
     * logged in and replaces the task with MainActivity.
     */
    private void toMain(String data) {
        AppSingleton.getInstance().setToken(data);
        saveIdNumberToLocal();
        SharedPreferences.Editor editor = getSharedPreferences("token_preference", MODE_PRIVATE).edit();
        editor.putString("token", AppSingleton.getInstance().getToken());
        editor.apply();
        AppSingleton.getInstance().setLogin(true);
        startActivity(
                new Intent(CaptchaInputActivity.this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /**
     * Copies idNumber from the launching Intent to baseUserInfoPreference and to AppSingleton.
     */
    private void saveIdNumberToLocal() {
        SharedPreferences.Editor editor = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
        editor.putString("userIdNumber", idNumber);
        editor.apply();
        AppSingleton.getInstance().setIdNumber(idNumber);
    }

    /**
     * Passing null removes the stored time, which makes the next key download unconditional.
     */
    public void saveLastModifyTime(String time) {
        SharedPreferences preference = getSharedPreferences("modifySincePreference", MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("publicKeyLastModifyTime", time);
        editor.apply();
    }
}
