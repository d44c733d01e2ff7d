/*
 * Wires SetPasswordActivity's views to its fields and click handler, starting from the window's
 * decor view when built from the activity alone. The password layout is looked up as optional, so
 * it may stay null, while submit_password must exist or the lookup fails. Its clicks go through a
 * debouncing listener to submitPassword. unbind clears both links and throws if called a second
 * time.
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

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  private View submitPasswordView;

  @UiThread
  public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.passwordInput = Utils.findOptionalViewAsType(source, R.id.set_password_input, "field 'passwordInput'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.submit_password, "method 'submitPassword'");
    submitPasswordView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap gives a single submitPassword call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submitPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordInput = null;

    submitPasswordView.setOnClickListener(null);
    submitPasswordView = null;
  }
}
