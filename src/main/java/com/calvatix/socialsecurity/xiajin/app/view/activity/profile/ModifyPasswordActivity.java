/*
 * Lets the user change their password by checking the three input fields, encrypting the old and
 * new passwords, and sending them to the server. The button handler stops at the first failing
 * check and shows a toast. Both passwords are then RSA-encrypted with a public key read from a
 * per-server file in the app's files directory, hex-encoded, and written back into the oldPassword
 * and newPassword fields. doModify reads those two fields, so it must run only after encryption
 * has succeeded. It posts them with the session token and picks a dialog from the result code.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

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
import com.calvatix.socialsecurity.xiajin.app.util.HexUtility;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.ForgetPasswordActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SetPasswordActivity;

import java.io.File;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends UiBaseActivity {
    /**
     * Clicking this button runs every check and, when all pass, the submit; no other path reaches
     * doModify.
     */
    private Button doModifyBtn;
    /**
     * First holds the typed text, then is overwritten in place by the hex ciphertext that doModify
     * sends; it is reset to "" when encryption fails.
     */
    private String oldPassword;
    private String newPassword;
    private boolean oldOk = false;
    private boolean newOk = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initTitle("修改密码", true, true);
        setHomeAction(v -> finish());
        setMenuActionText("忘记密码");
        // The title bar's right-hand text action leaves this flow for the forgot-password screen,
        // without finishing this activity.
        setMenuAction(v -> startActivity(new Intent(ModifyPasswordActivity.this, ForgetPasswordActivity.class)));
        initViews();
    }

    private void initViews() {
        doModifyBtn = findViewById(R.id.action_do_modify);
        TextInputEditText editOldPwd = findViewById(R.id.modify_old_password);
        TextInputEditText editNewPwd = findViewById(R.id.modify_new_password);
        TextInputEditText editCNewPwd = findViewById(R.id.modify_conform_new_password);
        // The fields are read again on every click, so edits made after a failed attempt are
        // picked up.
        doModifyBtn.setOnClickListener(v -> {
            oldPassword = editOldPwd.getText().toString();
            newPassword = editNewPwd.getText().toString();
            String confirmPassword = editCNewPwd.getText().toString();
            // The checks run in order: old password, then new and confirmation present, then
            // length, then match. For example, an empty old field reports only "请输入原密码", even if
            // the new fields are wrong too.
            if (ValidatesUtil.isEmpty(oldPassword)) {
                Toast.makeText(ModifyPasswordActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
            } else {
                if (ValidatesUtil.isEmpty(newPassword) || ValidatesUtil.isEmpty(confirmPassword)) {
                    Toast.makeText(ModifyPasswordActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the raw new password's length is tested, so "12345" is rejected and
                    // "123456" passes. The test runs before the match check, so a short,
                    // mismatched pair reports the length message.
                    if (newPassword.length() < 6) {
                        Toast.makeText(ModifyPasswordActivity.this, "密码长度不能少于6位", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!confirmPassword.equals(newPassword)) {
                            Toast.makeText(ModifyPasswordActivity.this, "新密码两次输入不一致", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // The key is loaded from filesDir/<using server>/pub_key.der, and
                                // it is loaded separately for each password. The text goes through
                                // getBytes() in the platform default charset, and the ciphertext
                                // is hex-encoded so it can travel as a string.
                                oldPassword = HexUtility.toHex(RSAUtil.encryptByPublicKey(oldPassword.getBytes(), RSAUtil.getKeyFromCertificate(new File(getFilesDir() + File.separator + AppSingleton.getInstance().getUsingServer() + File.separator + "pub_key.der"))));
                                newPassword = HexUtility.toHex(RSAUtil.encryptByPublicKey(newPassword.getBytes(), RSAUtil.getKeyFromCertificate(new File(getFilesDir() + File.separator + AppSingleton.getInstance().getUsingServer() + File.separator + "pub_key.der"))));

                            } catch (Exception e) {
                                // Any exception from reading the key or encrypting lands here.
                                // Both fields are cleared and the error text is shown, and the
                                // return keeps doModify from sending anything.
                                e.printStackTrace();
                                oldPassword = "";
                                newPassword = "";
                                new AlertDialog.Builder(ModifyPasswordActivity.this).setMessage("密码加密失败：" + e.getMessage()).show();
                                return;
                            }
                            L.w("passwords encrypted");
                            // The inputs were already checked as non-empty and an encryption
                            // failure has returned above, so these dialogs guard only an empty
                            // result.
                            if (TextUtils.isEmpty(oldPassword)) {
                                new AlertDialog.Builder(ModifyPasswordActivity.this).setMessage("旧密码不能为空").show();
                            } else if (TextUtils.isEmpty(newPassword)) {
                                new AlertDialog.Builder(ModifyPasswordActivity.this).setMessage("新密码不能为空").show();
                            } else {
                                doModify();
                            }
                        }
                    }
                }
            }
        });
    }

    private void doModify() {
        // The request body holds the two hex strings under newPassword and oldPassword.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("newPassword", newPassword);
        params.put("oldPassword", oldPassword);
        // The request goes out only when the host map has a "local-app-server" entry; otherwise
        // the click ends with no request and no message.
        if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {
            // The service base URL is that host plus "/security/v2.0/mobile/", and the
            // AppSingleton token is passed with the parameters.
            ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE.createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class)
                    .modifyUserPwd(AppSingleton.getInstance().getToken(), params), new HttpObserver<>(this, true, entity -> {
                // Success needs both result code 0 and non-null data. A code of 0 with null data
                // is not 3004, so it falls through to the generic error dialog below.
                if (entity.getResultCode() == 0 && entity.getData() != null) {
                    AppDialog.INSTANCE.dialogWithSingleButton(this, "修改成功,请重新登录", "好的", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, View v) {
                            dialog.dismiss();
                            // NEW_TASK together with CLEAR_TASK empties the current task, so the
                            // login screen starts alone and Back cannot return to this screen
                            // after the password change.
                            Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
                            startActivity(intent.
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, View v) {
                            dialog.dismiss();
                        }
                    }).show();

                } else if (entity.getResultCode() == 3004) {
                    // Result code 3004 opens a dialog whose text says no password is set yet; its
                    // positive button opens the set-password screen.
                    AppDialog.INSTANCE.noTitleDialog(this, "您还未设置密码，是否立即设置？", "前往设置", "取消", new AppDialog.ButtonActionListener() {
                        @Override
                        public void onPositiveButtonClick(DialogInterface dialog, View v) {
                            dialog.dismiss();
                            startActivity(new Intent(ModifyPasswordActivity.this, SetPasswordActivity.class));
                        }

                        @Override
                        public void onNegativeButtonClick(DialogInterface dialog, View v) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    // Every other result code shows the message that ApiException derives from the
                    // response entity.
                    AppDialog.INSTANCE.dialogWithSingleButton(this, ApiException.getApiExceptionMessage(entity), "好的", new AppDialog.ButtonActionListener() {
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
            }));
        }
    }
}
