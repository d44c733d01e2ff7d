/*
 * Connects the login screen's four clickable views to LoginActivity's register, login,
 * forgetPassword and phoneLogin methods, and undoes that in unbind. The constructor looks up each
 * view by id under the given root, keeps it in a field and sets a click listener that calls the
 * target. unbind may run once and detaches every listener, so the views stop referring to the
 * activity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so unbind can remove the listener from each bound view.
   */
  private View view2131494440;
  private View view2131494439;
  private View view2131494438;
  private View view2131495716;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as root, so ids are searched across the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_action_register, "method 'register'");
    view2131494440 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // does not start the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_action_login, "method 'login'");
    view2131494439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_action_forget_password, "method 'forgetPassword'");
    view2131494438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_login_tv, "method 'phoneLogin'");
    view2131495716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phoneLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled on the first call, so a second call fails here instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131494440.setOnClickListener(null);
    view2131494440 = null;
    view2131494439.setOnClickListener(null);
    view2131494439 = null;
    view2131494438.setOnClickListener(null);
    view2131494438 = null;
    view2131495716.setOnClickListener(null);
    view2131495716 = null;
  }
}
