/*
 * Connects an AuthFirstStepActivity to its inflated layout. The constructor looks up each view by
 * id, assigns it to the activity's fields and attaches click handlers, and unbind later clears
 * those fields and handlers. Two views are required, and both forward clicks to the activity's
 * onViewClicked. The other fields are optional and stay null when the layout lacks them. unbind
 * may run only once per binding.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.autiencate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.energy_drink.template_social_android.R;

public class AuthFirstStepActivity_ViewBinding implements Unbinder {
  private AuthFirstStepActivity activity;

  /**
   * Kept so unbind can detach the click listeners. The activity has no field for the social-auth
   * view, so socialAuthView is the only reference to it.
   */
  private View changeAuthView;
  private View socialAuthView;

  @UiThread
  public AuthFirstStepActivity_ViewBinding(final AuthFirstStepActivity activity, View source) {
    this.activity = activity;

    activity.authMonthText = Utils.findOptionalViewAsType(source, R.id.auth_month_text, "field 'authMonthText'", TextView.class);
    activity.authTimeText = Utils.findOptionalViewAsType(source, R.id.auth_time_text, "field 'authTimeText'", TextView.class);
    activity.selectedAuthManNameText = Utils.findOptionalViewAsType(source, R.id.selected_auth_man_name_text, "field 'selectedAuthManNameText'", TextView.class);
    activity.selectedAuthManIdText = Utils.findOptionalViewAsType(source, R.id.selected_auth_man_id_text, "field 'selectedAuthManIdText'", TextView.class);
    // findRequiredView throws if change_auth_man is absent, because a click handler must be
    // attached to it. The same view is then cast to TextView for the changeAuthMan field.
    View view = Utils.findRequiredView(source, R.id.change_auth_man, "method 'onViewClicked'");
    activity.changeAuthMan = Utils.castView(view, R.id.change_auth_man, "field 'changeAuthMan'", TextView.class);
    changeAuthView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread after the previous click, so a fast double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.confirmAuthName = Utils.findOptionalViewAsType(source, R.id.confirm_auth_name, "field 'confirmAuthName'", TextView.class);
    activity.confirmAuthInfoContainer = Utils.findOptionalViewAsType(source, R.id.confirm_auth_info_container, "field 'confirmAuthInfoContainer'", CardView.class);
    view = Utils.findRequiredView(source, R.id.action_auth_social, "method 'onViewClicked'");
    socialAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthFirstStepActivity activity = this.activity;
    // A null activity means unbind already ran, so a second call fails fast instead of touching
    // cleared views.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.authMonthText = null;
    activity.authTimeText = null;
    activity.selectedAuthManNameText = null;
    activity.selectedAuthManIdText = null;
    activity.changeAuthMan = null;
    activity.confirmAuthName = null;
    activity.confirmAuthInfoContainer = null;

    // Listeners are removed as well as references dropped, so the views stop holding the anonymous
    // listeners that capture the activity.
    changeAuthView.setOnClickListener(null);
    changeAuthView = null;
    socialAuthView.setOnClickListener(null);
    socialAuthView = null;
  }
}
