/*
 * Checks the user's identity by SMS code before account deletion. The reserved phone number
 * arrives as the phoneNum extra from AccountCancellationActivity. gainSMSCode locks the resend
 * control with a 60-second SMSCounter and asks IdentityValidationPresenter to send a code. The
 * confirm button submits the typed code, and a passed check returns result code 101 to the caller,
 * which then requests deletion with type "1".
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.presenter.IdentityValidationPresenter;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.util.SMSCounter;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.IdentityValidationView;

import org.jetbrains.annotations.NotNull;

public class IdentityValidationActivity extends UiBaseActivity implements View.OnClickListener,
		IdentityValidationView {
	/**
	 * Set from the intent and never from the edit field, so the number actually submitted is
	 * always the one the server provided.
	 */
	private String			phoneNum;
	private EditText		phoneEdit;
	private EditText		captchaEdit;
	private TextView		getCaptchaTv;
	private Button			sureBtn;

	private SMSCounter		count;
	private IdentityValidationPresenter presenter=new IdentityValidationPresenter(this);
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_validation);
		initTitle("身份验证", true, false);
		setHomeAction(v -> finish());
		phoneNum=getIntent().getStringExtra("phoneNum");
		phoneEdit = findViewById(R.id.phone_edit);
		captchaEdit = findViewById(R.id.captcha_edit);
		getCaptchaTv = findViewById(R.id.get_captcha_tv);
		sureBtn = findViewById(R.id.sure_btn);
		// With no reserved number, neither click listener is attached, so the send and confirm
		// buttons stay inert.
		if(TextUtils.isEmpty(phoneNum)){
			Toast.makeText(this, "您没有预留手机,不支持短信注销",Toast.LENGTH_LONG).show();
		}else{
			phoneEdit.setText(phoneNum);
			getCaptchaTv.setOnClickListener(this);
			sureBtn.setOnClickListener(this);
		}
	}

	/**
	 * The empty and format checks guard this method on its own, even though onCreate attaches the
	 * listener only for a non-empty number.
	 */
	void gainSMSCode() {
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		else if (!OthersUtils.isPhoneNumber(phoneNum)) {
			Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		else{
			getCaptchaTv.setBackground(null);
			getCaptchaTv.setTextColor(getResources().getColor(R.color.color_666666));
			getCaptchaTv.setEnabled(false);
			// The countdown runs 60 * 1000 = 60000 ms with a tick every 1000 ms, about 60 updates
			// of the send control's text.
			count = new SMSCounter(60*1000L,1000L,getCaptchaTv);
			count.cancel();
			// When the countdown ends, the control is re-enabled with a resend label and its
			// highlighted colours restored.
			count.setOnCountFinish(() -> {
				getCaptchaTv.setVisibility(View.VISIBLE);
				getCaptchaTv.setEnabled(true);
				getCaptchaTv.setText("重新获取");
				getCaptchaTv.setBackgroundColor(getResources().getColor(R.color.blue_light));
				getCaptchaTv.setTextColor(getResources().getColor(R.color.white));
			});
			count.start();
			// The code is requested after the control is locked, so a failed send still leaves it
			// locked until the countdown ends.
			ArrayMap<String, Object> params = new ArrayMap<>();
			params.put("category", "accountCancellation");
			params.put("verificationPatten", "text");
			params.put("mobile", phoneNum);
			params.put("appName", "Xiajin-Society");
			params.put("signature", "夏津人社");
			presenter.getCaptchaCode(params);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.get_captcha_tv) {
			gainSMSCode();
		}
		else if (v.getId() == R.id.sure_btn) {
			// Only emptiness is checked here; whether the code is correct is left to the server.
			String code=captchaEdit.getText().toString();
			if(ValidatesUtil.isEmpty(code)){
				Toast.makeText(IdentityValidationActivity.this,"请输入正确的验证码",Toast.LENGTH_SHORT).show();
				return;
			}
			ArrayMap<String, Object> params = new ArrayMap<>();
			params.put("phone", phoneNum);
			params.put("code", code);
			params.put("deviceType", "Android");
			try {
				// When the package lookup fails, deviceVersion is left out and the request is
				// still sent.
				params.put("deviceVersion", "Xiajin-" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			presenter.validationCaptchaCode(params);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// count is null if no code was ever requested. Otherwise cancel stops the countdown when
		// the screen is destroyed.
		if (count != null) {
			count.cancel();
		}
	}

	@Override
	public Context loadContext() {
		return this;
	}

	@Override
	public void showCaptchaCode(Object object) {
		Toast.makeText(IdentityValidationActivity.this,"验证码已发送",Toast.LENGTH_LONG).show();
	}

	@Override
	public void showValidationResult(Boolean success) {
		// A null or false result leaves the screen open so the user can try another code.
		if(!ValidatesUtil.isNull(success)&&success){
			// 101 is the code AccountCancellationActivity.onActivityResult checks before it sends
			// the deletion request.
			setResult(101);
			finish();
		}
	}

	@Override
	public void showError(String msg) {
		if(!TextUtils.isEmpty(msg)&&!isFinishing()){
			AppDialog.INSTANCE
					.dialogWithSingleButton(this, msg, "我知道了", new AppDialog.ButtonActionListener() {
						@Override
						public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View view) {
							dialog.dismiss();
						}

						@Override
						public void onNegativeButtonClick(DialogInterface dialog, @NotNull View view) {
							dialog.dismiss();
						}
					}).show();
		}
	}
}
