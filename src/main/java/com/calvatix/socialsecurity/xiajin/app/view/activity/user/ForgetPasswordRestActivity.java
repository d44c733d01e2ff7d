/*
 * Collects a new password twice, checks it, and sends it RSA-encrypted with the phone number and
 * verify code to either the registration or the password-reset endpoint. On submit, a per-server
 * key file is prepared and the public key certificate is downloaded into it, conditionally when a
 * Last-Modified time was saved before. The download callback encrypts the password, hex-encodes
 * it, and calls resetPassword, or shows an error dialog when encryption fails. A successful server
 * reply carries a token, which toMain saves before opening the main screen as the root of a new
 * task. The password field and the "modifySincePreference" time are the state shared across these
 * steps.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.ApiManager;
import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.core.RSAUtil;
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

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.Nullable;

import retrofit2.Response;

public class ForgetPasswordRestActivity extends UiBaseActivity {

  private TextView forgetPwdRestPhoneTv;
  private TextView forgetPwdRestMsg;
  private EditText forgetPwdTv;
  private EditText forgetPwdNewTv;
  private Button submitBtn;

  private String mVerifyCode;
  private String phone;
  private String password;
  /**
   * 0, which is also the default when the extra is absent, selects registration; any other value
   * selects reset, both for the header text and for the endpoint.
   */
  private int forgetStatus;
  private String idNumber;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forget_password_rest);
    initTitle("", true, false);
    this.setHomeAction(v -> {
      finish();
    });
    //获取intent 传递过来的数据
    forgetStatus = this.getIntent().getIntExtra("forgetStatus", 0);
    phone = this.getIntent().getStringExtra("phone");
    mVerifyCode = this.getIntent().getStringExtra("verifyCode");

    forgetPwdRestPhoneTv = findViewById(R.id.forget_pwd_rest_phone_tv);
    forgetPwdTv = findViewById(R.id.forget_pwd_tv);
    forgetPwdNewTv = findViewById(R.id.forget_pwd_new_tv);
    forgetPwdRestMsg = findViewById(R.id.forget_pwd_rest_msg);

    if (forgetStatus == 0) {
      forgetPwdRestMsg.setText("新用户注册");
    } else {
      forgetPwdRestMsg.setText("忘记密码");
    }
    // Example: "13812345678" is shown as "138 1234 5678"; text that does not match the pattern is
    // shown unchanged.
    if (!ValidatesUtil.isEmpty(phone)) {
      //手机号按 3-4-4 分段展示
      forgetPwdRestPhoneTv.setText(phone.replaceAll("(1\\w{2})(\\w{4})(\\w{4})", "$1 $2 $3"));
    }

    submitBtn = findViewById(R.id.submit_btn);
    submitBtn.setOnClickListener(v -> {
      String forgetPwdStr = forgetPwdTv.getText().toString().trim();
      String forgetPwdNewStr = forgetPwdNewTv.getText().toString().trim();
      // Checks run in order and only the first failure is toasted; lengths are measured after
      // trim, so the accepted range is 6 to 16 characters inclusive.
      if (ValidatesUtil.isEmpty(forgetPwdStr)) {
        Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
      } else if (forgetPwdStr.length() < 6) {
        Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
      } else if (forgetPwdStr.length() > 16) {
        Toast.makeText(this, "密码不能多于16位", Toast.LENGTH_SHORT).show();
      } else if (ValidatesUtil.isEmpty(forgetPwdNewStr)) {
        Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
      } else if (!forgetPwdNewStr.equals(forgetPwdStr)) {
        Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
      } else {
        // This field holds plaintext only until the key callback replaces it with the hex
        // ciphertext. resetPassword sends whatever the field holds at that moment.
        this.password = forgetPwdStr;
        // The key lives in a directory named after the server in use, so keys from different
        // servers never overwrite each other. createNewFile leaves an existing file untouched and
        // otherwise creates an empty one for the download to fill. An IOException is only printed,
        // so no request is made and the user sees nothing.
        try {
          File pubKeyEnvDir = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getUsingServer());
          if (!pubKeyEnvDir.exists()) {
            pubKeyEnvDir.mkdir();
          }
          File pubKeyFile = new File(pubKeyEnvDir + File.separator + "pub_key.der");
          pubKeyFile.createNewFile();
          loadPubKey(pubKeyFile);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    });
  }


  /**
   * 重置密码或注册新用户
   */
  private void resetPassword() {
    // Expects password to already hold the hex ciphertext, because only the key callback calls
    // this after replacing the field. deviceVersion becomes, for example, "Xiajin-2.1" if
    // getVersion returns "2.1".
    ArrayMap<String, Object> params = new ArrayMap<>();
    params.put("phone", phone);
    params.put("password", password);
    params.put("code", mVerifyCode);
    params.put("deviceToken", AppSingleton.getInstance().getDeviceToken());
    params.put("deviceType", "Android");
    params.put("deviceVersion", "Xiajin-" + OthersUtils.getVersion(this));

    if (forgetStatus == 0) {
      //新用户注册
      if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {

        // On success the HttpObserver hands the mapped string result to toMain, which treats it as
        // the login token.
        ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE
                .createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class)
                .registerWithPhoneAndCaptcha(params)
                .map(new HttpResultFunc<>()), new HttpObserver<>(this, true, s -> toMain(s)));

      }

    } else {
      //重置密码
      if (ExtensionsKt.getServerHosts().get("local-app-server") != null) {

        ApiManager.INSTANCE.toSubscribe(ApiManager.INSTANCE
                .createService(ExtensionsKt.getServerHosts().get("local-app-server") + "/security/v2.0/mobile/", ApiService.class)
                .resetPassword(params)
                .map(new HttpResultFunc<>()), new HttpObserver<>(this, true, s -> toMain(s)));
      }
    }
  }


  /**
   * The token is set on the singleton first, so the value persisted under
   * "token_preference"/"token" is read back from it. The login flag is set before MainActivity
   * starts.
   */
  private void toMain(String token) {
    AppSingleton.getInstance().setToken(token);
    //idNumber 未赋值，本地存储的身份证号为空
    saveIdNumberToLocal();
    SharedPreferences preferences = getSharedPreferences("token_preference", MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("token", AppSingleton.getInstance().getToken());
    editor.apply();
    AppSingleton.getInstance().setLogin(true);

    Intent next = new Intent(this, MainActivity.class);
    // CLEAR_TASK only takes effect together with NEW_TASK; together they make MainActivity the
    // root of a fresh task, removing this screen and those before it.
    next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //保证跳转过去的Activity是栈顶Activity；
    next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(next);
    finish();
  }

  /**
   * Writes the same value to "baseUserInfoPreference" and to the singleton, so both stay in step.
   */
  private void saveIdNumberToLocal() {
    SharedPreferences preferences = getSharedPreferences("baseUserInfoPreference", MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("userIdNumber", idNumber);
    editor.apply();
    AppSingleton.getInstance().setIdNumber(idNumber);
  }

  /**
   * Sends the saved Last-Modified time as If-Modified-Since, so the server can skip resending an
   * unchanged key. The download targets pubKeyFile, and the callback decides whether to use the
   * new or the cached key. lastModifyTime is captured here and used later to tell whether this
   * fetch was conditional.
   */
  private void loadPubKey(File pubKeyFile) {
    SharedPreferences preferences = getSharedPreferences("modifySincePreference", MODE_PRIVATE);
    String lastModifyTime = preferences.getString("publicKeyLastModifyTime", null);

    ArrayMap<String, Object> headers = new ArrayMap<>();
    if (!TextUtils.isEmpty(lastModifyTime)) {
      headers.put("If-Modified-Since", lastModifyTime);
    }

    RetrofitEngine.downloadFile(ExtensionsKt.getServerHosts().get("security-public-key-url"), headers, pubKeyFile, new FileDownloadObserver<ArrayMap<String, Object>>() {


      @Override
      public void onDownLoadSuccess(@Nullable ArrayMap<String, Object> result) {
        // The result must carry the Retrofit Response under "originResult"; without it an error
        // dialog is shown and nothing is encrypted.
        if (result != null && result.containsKey("originResult") && result.get("originResult") != null) {
          Response response = (Response) result.get("originResult");
          // A 200 means a fresh key was sent; its Last-Modified header is stored for the next
          // conditional request, and a missing header stores null.
          if (response.code() == 200) {
            if (response.headers() != null) {
              //记录最后更新时间
              SharedPreferences preferences = getSharedPreferences("modifySincePreference",
                  MODE_PRIVATE);
              SharedPreferences.Editor editor = preferences.edit();
              editor.putString("publicKeyLastModifyTime",
                  response.headers().get("Last-Modified"));
              editor.apply();
              File certFile = (File) result.get("file");
              if (certFile == null) {
                File pubKeyEnvDir = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getUsingServer());
                if (pubKeyEnvDir.exists()) {
                  certFile = new File(pubKeyEnvDir + File.separator + "pub_key.der");
                }
              }
              String encrypted = "";
              try {
                // The plaintext is turned into bytes with the platform default charset. Any
                // exception, such as an unreadable or null certificate, leaves encrypted empty and
                // leads to the failure branch below.
                encrypted = HexUtility.toHex(RSAUtil.encryptByPublicKey(password.getBytes(), RSAUtil.getKeyFromCertificate(certFile)));
              } catch (Exception e) {
                e.printStackTrace();
              }
              L.w("encrypted password is ready: " + !TextUtils.isEmpty(encrypted));
              if (!TextUtils.isEmpty(encrypted)) {
                // Replaced only on success, so in the failure branch the field still holds
                // plaintext for the retry.
                password = encrypted;
                resetPassword();
              } else {
                // Clearing the stored time makes the next key fetch unconditional. If this fetch
                // was conditional, actionLogin then runs the fetch again if the verify code has 4
                // characters.
                saveLastModifyTime(null);
                if (!TextUtils.isEmpty(lastModifyTime)) {
                  actionLogin();
                } else {
                  dialogTips("操作失败，请重试!");
                }
              }
            }
          } else {
            //非200时使用本地密钥
            File pubKeyEnvDir = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getUsingServer());
            // A 304 from the conditional request lands here and uses the cached key. If the
            // directory is missing, certFile stays null, encryption throws, and the failure branch
            // runs.
            File certFile = null;
            if (pubKeyEnvDir.exists()) {
              certFile = new File(pubKeyEnvDir + File.separator + "pub_key.der");
            }
            String encrypted = "";
            try {
              encrypted = HexUtility.toHex(RSAUtil.encryptByPublicKey(password.getBytes(), RSAUtil.getKeyFromCertificate(certFile)));
            } catch (Exception e) {
              e.printStackTrace();
            }
            L.w("encrypted password is ready: " + !TextUtils.isEmpty(encrypted));
            if (!TextUtils.isEmpty(encrypted)) {
              password = encrypted;
              resetPassword();
            } else {
              // Same retry rule as the 200 branch: one unconditional retry only if this fetch was
              // conditional, otherwise an error dialog.
              saveLastModifyTime(null);
              if (!TextUtils.isEmpty(lastModifyTime)) {
                actionLogin();
              } else {
                dialogTips("操作失败，请重试!");
              }
            }
          }
        } else {
          dialogTips("操作失败，请重试!");
          L.d("onDownLoadSuccess onDownLoadSuccess: [-] 获取密钥失败:originResult is not exists");
        }
        // Logged after every branch of the success callback, including the error ones.
        L.w("[+] file download complete!" + (result == null ? "result is null" : result.toString()));
      }

      @Override
      public void onDownLoadFail(Throwable e) {
        // Skips the dialog when the activity is already closing, since a dialog cannot be attached
        // to a finishing window.
        if (!isFinishing()) {
          dialogTips("操作失败，请重试!");
        }
        e.printStackTrace();
      }

      // Progress is logged through the ProgressListener below instead.
      @Override
      public void onProgress(int progress, long total) {
      }

    }, new ProgressListener() {
      @Override
      public void onProgress(long bytesRead, long contentLength, boolean done) {
        L.d("download public key " + bytesRead + "/" + contentLength);
      }
    });
  }

  /**
   * Runs the key fetch again only when the verify code is exactly 4 characters, otherwise it
   * toasts. Because the saved time has just been cleared, this fetch sends no If-Modified-Since
   * header.
   */
  void actionLogin() {

    if (!ValidatesUtil.isEmpty(mVerifyCode) && mVerifyCode.length() == 4) {
      try {
        File pubKeyEnvDir = new File(getFilesDir() + File.separator + AppSingleton.getInstance().getUsingServer());
        if (!pubKeyEnvDir.exists()) {
          pubKeyEnvDir.mkdir();
        }
        File pubKeyFile = new File(pubKeyEnvDir + File.separator + "pub_key.der");
        pubKeyFile.createNewFile();
        loadPubKey(pubKeyFile);
      } catch (IOException e) {
        e.printStackTrace();
      }

    } else {
      Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * 提示框 展示弹窗
   */
  private void dialogTips(String text) {
    // Single-button notice; both button callbacks just dismiss it.
    AppDialog.INSTANCE.dialogWithSingleButton(this,
        text,
        "知道了",
        new AppDialog.ButtonActionListener() {
          @Override
          public void onPositiveButtonClick(DialogInterface dialog, View v) {
            dialog.dismiss();
          }

          @Override
          public void onNegativeButtonClick(DialogInterface dialog, View v) {
            dialog.dismiss();
          }
        }
    ).show();
  }

  /**
   * Passing null removes the key, since SharedPreferences treats a null string as remove; the next
   * loadPubKey then reads null and sends no If-Modified-Since header.
   */
  public void saveLastModifyTime(String time) {
    SharedPreferences preferences = getSharedPreferences("modifySincePreference",
        MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("publicKeyLastModifyTime", time);
    editor.apply();
  }


}
