/*
 * Connects PhoneLoginActivity to its layout. The constructor looks up the optional phone field and
 * the required code button, whose debounced click calls getCaptcha. unbind undoes both, so the
 * activity no longer holds the views.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class PhoneLoginActivity_ViewBinding implements Unbinder {
  private PhoneLoginActivity target;

  private View captchaButton;

  @UiThread
  public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target, View source) {
    this.target = target;

    // This is an optional lookup: a layout without this id leaves phoneInput null instead of
    // throwing.
    target.phoneInput = Utils.findOptionalViewAsType(source, R.id.phone_input_phone_number, "field 'phoneInput'", TextInputLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.phone_action_get_captcha, "method 'getCaptcha'");
    captchaButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.getCaptcha();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneLoginActivity target = this.target;
    // A second call to unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneInput = null;

    captchaButton.setOnClickListener(null);
    captchaButton = null;
  }
}
