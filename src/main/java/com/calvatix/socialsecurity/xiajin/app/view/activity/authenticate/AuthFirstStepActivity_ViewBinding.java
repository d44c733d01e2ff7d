/*
 * Connects AuthFirstStepActivity's fields to views in its layout and routes clicks on two views to
 * target.onViewClicked, then reverses all of it in unbind(). The constructor fills five TextView
 * fields and one CardView field by id. Optional lookups leave a field null when its id is absent,
 * while the two clickable views are required and the lookup fails if either is missing. Each
 * clickable view is also kept in a field of this class so its listener can be detached later, and
 * unbind() may run only once.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class AuthFirstStepActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind() sets it to null to mark them as cleared.
   */
  private AuthFirstStepActivity target;

  private View view7f0a00e7;

  private View view7f0a0128;

  @UiThread
  public AuthFirstStepActivity_ViewBinding(AuthFirstStepActivity target) {
    // Uses the window's decor view as the lookup root, so any id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthFirstStepActivity_ViewBinding(final AuthFirstStepActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookup: if the layout lacks auth_month_text, the field is set to null rather than
    // failing, so the activity must tolerate null here and in the other optional fields.
    target.authMonthText = Utils.findOptionalViewAsType(source, R.id.auth_month_text, "field 'authMonthText'", TextView.class);
    target.authTimeText = Utils.findOptionalViewAsType(source, R.id.auth_time_text, "field 'authTimeText'", TextView.class);
    target.selectedAuthManNameText = Utils.findOptionalViewAsType(source, R.id.selected_auth_man_name_text, "field 'selectedAuthManNameText'", TextView.class);
    target.selectedAuthManIdText = Utils.findOptionalViewAsType(source, R.id.selected_auth_man_id_text, "field 'selectedAuthManIdText'", TextView.class);
    // Required lookup fails at bind time if change_auth_man is missing; the same view serves as
    // both the changeAuthMan field and a click source.
    view = Utils.findRequiredView(source, R.id.change_auth_man, "method 'onViewClicked'");
    target.changeAuthMan = Utils.castView(view, R.id.change_auth_man, "field 'changeAuthMan'", TextView.class);
    view7f0a00e7 = view;
    // The debouncing listener ignores rapid repeat taps, so onViewClicked is not run twice for one
    // burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.confirmAuthName = Utils.findOptionalViewAsType(source, R.id.confirm_auth_name, "field 'confirmAuthName'", TextView.class);
    target.confirmAuthInfoContainer = Utils.findOptionalViewAsType(source, R.id.confirm_auth_info_container, "field 'confirmAuthInfoContainer'", CardView.class);
    // step_next has no field; the reference is kept only so unbind() can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.step_next, "method 'onViewClicked'");
    view7f0a0128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthFirstStepActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field is touched, so a second unbind() hits the check above and throws
    // instead of clearing twice.
    this.target = null;

    target.authMonthText = null;
    target.authTimeText = null;
    target.selectedAuthManNameText = null;
    target.selectedAuthManIdText = null;
    target.changeAuthMan = null;
    target.confirmAuthName = null;
    target.confirmAuthInfoContainer = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity reachable.
    view7f0a00e7.setOnClickListener(null);
    view7f0a00e7 = null;
    view7f0a0128.setOnClickListener(null);
    view7f0a0128 = null;
  }
}
