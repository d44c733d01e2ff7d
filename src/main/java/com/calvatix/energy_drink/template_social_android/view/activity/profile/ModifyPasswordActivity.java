/*
 * Changes the account password. Two text watchers keep a pair of flags that gate the submit card,
 * which needs a non-empty old password and a new one of at least six characters. On submit, both
 * passwords are RSA-encrypted with a public key stored under the app's files directory,
 * hex-encoded into the shared fields, and sent by requestModifyPassword. A success dialog then
 * sends the user back to login. Other buttons open customer service, or the forgot-password screen
 * with the account prefilled.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.coine.android_cancer.network_wrapper.utils.DialogUtility;
import com.coine.android_cancer.network_wrapper.utils.LogUtility;
import com.calvatix.energy_drink.template_social_android.AppConfig;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.core.RSAUtil;
import com.calvatix.energy_drink.template_social_android.network.HttpDataListener;
import com.calvatix.energy_drink.template_social_android.network.HttpObserver;
import com.calvatix.energy_drink.template_social_android.network.HttpResultFunc;
import com.calvatix.energy_drink.template_social_android.network.RetrofitEngine;
import com.calvatix.energy_drink.template_social_android.util.HexUtility;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.feedback.CustomerServiceActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.user.ForgetPasswordActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.user.LoginActivity;
import com.calvatix.energy_drink.template_social_android.view.custom.AppDialog;

import java.io.File;

public class ModifyPasswordActivity extends BaseActivity {

  /**
   * Each flag is rewritten only by its own watcher, but both watchers read both flags, so the
   * button always reflects the latest state of both fields.
   */
  private boolean oldPasswordFilled=false;
  private boolean newPasswordFilled=false;

  /**
   * These hold plain text only briefly. After a successful encryption they carry hex ciphertext,
   * which requestModifyPassword reads, so it must run after the click handler has filled them.
   */
  String oldPassword;
  String newPassword;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_modify_password);
    initActionBar("修改密码",true,false);
    setHomeClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    setupViews();
  }

  private void setupViews(){

    findViewById(R.id.action_feedback).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The enterPage extra tells customer service which page it was opened from.
        startActivity(new Intent(ModifyPasswordActivity.this, CustomerServiceActivity.class).putExtra(
            "enterPage",
            AppConfig.APP_PAGE.MODIFY_PASSWORD.getValue()));
      }
    });

      final TextInputEditText oldPasswordInput = (TextInputEditText) findViewById(R.id.modify_old_password);
    final TextInputEditText newPasswordInput = (TextInputEditText) findViewById(R.id.modify_new_password);


    oldPasswordInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // For the old password one character is enough, unlike the six the new password needs.
        oldPasswordFilled = !TextUtils.isEmpty(s) && s.length() >= 1;
        // Enabled means clickable and shown in one card colour; otherwise clicks are switched off
        // and the card takes the other colour.
        if(oldPasswordFilled&&newPasswordFilled){
          findViewById(R.id.action_do_modify).setClickable(true);
          ((CardView)findViewById(R.id.action_do_modify)).setCardBackgroundColor(Color.parseColor("#03a9f4"));
        }else{
          findViewById(R.id.action_do_modify).setClickable(false);
          ((CardView)findViewById(R.id.action_do_modify)).setCardBackgroundColor(Color.parseColor("#818a91"));
        }
      }
    });

      newPasswordInput.addTextChangedListener(new TextWatcher() {
          @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override public void afterTextChanged(Editable s) {
              // Example: typing "abc12" gives length 5, so the button stays disabled; a sixth
              // character enables it, provided the old field is filled.
              newPasswordFilled = !TextUtils.isEmpty(s) && s.length() >= 6;
              if(oldPasswordFilled&&newPasswordFilled){
                  findViewById(R.id.action_do_modify).setClickable(true);
                  ((CardView)findViewById(R.id.action_do_modify)).setCardBackgroundColor(Color.parseColor("#03a9f4"));
              }else{
                  findViewById(R.id.action_do_modify).setClickable(false);
                  ((CardView)findViewById(R.id.action_do_modify)).setCardBackgroundColor(Color.parseColor("#818a91"));
              }
          }
      });


    findViewById(R.id.action_do_modify).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The text is read at click time, not taken from the watchers, so what is sent matches
        // what is on screen now.
        oldPassword = oldPasswordInput.getText().toString();
        newPassword = newPasswordInput.getText().toString();
        try {
          // The key is read from filesDir/<server url>/pub_key.der, so each server address has its
          // own key file, and it is loaded a second time for the new password. getBytes() with no
          // charset uses the platform default encoding before the RSA step.
          oldPassword = HexUtility.bytesToHex(RSAUtil.encrypt(oldPassword.getBytes(),RSAUtil.loadPublicKey(new File(getFilesDir()+File.separator+ AppSingleton.getInstance().getServerUrl()+File.separator+"pub_key.der"))));
          newPassword = HexUtility.bytesToHex(RSAUtil.encrypt(newPassword.getBytes(),RSAUtil.loadPublicKey(new File(getFilesDir()+File.separator+AppSingleton.getInstance().getServerUrl()+File.separator+"pub_key.der"))));
        } catch (Exception e) {
          e.printStackTrace();
          // Any failure, including a missing key file, is reported with its cause and nothing is
          // sent.
          oldPassword ="";
          // Both fields are cleared before the alert, so no partial ciphertext is left for a later
          // request.
          newPassword = "";
          DialogUtility.alert(ModifyPasswordActivity.this, "密码加密失败：" + e.getMessage());
          return;
        }

        LogUtility.w("old and new password encrypted");


        // These checks see the encrypted strings; a failed encryption has already returned above.
        if (TextUtils.isEmpty(oldPassword)) {
          DialogUtility.alert(ModifyPasswordActivity.this, "旧密码不能为空");
        } else if (TextUtils.isEmpty(newPassword)) {
          DialogUtility.alert(ModifyPasswordActivity.this, "新密码不能为空");
        }else{
            requestModifyPassword();
        }
      }
    });

    findViewById(R.id.forget_old_password).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // With no user info cached in memory, the account comes from the id number saved in shared
        // preferences, or an empty string if none was saved.
        if(AppSingleton.getInstance().getUserBaseInfo()==null){
          SharedPreferences sp = getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
          startActivity(new Intent(ModifyPasswordActivity.this, ForgetPasswordActivity.class).putExtra("inputAccount",sp.getString("userIdNumber","")));

        }else{
          startActivity(new Intent(ModifyPasswordActivity.this, ForgetPasswordActivity.class).putExtra("inputAccount",AppSingleton.getInstance().getUserBaseInfo().getIdNumber()));
        }
      }
    });
  }


  /**
   * Sends both hex strings under newUserPwd and oldUserPwd for the current user name, through
   * RetrofitEngine's threading helper; results reach the listener's onData.
   */
  final void requestModifyPassword() {
    ArrayMap<String, Object> params = new ArrayMap<>();

    params.put("newUserPwd", newPassword);
    params.put("oldUserPwd",oldPassword);

    RetrofitEngine.subscribeWithThreads(
            RetrofitEngine.getInstance().getAppService().modifyUserPwd(AppSingleton.getInstance().getUserName(), params).map(new HttpResultFunc<>()),
            new HttpObserver(this, new HttpDataListener() {
      @Override
      public void onData(Object string) {


        // Confirm restarts at the login screen with the task cleared, so the earlier screens are
        // gone. Cancel only closes the dialog and leaves the user on this page.
        AppDialog.create(ModifyPasswordActivity.this, "修改成功,请重新登录", "好的", new AppDialog.ButtonActionListener() {
          @Override public void onConfirm(DialogInterface dialog, View view) {
            dialog.dismiss();
            startActivity(new Intent(ModifyPasswordActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

              .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
          }

          @Override public void onCancel(DialogInterface dialog, View view) {
            dialog.dismiss();
          }
        }).show();


      }
    }));
}
}
