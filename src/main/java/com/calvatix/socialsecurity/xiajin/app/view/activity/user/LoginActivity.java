/*
 * Drives a password login screen: a stored phone is prefilled in masked form, login() checks the
 * input and asks LoginPresenter to load an RSA public key kept per server under the app's files
 * directory, and onKeyDownloaded encrypts the password to hex and starts a phone or id-number
 * login. The presenter then calls back through the ILoginView methods, reading request fields from
 * loadLoginParameters and ending in toMain, a tip dialog, a password-change prompt or a jump to
 * the register or reset screen. Fields (password, loginType, localAccountCanUse) and several
 * SharedPreferences files carry state between these steps; toMain fills them and onBackPressed
 * clears them.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calvatix.socialsecurity.module_common.CommonConfig;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.AppConstants;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.core.RSAUtil;
import com.calvatix.socialsecurity.xiajin.app.presenter.LoginPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.HexUtility;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.ILoginView;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.profile.ModifyPasswordActivity;

import java.io.File;
import java.io.IOException;
import java.security.PublicKey;
import java.util.Map;

@Route(path = "/app/activity/login")
public class LoginActivity extends UiBaseActivity implements ILoginView {

  /**
   * Created with this activity as its view, so presenter results arrive through the ILoginView
   * methods below.
   */
  private LoginPresenter loginPresenter = new LoginPresenter(this);
  private EditText loginAccountEdt;
  private EditText loginPwdEdt;
  private Button loginBtn;
  private TextView forgetPwdTv;
  private TextView registerTv;
  /**
   * Holds the trimmed plaintext set by login(), then is replaced by the hex ciphertext in
   * onKeyDownloaded, or emptied on failure; login() reads it again from the EditText each time, so
   * a retry never encrypts the ciphertext a second time.
   */
  private String password;

  /**
   * The stored identities that a masked account text stands for; loadIdNumber and loadPhoneNumber
   * return them only while localAccountCanUse holds.
   */
  @Nullable private String originIdNumber;
  @Nullable private String originPhone;
  /**
   * Chooses the request field and presenter call: 0 sends "idNumber" and loginWithPassword, 1
   * sends "phone" and loginWithPhone; login() sets 1 before loading the key.
   */
  private int loginType;
  /**
   * True until the user edits the account field; once false, a masked account text no longer
   * resolves to the stored value, so the loaders return "".
   */
  private boolean localAccountCanUse = true;

  /**
   * Opens ForgetPasswordActivity with status 0; the typed account goes along as "inputAccount"
   * only when it is non-empty and a phone or id number resolves from it, and the skip flag is
   * cleared before leaving.
   */
  @OnClick(R.id.login_action_register) void register() {
    Intent intent = new Intent(this, ForgetPasswordActivity.class);
    if (null != loginAccountEdt
        && null != loginAccountEdt.getText()
        && !TextUtils.isEmpty(loginAccountEdt.getText())
        && (!TextUtils.isEmpty(loadPhoneNumber()) || !TextUtils.isEmpty(loadIdNumber()))) {
      intent.putExtra("inputAccount", loginAccountEdt.getText().toString());
    }
    intent.putExtra("status", 0);
    CommonConfig.INSTANCE.setHasLoginSkip(false);
    startActivity(intent);
  }

  /**
   * Checks in order: empty account, no resolvable phone, blank password; only an 11-character
   * account goes on to key loading, and any other length gets an input-error toast.
   */
  @OnClick(R.id.login_action_login) public void login() {
    String account = loginAccountEdt.getText().toString();
    if (TextUtils.isEmpty(account)) {
      Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
    } else if (TextUtils.isEmpty(loadPhoneNumber())) {
      Toast.makeText(this, "账号输入有误", Toast.LENGTH_SHORT).show();
    } else if (null == loginPwdEdt
        || TextUtils.isEmpty(loginPwdEdt.getText())
        || TextUtils.isEmpty(loginPwdEdt.getText().toString().trim())) {
      Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
    } else {
      password = loginPwdEdt.getText().toString().trim();
      if (account.length() == 11) {
        try {
          // The key sits in a directory named after the server in use, so a key saved for one
          // server is not picked up for another.
          File rsaKeyDir = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getUsingServer());
          if (!rsaKeyDir.exists()) {
            rsaKeyDir.mkdir();
          }
          File rsaKey = new File(rsaKeyDir + File.separator + "pub_key.der");
          // createNewFile leaves an existing key file untouched and otherwise creates an empty
          // one, so the presenter receives a path that exists.
          rsaKey.createNewFile();
          loginType = 1;
          loginPresenter.loadPubKey(rsaKey);
        } catch (IOException e) {
          e.printStackTrace();
        }
      } else {
        Toast.makeText(this, "您的输入有误", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @OnClick(R.id.login_action_forget_password) public void forgetPassword() {
    toResetPasswordByStatus(1);
  }

  @Nullable private String loadAccount() {
    String idNumberOrPhone = "";
    if (!loginAccountEdt.getText().toString().contains("**")) {
      idNumberOrPhone = loginAccountEdt.getText().toString();
    } else if (localAccountCanUse) {
      idNumberOrPhone = !TextUtils.isEmpty(originIdNumber) ? originIdNumber : originPhone;
    }
    return idNumberOrPhone;
  }

  @OnClick(R.id.phone_login_tv) public void phoneLogin() {
    CommonConfig.INSTANCE.setHasLoginSkip(false);
    startActivity(new Intent(LoginActivity.this, PhoneLoginActivity.class));
  }

  /**
   * Back abandons the session: the skip flag is set, stored login state is cleared and
   * MainActivity starts as the root of a new task before this activity finishes.
   */
  @Override public void onBackPressed() {
    CommonConfig.INSTANCE.setHasLoginSkip(true);
    clearUserInfoAndToken();
    startActivity(new Intent(LoginActivity.this, MainActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    super.onBackPressed();
  }

  /**
   * Resets persisted and in-memory session state: the token entry is removed (a null string
   * removes a SharedPreferences key), user status becomes -1, employee level "-1", and the user,
   * account and card objects held in AppSingleton are cleared.
   */
  private void clearUserInfoAndToken() {
    SharedPreferences.Editor tokenEditor = getSharedPreferences("token_preference", MODE_PRIVATE).edit();
    tokenEditor.putString("token", null);
    tokenEditor.apply();

    SharedPreferences.Editor userInfoEditor = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE).edit();
    userInfoEditor.putInt("userStatus", -1);
    userInfoEditor.putBoolean("isDb", true);
    userInfoEditor.apply();

    SharedPreferences.Editor employeeEditor = getSharedPreferences("employee_preference", MODE_PRIVATE).edit();
    employeeEditor.putString("employee_level", "-1");
    employeeEditor.apply();

    AppSingleton.getInstance().setToken(null);
    AppSingleton.getInstance().setCurrentUserInfo(null);
    AppSingleton.getInstance().setAccountInfo(null);
    AppSingleton.getInstance().setLogin(false);
    AppSingleton.getInstance().setSocialCardInfo(null);

    SharedPreferences.Editor showCameraDialogEditor = getSharedPreferences("showCameraTip", MODE_PRIVATE).edit();
    showCameraDialogEditor.putBoolean("isShowCameraTip", false);
    showCameraDialogEditor.apply();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    ButterKnife.bind(this);
    initTitle("", true, false);
    setHomeAction(v -> finish());
    forgetPwdTv = LoginActivity.this.findViewById(R.id.login_action_forget_password);
    forgetPwdTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    registerTv = LoginActivity.this.findViewById(R.id.login_action_register);
    registerTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    loginAccountEdt = LoginActivity.this.findViewById(R.id.login_account_edt);
    loginPwdEdt = LoginActivity.this.findViewById(R.id.login_pwd_edt);
    loginBtn = LoginActivity.this.findViewById(R.id.login_action_login);
    // The phone saved by saveIdNumberToLocal after the last successful login, or "" if none.
    originPhone = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE)
        .getString("userPhoneNumber", "");
    if (!TextUtils.isEmpty(originPhone) && (originPhone.length() == 11)) {
      // Keeps the first three and last four digits, e.g. "13812345678" becomes "138****5678"; the
      // "***" in that text is what makes loadPhoneNumber return originPhone.
      String phone = originPhone.substring(0, 3) + "****" + originPhone.substring(originPhone.length() - 4, originPhone.length());
      loginAccountEdt.setText(phone);
    }
    // Added after the masked text is set, so prefilling does not reach afterTextChanged and
    // localAccountCanUse stays true until the user types.
    loginAccountEdt.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Any edit makes the stored phone unusable; this watcher enables the button with at least
        // 11 account characters and 1 password character, while the password watcher needs 6, so
        // the rule that applies depends on which field changed last.
        localAccountCanUse = false;
        if (!TextUtils.isEmpty(s) && s.length() >= 11
            && (!TextUtils.isEmpty(loginPwdEdt.getText()) && loginPwdEdt.getText().length() >= 1)) {
          loginBtn.setEnabled(true);
        } else {
          loginBtn.setEnabled(false);
        }
      }
    });
    loginPwdEdt.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(loginAccountEdt.getText())
            && loginAccountEdt.getText().length() >= 11
            && !TextUtils.isEmpty(s) && s.length() >= 6) {
          loginBtn.setEnabled(true);
        } else {
          loginBtn.setEnabled(false);
        }
      }
    });
  }

  /* =======================implements ILoginView====================== */
  @Override
  public Context loadThisContext() {
    return LoginActivity.this;
  }

  @Override
  @Nullable
  public String loadIdNumber() {
    // Uses the field text unless it contains "***" (a masked prefill); then the stored value is
    // used while localAccountCanUse holds, otherwise "".
    String idNumber = "";
    if (loginAccountEdt != null && !TextUtils.isEmpty(loginAccountEdt.getText()) && !loginAccountEdt.getText().toString().contains("***")) {
      idNumber = loginAccountEdt.getText().toString();
    } else if (localAccountCanUse){
      idNumber = originIdNumber;
    }
    return idNumber;
  }

  @Nullable
  public String loadPhoneNumber() {
    String phone = "";
    if (loginAccountEdt != null && !TextUtils.isEmpty(loginAccountEdt.getText()) && !loginAccountEdt.getText().toString().contains("***")) {
      phone = loginAccountEdt.getText().toString();
    } else if(localAccountCanUse) {
      phone = originPhone;
    }
    return phone;
  }

  @Override
  public void toMain() {
    // Saved first so the next launch prefills the account that just succeeded.
    saveIdNumberToLocal();

    SharedPreferences tokenSp = getSharedPreferences("token_preference", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = tokenSp.edit();
    // Persists the token currently held by AppSingleton so it survives a restart.
    editor.putString("token", AppSingleton.getInstance().getToken());
    editor.apply();
    AppSingleton.getInstance().setLogin(true);
    // A caller that started this screen with extra "required" equal to "2" gets LOGIN_RESULT_OK
    // and resumes; otherwise MainActivity replaces the whole task.
    if (getIntent() != null
        && getIntent().getExtras() != null
        && getIntent().getStringExtra("required") != null
        && getIntent().getStringExtra("required").equals("2")) {
      setResult(AppConstants.LOGIN_RESULT_OK);
    } else {
      CommonConfig.INSTANCE.setHasLoginSkip(false);
      Intent intent = new Intent(LoginActivity.this, MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
          .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
    LoginActivity.this.finish();

  }

  @Override
  public ArrayMap<String, Object> loadLoginParameters() {
    // Carries the password field as it stands after encryption, the device token, deviceType
    // "Android", and deviceVersion built from "Xiajin", a hyphen and OthersUtils.getVersion.
    ArrayMap<String, Object> parameters = new ArrayMap<>();
    if (loginType == 0) {
      parameters.put("idNumber", loadIdNumber());
    } else {
      parameters.put("phone", loadPhoneNumber());
    }
    parameters.put("password", password);
    parameters.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
    parameters.put("deviceType", "Android");
    parameters.put("deviceVersion", "Xiajin" + '-' + OthersUtils.getVersion(this));
    return parameters;
  }

  @Override
  public void showTipDialog(String msg) {
    // Skipped while the activity is finishing, so a late presenter callback shows nothing on a
    // closing window.
    if (!isFinishing()) {
      AppDialog.INSTANCE.noTitleCenterDialog(LoginActivity.this, msg, "知道了", "", true, new AppDialog.ButtonActionListener() {
        @Override public void onPositiveButtonClick(DialogInterface dialogInterface, View view) {
          dialogInterface.dismiss();
        }

        @Override public void onNegativeButtonClick(DialogInterface dialogInterface, View view) {
          dialogInterface.dismiss();
        }
      }).show();
    }
  }

  @Override
  public void updateUploadingProgress(int progress) {
  }

  @Override
  public void idCardUploadComplete(Map<String, Object> map) {
  }

  @Override
  public void dismissUploadProgressDialog() {
  }

  @Override
  public void onKeyDownloaded(@Nullable File pubKeyFile) {
    // A null argument means no new key came back, so the key already saved for the current server
    // is used and cachedKey records that.
    boolean cachedKey = null == pubKeyFile;
    if (null == pubKeyFile) {
      File rsaKeyDir = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getUsingServer());
      if (rsaKeyDir.exists()) {
        pubKeyFile = new File(rsaKeyDir + File.separator + "pub_key.der");
      }
    }
    try {
      if (null != pubKeyFile) {
        PublicKey pubRsaKey = RSAUtil.getKeyFromCertificate(pubKeyFile);
        // Encrypts the password bytes in the platform default charset with the certificate's
        // public key and replaces password with the hex text of the ciphertext.
        byte[] encryptedData = RSAUtil.encryptByPublicKey(password.getBytes(), pubRsaKey);
        password = HexUtility.toHex(encryptedData);
      } else {
        // No saved key file exists: the timestamp entry is removed and login() runs again to load
        // the key.
        saveLastModifyTime(null);
        login();
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure reading the key or encrypting empties password, which sends control to the
      // retry branch below.
      password = "";
    }
    L.w("password encryption finished");
    if (!TextUtils.isEmpty(password)) {
      if (loginType == 0) {
        loginPresenter.loginWithPassword();
      } else if (loginType == 1) {
        loginPresenter.loginWithPhone();
      }
    } else {
      // Clears the stored key timestamp, then restarts login so the key is loaded again, once:
      // a freshly downloaded key that fails shows a message.
      saveLastModifyTime(null);
      if (cachedKey) {
        login();
      } else {
        showTipDialog("操作失败，请重试!");
      }
    }
  }

  /**
   * Returns null when no timestamp is stored, including after saveLastModifyTime(null).
   */
  @Nullable @Override public String loadLastModifyTime() {
    SharedPreferences sp = getSharedPreferences("modifySincePreference", Context.MODE_PRIVATE);
    return sp.getString("publicKeyLastModifyTime", null);
  }

  /**
   * A null modifyTime removes the entry, since SharedPreferences treats a null string as removal.
   */
  @Override public void saveLastModifyTime(String modifyTime) {
    SharedPreferences sp = getSharedPreferences("modifySincePreference", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("publicKeyLastModifyTime", modifyTime);
    editor.apply();
  }

  /**
   * An 11-character account is stored as the phone and clears the id number; any other length
   * stores the id number and clears the phone; an empty resolved value leaves both entries as they
   * were.
   */
  private void saveIdNumberToLocal() {
    SharedPreferences infoSp = getSharedPreferences("baseUserInfoPreference", Context.MODE_PRIVATE);
    SharedPreferences.Editor infoEditor = infoSp.edit();
    if (loginAccountEdt.getText().length() == 11) {
      if (!TextUtils.isEmpty(loadPhoneNumber())) {
        infoEditor.putString("userPhoneNumber", loadPhoneNumber());
        infoEditor.putString("userIdNumber", null);
      }
    } else {
      if (!TextUtils.isEmpty(loadIdNumber())) {
        infoEditor.putString("userPhoneNumber", null);
        infoEditor.putString("userIdNumber", loadIdNumber());
      }
    }
    infoEditor.apply();
  }

  /**
   * The positive button opens ModifyPasswordActivity, keeping this screen and skipping toMain, so
   * no token is saved on that path; the negative button continues with toMain.
   */
  @Override public void showUpdatePwdDialog(String msg) {
    if (!isFinishing()) {
      AlertDialog alertDialog = new AlertDialog.Builder(this)
          .setTitle("重要提示")
          .setMessage(msg)
          .setPositiveButton("去修改", (dialog, which) -> {
            CommonConfig.INSTANCE.setHasLoginSkip(false);
            startActivity(new Intent(LoginActivity.this, ModifyPasswordActivity.class));
          })
          .setNegativeButton("继续使用", (dialog, which) -> toMain())
          .create();
      alertDialog.show();
    }
  }

  /**
   * The positive button runs register(), carrying the typed account over; the negative one only
   * dismisses.
   */
  @Override public void showToLogin(String msg) {
    AppDialog.INSTANCE.noTitleDialog(LoginActivity.this, msg, "去注册", "输错了", new AppDialog.ButtonActionListener() {
      @Override public void onPositiveButtonClick(DialogInterface dialogInterface, View view) {
        dialogInterface.dismiss();
        register();
      }

      @Override public void onNegativeButtonClick(DialogInterface dialogInterface, View view) {
        dialogInterface.dismiss();
      }
    }).show();
  }

  /**
   * Unlike register(), passes the typed account whenever it is non-empty, even a masked one.
   */
  @Override public void toResetPasswordByStatus(Integer status) {
    Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
    if (null != loginAccountEdt
        && null != loginAccountEdt.getText()
        && !TextUtils.isEmpty(loginAccountEdt.getText())) {
      intent.putExtra("inputAccount", loginAccountEdt.getText().toString());
    }
    intent.putExtra("status", status);
    CommonConfig.INSTANCE.setHasLoginSkip(false);
    startActivity(intent);
  }
  /* ============================END================================== */
}
