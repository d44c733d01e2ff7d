/*
 * Sets a new login password in two steps: the user types a password, then a public key is fetched
 * before it is encrypted and submitted. Submitting checks the trimmed input, makes sure the key
 * file exists under the app's private files directory in a folder named by the server in use, and
 * hands that file to the presenter. Once the key is ready, onKeyDownloaded encrypts the trimmed
 * password with RSA, hex-encodes it into the password field and asks the presenter to submit it,
 * which reads it back through loadPassword. On success, passwordChanged makes MainActivity the
 * root of a new task.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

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

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.core.RSAUtil;
import com.calvatix.socialsecurity.xiajin.app.presenter.SettingPasswordPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.HexUtility;
import com.calvatix.socialsecurity.xiajin.app.view.ISettingPasswordView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

import java.io.File;
import java.io.IOException;

public class SetPasswordActivity extends UiBaseActivity implements ISettingPasswordView {

    /**
     * Created with this activity as its view, so the ISettingPasswordView methods below are the
     * hooks it works through.
     */
    private SettingPasswordPresenter settingPasswordPresenter = new SettingPasswordPresenter(this);

    @BindView(R.id.set_password_input)
    @Nullable
    TextInputLayout passwordInput;

    /**
     * Hex RSA ciphertext of the trimmed input, set only in onKeyDownloaded: null before the first
     * attempt and an empty string after a failed encryption.
     */
    String password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);
        initTitle("设置密码", true, false);
        setHomeAction(v -> finish());
        passwordInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit stays unclickable until at least 6 characters are typed. Leading and
                // trailing spaces do not count toward the 6, as in submitPassword.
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

    /**
     * Reads the stored key modify-time string from private preferences; null until
     * saveLastModifyTime has run once.
     */
    @Override
    @Nullable
    public String loadLastModifyTime() {
        SharedPreferences preference = getSharedPreferences("modifySincePreference", MODE_PRIVATE);
        return preference.getString("publicKeyLastModifyTime", null);
    }

    @Override
    public void saveLastModifyTime(String lastModifyTime) {
        // Same preference file and key as loadLastModifyTime, so a value saved here is returned
        // there on later launches.
        SharedPreferences preference = getSharedPreferences("modifySincePreference", MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("publicKeyLastModifyTime", lastModifyTime);
        editor.apply();
    }

    @OnClick(R.id.submit_password)
    void submitPassword() {
        // Whitespace-only input counts as empty. The length check below counts the trimmed text,
        // the one that gets encrypted.
        if (TextUtils.isEmpty(passwordInput.getEditText().getText()) || TextUtils.isEmpty(passwordInput.getEditText().getText().toString().trim())) {
            passwordInput.setError("密码不能为空");
        } else if (passwordInput.getEditText().getText().toString().trim().length() < 6) {
            passwordInput.setError("密码不少于6位");
        } else {
            passwordInput.setError(null);
            try {
                // One folder per server in use, so keys for different servers are kept apart under
                // the app's private files directory.
                File pubKeyFileDir = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getUsingServer());
                if (!pubKeyFileDir.exists()) {
                    pubKeyFileDir.mkdir();
                }
                File pubKeyFile = new File(pubKeyFileDir + File.separator + "pub_key.der");
                // createNewFile makes an empty file only when none exists; a key already on disk
                // is kept and the call just returns false.
                pubKeyFile.createNewFile();
                settingPasswordPresenter.loadPubKey(pubKeyFile);
            } catch (IOException e) {
                e.printStackTrace();
                showTipDialog("公钥文件创建失败，请重试!");
            }
        }

    }

    /**
     * A null file falls back to the same per-server pub_key.der path used by submitPassword, as
     * long as that folder exists. If it does not, pubKeyFile stays null and the step fails inside
     * the try below.
     */
    @Override
    public void onKeyDownloaded(@Nullable File pubKeyFile) {
        if (pubKeyFile == null) {
            File pubKeyFileDir = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getUsingServer());
            if (pubKeyFileDir.exists()) {
                pubKeyFile = new File(pubKeyFileDir + File.separator + "pub_key.der");
            }
        }
        try {
            // The trimmed text is encoded with getBytes(), which uses the platform default charset
            // (UTF-8 on Android), RSA-encrypted with the key read from the certificate file, then
            // hex-encoded. Any exception while reading the key or encrypting leaves password
            // empty.
            password = HexUtility.toHex(RSAUtil.encryptByPublicKey(passwordInput.getEditText().getText().toString().trim().getBytes(), RSAUtil.getKeyFromCertificate(pubKeyFile)));
        } catch (Exception e) {
            e.printStackTrace();
            password = "";
        }
        L.w("password encrypted");
        // An empty password here can only come from the catch above, because submitPassword
        // already rejects empty input.
        if (!android.text.TextUtils.isEmpty(password)) {
            settingPasswordPresenter.setPassword();
        } else {
            showTipDialog("密码为空或加密失败，请重试!");
        }
    }

    @Override
    public String loadPassword() {
        return password;
    }

    @Override
    public Context loadContext() {
        return this;
    }

    @Override
    public void passwordChanged() {
        // CLEAR_TASK with NEW_TASK clears the task and starts MainActivity at its root, so Back
        // cannot return to this screen.
        startActivity(new Intent(SetPasswordActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    @Override
    public void showTipDialog(String content) {
        AppDialog.INSTANCE.dialogWithSingleButton(this, content, "知道了", new AppDialog.ButtonActionListener() {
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
