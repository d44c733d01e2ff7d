/*
 * Attaches ChooseAuthTypeActivity to its layout. The two hint text views are looked up optionally
 * and may be null. The self, others and feedback views are required, and all send clicks to the
 * same onViewClicked, which tells them apart by id. unbind clears the activity's hint fields,
 * detaches the three listeners and may be called only once.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.autiencate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.energy_drink.template_social_android.R;

public class ChooseAuthTypeActivity_ViewBinding implements Unbinder {
  private ChooseAuthTypeActivity activity;

  /**
   * Held only so unbind can detach the listeners, since the activity has no fields for these three
   * views.
   */
  private View othersView;
  private View selfView;
  private View feedbackView;

  @UiThread
  public ChooseAuthTypeActivity_ViewBinding(final ChooseAuthTypeActivity activity, View source) {
    this.activity = activity;

    activity.helpOthersHint = Utils.findOptionalViewAsType(source, R.id.help_others_hint, "field 'helpOthersHint'", TextView.class);
    activity.helpSelfHint = Utils.findOptionalViewAsType(source, R.id.help_self_hint, "field 'helpSelfHint'", TextView.class);
    // findRequiredView throws if the id is missing, so a layout without any of these three
    // clickable views fails at bind time, not on click.
    View view = Utils.findRequiredView(source, R.id.type_help_others, "method 'onViewClicked'");
    othersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.type_help_self, "method 'onViewClicked'");
    selfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_feedback, "method 'onViewClicked'");
    feedbackView = view;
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
    ChooseAuthTypeActivity activity = this.activity;
    // A second unbind call finds the activity already null and throws.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.helpOthersHint = null;
    activity.helpSelfHint = null;

    othersView.setOnClickListener(null);
    othersView = null;
    selfView.setOnClickListener(null);
    selfView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
