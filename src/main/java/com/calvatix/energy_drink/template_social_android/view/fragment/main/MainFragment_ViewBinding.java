/*
 * Binds MainFragment's views and click handlers from a source view, and undoes that binding. The
 * constructor looks up each view by id, fills the target's fields, and attaches debouncing click
 * listeners that call the target's checkOutUser or initMenu. Each clicked view is also kept here
 * so unbind can detach its listener. unbind clears the target's fields and these references, and
 * can run only once per instance.
 */
package com.calvatix.energy_drink.template_social_android.view.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.energy_drink.template_social_android.R;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind call detects this and throws.
   */
  private MainFragment target;

  /**
   * Held only so unbind can remove the listeners set on these views.
   */
  private View checkOutUserView;
  private View newUserView;
  private View queryView;
  private View userAuthView;
  private View userPayView;
  private View jobInfoView;
  private View helpUserView;
  private View jobTrainView;
  private View policyView;
  private View feedbackView;
  private View userMedicineReimburseView;
  private View userMedicineEvidenceView;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    // Optional lookup: the field is null if the layout has no such view, so the target must check
    // it before use.
    target.userNameText = Utils.findOptionalViewAsType(source, R.id.index_user_name, "field 'userNameText'", TextView.class);
    View view;
    // Required lookup: it throws if the id is absent, with the description naming what needed the
    // view.
    view = Utils.findRequiredView(source, R.id.checkout_user, "method 'checkOutUser'");
    // The same view serves as the target's checkoutUser field and as the click source for
    // checkOutUser().
    target.checkoutUser = Utils.castView(view, R.id.checkout_user, "field 'checkoutUser'", TextView.class);
    checkOutUserView = view;
    // The debouncing listener ignores further clicks until the main thread has processed the
    // current one, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkOutUser();
      }
    });
    // Plain lookup with no check, so avatarView is null if the layout lacks it.
    target.avatarView = source.findViewById(R.id.index_user_avatar);
    // This and the ten menu items below share initMenu; the handler receives the clicked view so
    // it can tell them apart by id.
    view = Utils.findRequiredView(source, R.id.action_menu_new_user, "method 'initMenu'");
    newUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_menu_query, "method 'initMenu'");
    queryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_menu_user_auth, "method 'initMenu'");
    userAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_menu_user_pay, "method 'initMenu'");
    userPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_menu_job_info, "method 'initMenu'");
    jobInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_menu_help_user, "method 'initMenu'");
    helpUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_menu_job_train, "method 'initMenu'");
    jobTrainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_menu_policy, "method 'initMenu'");
    policyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_menu_feedback, "method 'initMenu'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_menu_user_medicine_reimburse, "method 'initMenu'");
    userMedicineReimburseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_menu_user_medicine_evidence, "method 'initMenu'");
    userMedicineEvidenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initMenu(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // Guards against a second call, when the target and the view references are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Released before the fields are cleared; the local copy keeps the target reachable for the
    // lines below.
    this.target = null;

    target.userNameText = null;
    target.checkoutUser = null;
    target.avatarView = null;

    // Removing each listener breaks its link to the target, which the anonymous listeners capture,
    // before the reference is dropped.
    checkOutUserView.setOnClickListener(null);
    checkOutUserView = null;
    newUserView.setOnClickListener(null);
    newUserView = null;
    queryView.setOnClickListener(null);
    queryView = null;
    userAuthView.setOnClickListener(null);
    userAuthView = null;
    userPayView.setOnClickListener(null);
    userPayView = null;
    jobInfoView.setOnClickListener(null);
    jobInfoView = null;
    helpUserView.setOnClickListener(null);
    helpUserView = null;
    jobTrainView.setOnClickListener(null);
    jobTrainView = null;
    policyView.setOnClickListener(null);
    policyView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    userMedicineReimburseView.setOnClickListener(null);
    userMedicineReimburseView = null;
    userMedicineEvidenceView.setOnClickListener(null);
    userMedicineEvidenceView = null;
  }
}
