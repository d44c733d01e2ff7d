/*
 * Binds CaptchaInputActivity's view fields by id and sends clicks on the validate button to
 * actionLogin; unbind clears both again.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class CaptchaInputActivity_ViewBinding implements Unbinder {
  private CaptchaInputActivity target;

  private View view7f0c0f60;

  @UiThread
  public CaptchaInputActivity_ViewBinding(CaptchaInputActivity target) {
    // Searches from the window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaptchaInputActivity_ViewBinding(final CaptchaInputActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave a field null when its id is missing, while the validate button is
    // required and throws if absent.
    target.phoneText = Utils.findOptionalViewAsType(source, R.id.phone_number_text, "field 'phoneText'", TextView.class);
    target.timeCounter = Utils.findOptionalViewAsType(source, R.id.captcha_time_counter, "field 'timeCounter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.validate_captcha, "method 'actionLogin'");
    target.validateCaptcha = Utils.castView(view, R.id.validate_captcha, "field 'validateCaptcha'", Button.class);
    view7f0c0f60 = view;
    // The debounced listener keeps rapid repeat taps from calling actionLogin several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CaptchaInputActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneText = null;
    target.timeCounter = null;
    target.validateCaptcha = null;

    // Removing the listener drops the button's reference to the activity.
    view7f0c0f60.setOnClickListener(null);
    view7f0c0f60 = null;
  }
}
