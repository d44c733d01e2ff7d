/*
 * Connects ForgetPasswordActivity's fields and click handlers to views found under a root view,
 * and undoes that on unbind. The three text views are looked up as optional and may come back
 * null. The two buttons are required, cast to Button, kept in view7f0c053c and view7f0c0a86, and
 * given debouncing listeners that call getVerifyCode and next. unbind clears the fields and
 * listeners and may run only once.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  private View view7f0c053c;

  private View view7f0c0a86;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.forgetPwdMsg = Utils.findOptionalViewAsType(source, R.id.forget_pwd_msg, "field 'forgetPwdMsg'", TextView.class);
    target.forgetPwdPhoneTv = Utils.findOptionalViewAsType(source, R.id.forget_pwd_phone_tv, "field 'forgetPwdPhoneTv'", EditText.class);
    target.forgetPwdVerifyTv = Utils.findOptionalViewAsType(source, R.id.forget_pwd_verify_tv, "field 'forgetPwdVerifyTv'", EditText.class);
    // A required lookup fails if the id is missing; the quoted string names the bound method in
    // that error.
    view = Utils.findRequiredView(source, R.id.get_verify_code_btn, "method 'getVerifyCode'");
    target.getVerifyCodeBtn = Utils.castView(view, R.id.get_verify_code_btn, "field 'getVerifyCodeBtn'", Button.class);
    view7f0c053c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.getVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "method 'next'");
    target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", Button.class);
    view7f0c0a86 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.next();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.forgetPwdMsg = null;
    target.forgetPwdPhoneTv = null;
    target.forgetPwdVerifyTv = null;
    target.getVerifyCodeBtn = null;
    target.nextBtn = null;

    // Removing the listeners drops the buttons' references to the activity, which the listeners
    // reach through target.
    view7f0c053c.setOnClickListener(null);
    view7f0c053c = null;
    view7f0c0a86.setOnClickListener(null);
    view7f0c0a86 = null;
  }
}
