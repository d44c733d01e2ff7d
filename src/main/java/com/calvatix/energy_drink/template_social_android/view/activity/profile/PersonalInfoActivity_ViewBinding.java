/*
 * Binds the personal-info screen's views into fields of a PersonalInfoActivity and wires its click
 * handlers, following Butter Knife's generated-binding pattern. The constructor looks each view up
 * in the given source view: fields marked optional may end up null, while the five clickable views
 * are required and fail fast when absent. Four of them forward clicks to target.onViewClicked and
 * the feedback view forwards to target.help. unbind reverses everything: it nulls the target's
 * fields, detaches every listener and may run only once per binding.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then doubles as the marker that the bindings were already
   * cleared.
   */
  private PersonalInfoActivity target;

  /**
   * Kept only so unbind can remove the click listener that the constructor installed on this view.
   */
  private View systemCameraCheckerView;

  private View actionModifyPasswordView;

  private View actionModifyPhoneNumberView;

  private View actionLogoutView;

  private View actionFeedbackView;

  @UiThread
  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave the field null when the layout has no view with that id, so the
    // activity must null-check these fields.
    target.avatarContainer = Utils.findOptionalViewAsType(source, R.id.avatar_container, "field 'avatarContainer'", CardView.class);
    target.userInfoPhone = Utils.findOptionalViewAsType(source, R.id.user_info_phone, "field 'userInfoPhone'", AppCompatTextView.class);
    target.phoneNumberContainer = Utils.findOptionalViewAsType(source, R.id.phone_number_container, "field 'phoneNumberContainer'", CardView.class);
    target.userInfoSocialNumber = Utils.findOptionalViewAsType(source, R.id.user_info_social_number, "field 'userInfoSocialNumber'", AppCompatTextView.class);
    target.idNumberContainer = Utils.findOptionalViewAsType(source, R.id.id_number_container, "field 'idNumberContainer'", CardView.class);
    // Required lookup throws if the id is missing; the description string is what appears in that
    // error message.
    view = Utils.findRequiredView(source, R.id.system_camera_checker, "method 'onViewClicked'");
    // The same view is both stored in the Switch field and given a click listener, so a toggle
    // reaches onViewClicked as a plain click.
    target.systemCameraChecker = Utils.castView(view, R.id.system_camera_checker, "field 'systemCameraChecker'", Switch.class);
    systemCameraCheckerView = view;
    // Debouncing listeners ignore a click that arrives while an earlier click is still pending,
    // which blocks double-taps from firing the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through so the activity can branch on its id inside one
        // shared handler.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_modify_password, "method 'onViewClicked'");
    target.actionModifyPassword = Utils.castView(view, R.id.action_modify_password, "field 'actionModifyPassword'", CardView.class);
    actionModifyPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_modify_phone_number, "method 'onViewClicked'");
    target.actionModifyPhoneNumber = Utils.castView(view, R.id.action_modify_phone_number, "field 'actionModifyPhoneNumber'", CardView.class);
    actionModifyPhoneNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_logout, "method 'onViewClicked'");
    target.actionLogout = Utils.castView(view, R.id.action_logout, "field 'actionLogout'", CardView.class);
    actionLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.userNameContainer = Utils.findOptionalViewAsType(source, R.id.user_name_container, "field 'userNameContainer'", CardView.class);
    target.userInfoName = Utils.findOptionalViewAsType(source, R.id.user_info_name, "field 'userInfoName'", AppCompatTextView.class);
    // The feedback view gets a listener but no field on the target, so only its View reference is
    // kept here.
    view = Utils.findRequiredView(source, R.id.action_feedback, "method 'help'");
    actionFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.help();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarContainer = null;
    target.userInfoPhone = null;
    target.phoneNumberContainer = null;
    target.userInfoSocialNumber = null;
    target.idNumberContainer = null;
    target.systemCameraChecker = null;
    target.actionModifyPassword = null;
    target.actionModifyPhoneNumber = null;
    target.actionLogout = null;
    target.userNameContainer = null;
    target.userInfoName = null;

    // Listeners are removed because the anonymous listeners hold the target, and a view outliving
    // the activity would keep it reachable.
    systemCameraCheckerView.setOnClickListener(null);
    systemCameraCheckerView = null;
    actionModifyPasswordView.setOnClickListener(null);
    actionModifyPasswordView = null;
    actionModifyPhoneNumberView.setOnClickListener(null);
    actionModifyPhoneNumberView = null;
    actionLogoutView.setOnClickListener(null);
    actionLogoutView = null;
    actionFeedbackView.setOnClickListener(null);
    actionFeedbackView = null;
  }
}
