/*
 * Validates a new password, stores the server's public key as filesDir/<serverUrl>/pub_key.der,
 * and RSA-encrypts the trimmed password into hex for SettingPasswordPresenter. submitPassword
 * checks the input and asks the presenter to download the key into that file. The remaining steps
 * live in the ISettingPasswordView methods: showAvatar encrypts and calls
 * presenter.submitPassword, getPassword hands back the hex, and showLoading leaves the screen.
 * getConfirmPassword and showToast read and write the key's last-modify time in the
 * "modifySincePreference" preferences, and setConfirmPassword shows any message in a dialog.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.core.RSAUtil;
import com.calvatix.energy_drink.template_social_android.presenter.SettingPasswordPresenter;
import com.calvatix.energy_drink.template_social_android.util.HexUtility;
import com.calvatix.energy_drink.template_social_android.view.ISettingPasswordView;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.main.MainActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;

import java.io.File;
import java.io.IOException;

public class SetPasswordActivity extends BaseActivity implements ISettingPasswordView {

    @Nullable
    @BindView(R.id.set_password_input)
    TextInputLayout passwordInput;

    /**
     * Set only by showAvatar: the hex ciphertext, or "" when encryption failed.
     */
    String encryptedPassword;

    /**
     * Built at field initialisation with this activity as its view.
     */
    private SettingPasswordPresenter presenter = new SettingPasswordPresenter(this);

    @OnClick(R.id.submit_password)
    void submitPassword() {
        // Empty or whitespace-only input is rejected. The 6-character minimum is measured on the
        // trimmed text.
        if (TextUtils.isEmpty(passwordInput.getEditText().getText()) ||
                TextUtils.isEmpty(passwordInput.getEditText().getText().toString().trim())) {
            passwordInput.setError("密码不能为空");
        } else {
            if (passwordInput.getEditText().getText().toString().trim().length() < 6) {
                passwordInput.setError("密码不少于6位");
            } else {
                passwordInput.setError(null);

                try {
                    // One key directory per server URL; mkdir creates only this last level.
                    File directory = new File(this.getFilesDir() + File.separator + AppSingleton.getInstance().getServerUrl());
                    if (!directory.exists()) {
                        directory.mkdir();
                    }

                    File fileKey = new File(directory + File.separator + "pub_key.der");
                    // When the file already exists createNewFile leaves it untouched and its
                    // result is ignored.
                    fileKey.createNewFile();
                    //下载公钥
                    presenter.downloadSecretKey(fileKey);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failure to create the key file is reported through the same dialog used
                    // for encryption failures.
                    setConfirmPassword("公钥文件创建失败，请重试!");
                }
            }
        }
    }

    @Override
    public String getPassword() {
        return encryptedPassword;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        // With required equal to "3" the caller receives result code 10013; otherwise MainActivity
        // starts in a new task with the back stack cleared. Either way this screen finishes.
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getStringExtra("required") != null &&
                getIntent().getStringExtra("required").equals("3")) {
            //修改密码时返回对应结果码
            setResult(10013);
        } else {
            startActivity(new Intent(SetPasswordActivity.this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);

        initActionBar("设置密码", true, false);
        setHomeClickListener(v -> finish());

        passwordInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as submitPassword, so the button is enabled only when the trimmed text
                // has at least 6 characters: " abc12 " trims to 5 and stays disabled.
                if (TextUtils.isEmpty(s) || s.toString().trim().length() < 6) {
                    findViewById(R.id.submit_password).setBackgroundResource(R.drawable.bg_corner_button_passive);
                    findViewById(R.id.submit_password).setClickable(false);
                } else {
                    findViewById(R.id.submit_password).setBackgroundResource(R.drawable.blue_btn_selector);
                    findViewById(R.id.submit_password).setClickable(true);
                }
            }
        });
    }

    @Nullable
    @Override
    public String getConfirmPassword() {
        // Mode 0 is MODE_PRIVATE; this returns null until showToast has stored a value.
        return this.getSharedPreferences("modifySincePreference", 0).getString("publicKeyLastModifyTime", null);
    }

    @Override
    public void showToast(String updateVersion) {
        // apply writes asynchronously; a later read in this process still sees the new value.
        SharedPreferences.Editor editor = this.getSharedPreferences("modifySincePreference", 0).edit();
        editor.putString("publicKeyLastModifyTime", updateVersion);
        editor.apply();
    }

    @Override
    public void showAvatar(@Nullable File fileKey) {
        // A null key file falls back to the per-server path; if that directory is missing fileKey
        // stays null, and the resulting exception leaves the password empty.
        if (fileKey == null) {
            File directory = new File(this.getFilesDir() + File.separator + AppSingleton.getInstance().getServerUrl());
            if (directory.exists()) {
                fileKey = new File(directory + File.separator + "pub_key.der");
            }
        }

        try {
            //用公钥加密密码
            encryptedPassword = HexUtility.bytesToHex(RSAUtil.encrypt(
                    passwordInput.getEditText().getText().toString().trim().getBytes(),
                    RSAUtil.loadPublicKey(fileKey)));
        } catch (Exception e) {
            e.printStackTrace();
            encryptedPassword = "";
        }

        LogUtility.w("encrypted password is ready: " + !TextUtils.isEmpty(encryptedPassword));

        // An empty result marks failure, so the presenter is only asked to submit once a
        // ciphertext exists.
        if (!TextUtils.isEmpty(encryptedPassword)) {
            presenter.submitPassword();
        } else {
            setConfirmPassword("密码为空或加密失败，请重试!");
        }
    }

    @Override
    public void setConfirmPassword(String message) {
        // Both dialog buttons only dismiss it; the user stays on this screen.
        AppDialog.create(this, message, "知道了", new AppDialog.ButtonActionListener() {

            @Override
            public void onFirstAction(DialogInterface dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onSecondAction(DialogInterface dialog, View view) {
                dialog.dismiss();
            }
        }).show();
    }
}
