/*
 * Runs the screen where a user enters a verification code sent by SMS or voice call to a phone
 * number, and then either logs in with that code or resets a password with it. The login path
 * posts the phone number, the code and device details straight to the login endpoint. The reset
 * path first downloads an RSA public key file into app storage. It then encrypts the password
 * passed in the intent with that key, hex-encodes the result and posts it to one of two reset
 * endpoints, chosen by forgetStatus. Both paths end in completeLogin, which caches user data and
 * replaces the task with the main screen. A 60-second countdown, built from an RxJava interval
 * merged with a PublishSubject stop signal, controls when a new code can be requested; sendCaptcha
 * restarts it after a successful send.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.core.RSAUtil;
import com.calvatix.energy_drink.template_social_android.network.ApiException;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.ResponseEntity;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.network.multipart.FileDownloadObserver;
import com.calvatix.energy_drink.template_social_android.util.HexUtility;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.main.MainActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;
import com.calvatix.energy_drink.template_social_android.view.custom.SecurityCodeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class CaptchaInputActivity extends BaseActivity {

    @Nullable
    @BindView(R.id.captcha_time_counter)
    TextView timeCounter;
    @Nullable
    @BindView(R.id.phone_number_text)
    TextView phoneText;
    @Nullable
    @BindView(R.id.captcha_input_view)
    SecurityCodeView captchaInput;
    @Nullable
    @BindView(R.id.validate_captcha)
    Button validateCaptcha;
    private String phone;
    /**
     * -1 when the intent has no forgetStatus extra; values 1 and 2 select the plain reset
     * endpoint, and any other value selects the id-number reset.
     */
    private int forgetStatus;
    /**
     * When true, the code goes straight to the login endpoint and no public key is downloaded.
     */
    private boolean phoneLogin;
    /**
     * Emits only the stop value -1, which stopCountdown pushes into the merged countdown stream so
     * that takeWhile ends it.
     */
    PublishSubject<Long> countdownSubject = PublishSubject.create();
    Long countdownSeconds = 60L;
    private Disposable countdownDisposable;
    /**
     * Picks voice or text delivery in sendCaptcha; the sheet options set it, and the resend label
     * resets it to false.
     */
    Boolean voiceCode = false;
    private String password;
    /**
     * Keeps the intent's clear password, while password is overwritten with hex ciphertext;
     * encrypting from this field means a retried key download never encrypts the ciphertext a
     * second time.
     */
    private String plainPassword;
    /**
     * Sent only by the id-number reset request, and stored by saveUserInfo even when it is null.
     */
    private String idNumber;

    @OnClick(R.id.show_apply_description)
    void showApplyDescription() {
        // Opens the agreement page in SimpleWebActivity, which reads the page address from the
        // detailUrl extra.
        startActivity(new Intent(this, SimpleWebActivity.class).putExtra("detailUrl", "http://static.app.example/files/html/agree.html"));
    }

    @OnClick(R.id.show_private_description)
    void showPrivateDescription() {
        // Same pattern as the agreement link, pointing at the privacy page.
        startActivity(new Intent(this, SimpleWebActivity.class).putExtra("detailUrl", "http://static.app.example/files/html/privacy.html"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha_input);
        ButterKnife.bind(this);
        initActionBar("填写验证码", true, false);
        setHomeClickListener(v -> finish());
        // When an extra is missing, the booleans fall back to false, forgetStatus falls back to
        // -1, and the strings become null.
        phoneLogin = getIntent().getBooleanExtra("isPhoneLogin", false);
        forgetStatus = getIntent().getIntExtra("forgetStatus", -1);
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        plainPassword = password;
        idNumber = getIntent().getStringExtra("idNumber");
        phoneText.setText(phone);
        // The timer starts on creation even though no code is requested here, so the resend label
        // stays locked for the first 60 seconds.
        startCountdown();
        // The listener only swaps the button background; actionLogin still runs on every tap and
        // itself checks only that the content is not empty.
        captchaInput.setInputCompleteListener(new SecurityCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                validateCaptcha.setBackgroundResource(R.drawable.blue_btn_selector);
            }

            @Override
            public void onCodeDeleted(boolean isDeleted) {
                validateCaptcha.setBackgroundResource(R.drawable.bg_corner_button_passive);
            }
        });
    }

    @OnClick(R.id.other_captcha_send)
    void sendOtherCaptcha() {
        // Bottom sheet with three choices: request a voice code, resend a text code, or cancel.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheetView = LayoutInflater.from(this).inflate(R.layout.authentication_type, null);
        // The countdown is stopped before sending; sendCaptcha restarts it only if the server
        // accepts the request, so on failure the resend label stays clickable.
        sheetView.findViewById(R.id.voice_code).setOnClickListener(v -> {
            if ((null != dialog && dialog.isShowing())) {
                stopCountdown();
                voiceCode = true;
                dialog.dismiss();
                sendCaptcha();
            }
        });
        sheetView.findViewById(R.id.resend).setOnClickListener(v -> {
            if ((null != dialog && dialog.isShowing())) {
                stopCountdown();
                voiceCode = false;
                dialog.dismiss();
                sendCaptcha();
            }
        });
        sheetView.findViewById(R.id.cancel_send).setOnClickListener(v -> {
            if ((null != dialog && dialog.isShowing())) {
                dialog.dismiss();
            }
        });
        // A window feature must be requested before content is set on the dialog, so this call
        // comes before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setContentView(sheetView);
        dialog.show();
    }

    @OnClick(R.id.validate_captcha)
    void actionLogin() {
        // Only an empty code is rejected here; a partly typed code is still sent.
        if (TextUtils.isEmpty(captchaInput.getEditContent())) {
            AppDialog.create(this, "验证码不能为空", "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onConfirm(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel(DialogInterface dialog, View view) {
                    dialog.dismiss();
                }
            }).show();
        } else if (phoneLogin) {
            loginWithCaptcha();
        } else {
            try {
                // The key folder is named after the server URL, so each server keeps its own
                // pub_key.der; mkdir creates only this one level under the files directory.
                File folder = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getServerUrl());
                if (!folder.exists()) {
                    folder.mkdir();
                }
                File pubKey = new File(folder + File.separator + "pub_key.der");
                // Creates an empty target file for the download if none exists; if the file is
                // already there, the call returns false and the old key stays in place.
                pubKey.createNewFile();
                downloadPublicKey(pubKey);
            } catch (IOException e) {
                e.printStackTrace();
                dialogTips("操作失败，请重试!");
            }
        }

    }

    final void sendCaptcha() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("category", "phone_login");
        // The voiceCode flag set just before this call decides between voice and text delivery.
        params.put("verificationPatten", voiceCode ? "voice" : "text");
        params.put("mobile", phone);
        Observable<ResponseEntity> responseEntity = RetrofitEngine.getInstance().getSmsService().requestSMSCaptcha(params);
        RetrofitEngine.subscribeWithThreads(responseEntity, new HttpObserver<>(this, entity -> {
            // A result code of 0 is the only success case; any other code stops the timer and
            // shows the message that ApiException derives from the entity.
            if (entity.getResultCode() == 0) {
                startCountdown();
            } else {
                stopCountdown();
                AppDialog.create(this, ApiException.getApiExceptionMessage(entity), "知道了", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }));
    }

    /**
     * 下载公钥
     */
    private void downloadPublicKey(File file) {
        // A stored time from an earlier download makes this request conditional; after
        // saveLastModifyTime(null) the value reads as null and the download is unconditional.
        SharedPreferences preferences = getSharedPreferences("modifySincePreference", MODE_PRIVATE);
        String lastModified = preferences.getString("publicKeyLastModifyTime", null);
        ArrayMap<String, Object> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(lastModified)) {
            params.put("If-Modified-Since", lastModified);
        }
        // The download address comes from the server host map under the security-public-key-url
        // key.
        String url = (String) AppSingleton.getInstance().getServerHosts().get("security-public-key-url");
        RetrofitEngine.downloadFile(url, params, file, new FileDownloadObserver<ArrayMap<String, Object>>() {
            @Override
            public void onProgress(int progress, long total) {

            }

            @Override
            public void onSuccess(@Nullable ArrayMap<String, Object> result) {
                // The downloader must return the raw Retrofit Response under originResult; without
                // it, only an error dialog and a log line follow.
                if (result != null && result.containsKey("originResult") && result.get("originResult") != null) {
                    Response response = (Response) result.get("originResult");
                    // Status 200 means a new key body was written, so its Last-Modified value is
                    // saved for the next If-Modified-Since.
                    if (response.code() == 200) {
                        if (response.headers() != null) {
                            SharedPreferences.Editor editor = getSharedPreferences("modifySincePreference", MODE_PRIVATE).edit();
                            // If the response has no Last-Modified header, putString stores null,
                            // which removes the entry, so the next download is unconditional.
                            editor.putString("publicKeyLastModifyTime", response.headers().get("Last-Modified"));
                            editor.apply();
                            // The file the downloader reports is preferred; otherwise the fixed
                            // pub_key.der path is used, and if the folder is missing the file
                            // stays null, loading fails and the catch sets password to "".
                            File publicKeyFile = (File) result.get("file");
                            if (publicKeyFile == null) {
                                File folder = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getServerUrl());
                                if (folder.exists()) {
                                    publicKeyFile = new File(folder + File.separator + "pub_key.der");
                                }
                            }
                            try {
                                // Any exception, including a null plainPassword from a missing
                                // intent extra, leaves password empty and sends control to the
                                // retry or error branch below.
                                password = HexUtility.encodeHex(RSAUtil.encrypt(plainPassword.getBytes(), RSAUtil.loadPublicKey(publicKeyFile)));
                            } catch (Exception e) {
                                e.printStackTrace();
                                password = "";
                            }
                            // Logs only whether encryption succeeded, never the value itself.
                            LogUtility.w("password encrypted: " + !TextUtils.isEmpty(password));
                            // If encryption fails after a conditional download, the stored time is
                            // cleared, so the repeated actionLogin downloads the key with no
                            // If-Modified-Since header. After an unconditional one it fails.
                            if (!TextUtils.isEmpty(password)) {//公钥成功创建文件并且成功加密密码
                                resetPassword2();
                            } else if (!TextUtils.isEmpty(lastModified)) {//公钥加密异常
                                saveLastModifyTime(null);
                                actionLogin();
                            } else {
                                dialogTips("操作失败，请重试!");
                            }

                        }
                    } else {
                        // Any status other than 200 falls back to the key file already on disk
                        // from an earlier download.
                        File publicKeyFile;
                        File folder = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getServerUrl());
                        if (folder.exists()) {
                            publicKeyFile = new File(folder + File.separator + "pub_key.der");
                        } else {
                            publicKeyFile = null;
                        }
                        try {
                            password = HexUtility.encodeHex(RSAUtil.encrypt(plainPassword.getBytes(), RSAUtil.loadPublicKey(publicKeyFile)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            password = "";
                        }
                        LogUtility.w("password encrypted: " + !TextUtils.isEmpty(password));
                        if (!TextUtils.isEmpty(password)) {//使用本地公钥成功加密密码
                            resetPassword2();
                        } else if (!TextUtils.isEmpty(lastModified)) {//文件不存在或者加密异常
                            saveLastModifyTime(null);
                            actionLogin();
                        } else {
                            dialogTips("操作失败，请重试!");
                        }
                    }
                } else {
                    AppDialog.create(CaptchaInputActivity.this, "操作失败，请重试!", "知道了", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, View view) {
                            dialog.dismiss();
                        }
                    }).show();
                    Log.d("onDownLoadSuccess", "onDownLoadSuccess: [-] 获取密钥失败:originResult is not exists");
                }
                LogUtility.w("[+] file download complete!" + (result != null ? result.toString() : "result is null"));
            }

            @Override
            public void onFailure(Throwable e) {
                // Network or write errors from the download end here with the generic retry
                // dialog.
                AppDialog.create(CaptchaInputActivity.this, "操作失败，请重试!", "知道了", new AppDialog.ButtonActionListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, View view) {
                        dialog.dismiss();
                    }
                }).show();
                e.printStackTrace();
            }
        });
    }

    /**
     * 登陆
     */
    private void dialogTips(String message) {
        // Both dialog buttons only dismiss it; no action is retried.
        AppDialog.create(this, message, "知道了", new AppDialog.ButtonActionListener() {
            @Override
            public void onConfirm(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }

    private void loginWithCaptcha() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phoneNumber", phone);
        params.put("checkCode", captchaInput.getEditContent());
        params.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
        params.put("deviceType", "Android");
        try {
            // If the package lookup fails, deviceVersion is left out of the request rather than
            // sent empty.
            params.put("deviceVersion", "Acme-" + getPackageManager().getPackageInfo(getPackageName(), 0x00004000).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Observable<ResponseEntity<String>> dataObservable = RetrofitEngine.getInstance().getAppService().loginWithPhoneAndCaptcha(params);
        // HttpResultFunc turns the response entity into a String, which completeLogin stores as
        // the user name.
        Observable<String> userName = dataObservable.map(new HttpResultFunc<>());
        RetrofitEngine.subscribeWithThreads(userName, new HttpObserver<>(this, this::completeLogin));
    }

    /**
     * 密码重置
     */
    private void resetPassword2() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("phoneNumber", phone);
        // At this point password holds the hex RSA ciphertext produced in downloadPublicKey, not
        // the clear text.
        params.put("userPwd", password);
        params.put("checkCode", captchaInput.getEditContent());
        params.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
        params.put("deviceType", "Android");
        try {
            params.put("deviceVersion", "Acme-" + getPackageManager().getPackageInfo(getPackageName(), 0x00004000).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Statuses 1 and 2 use the reset endpoint without an id number; every other value,
        // including the default -1, adds idNumber and uses the id-number endpoint.
        if (forgetStatus == 1 || forgetStatus == 2) {
            Observable<ResponseEntity<String>> dataObservable = RetrofitEngine.getInstance().getAppService().resetPassword(params);
            Observable<String> userName = dataObservable.map(new HttpResultFunc<>());
            RetrofitEngine.subscribeWithThreads(userName, new HttpObserver<>(this, this::completeLogin));
        } else {
            params.put("idNumber", idNumber);
            Observable<ResponseEntity<String>> dataObservable = RetrofitEngine.getInstance().getAppService().resetPasswordByPhoneAndIdNumber(params);
            Observable<String> userName = dataObservable.map(new HttpResultFunc<>());
            RetrofitEngine.subscribeWithThreads(userName, new HttpObserver<>(this, this::completeLogin));

        }

    }


    /**
     * 启动短信验证码倒计时
     */
    final void startCountdown() {
        // Interval emits 0, 1, 2 and so on once a second, and map turns these into 60, 59 … 0;
        // take(61) completes right after 0, so about 60 s later onComplete replaces the text with
        // 重新获取. A -1 from stopCountdown fails takeWhile and completes the stream at once without
        // being shown. observeOn is needed because interval ticks on the RxJava computation
        // scheduler, while the view updates need the main thread.
        countdownDisposable = countdownSubject
                .mergeWith(Observable.interval(1, TimeUnit.SECONDS))
                .takeWhile(aLong -> aLong != -1)
                .take(countdownSeconds + 1)
                .map(i -> countdownSeconds - i)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        updateCountdown((Long) o);
                    }

                    void updateCountdown(Long aLong) {
                        timeCounter.setText("（" + aLong + "秒）");
                        // Removing the listener on every tick keeps the label from requesting a
                        // new code while the countdown runs.
                        timeCounter.setOnClickListener(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        Log.d("counter", "onComplete: complete");
                        // Whether the stream ran out or was stopped, the label becomes a resend
                        // button that always requests a text code.
                        timeCounter.setText("重新获取");
                        timeCounter.setOnClickListener(v1 -> {
                            voiceCode = false;
                            sendCaptcha();
                        });
                    }
                });
    }

    /**
     * 停止短信计时器
     */
    final void stopCountdown() {
        // A -1 is pushed only while a countdown stream is subscribed; once a stream has completed
        // it no longer observes the subject, so the call does nothing.
        if (countdownSubject.hasObservers()) {
            countdownSubject.onNext(-1L);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops further ticks from reaching timeCounter after the activity is destroyed.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * 登录完成, 更新用户名到缓存
     */
    private void completeLogin(String userName) {
        // The user name must be set before the token preference is written, because that write
        // reads the name back from the singleton.
        AppSingleton.getInstance().setUserName(userName);
        saveUserInfo();
        SharedPreferences tokenPreference = getSharedPreferences("token_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = tokenPreference.edit();
        editor.putString("token", AppSingleton.getInstance().getUserName());
        editor.apply();
        AppSingleton.getInstance().setLoggedIn(true);
        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK; it
        // removes this screen and everything under it, so Back does not return here.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
        finish();
    }

    private void saveUserInfo() {
        SharedPreferences userInfo = getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorUser = userInfo.edit();
        // The id number is saved both here and as the singleton token; for the login path it is
        // usually null, because that intent may carry no idNumber.
        editorUser.putString("userIdNumber", idNumber);
        editorUser.apply();
        AppSingleton.getInstance().setToken(idNumber);
    }

    /**
     * 重置和保存密钥文件最后更新时间
     */
    public void saveLastModifyTime(String time) {
        SharedPreferences preferences = getSharedPreferences("modifySincePreference", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null removes the entry, which downloadPublicKey then reads as no stored time.
        editor.putString("publicKeyLastModifyTime", time);
        editor.apply();
    }
}
