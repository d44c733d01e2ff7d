/*
 * Connects the query screen's layout to its click handlers: the feedback view calls help, and the
 * four query containers all call onViewClicked with the tapped view. Each view is looked up as
 * required, kept in a field and given a debouncing listener, so repeated taps in quick succession
 * are dropped. unbind clears the listeners and fields and may be called only once.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.query;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class IntegratedQueryActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as cleared.
   */
  private IntegratedQueryActivity target;

  private View feedbackView;

  private View pensionContainer;

  private View medicineContainer;

  private View retiredContainer;

  private View grantViewContainer;

  @UiThread
  public IntegratedQueryActivity_ViewBinding(final IntegratedQueryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the string names the bound
    // method for that error.
    view = Utils.findRequiredView(source, R.id.action_feedback, "method 'help'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.help();
      }
    });
    view = Utils.findRequiredView(source, R.id.query_pension_container, "method 'onViewClicked'");
    pensionContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.query_medicine_container, "method 'onViewClicked'");
    medicineContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.query_retired_container, "method 'onViewClicked'");
    retiredContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.grant_view_container, "method 'onViewClicked'");
    grantViewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegratedQueryActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbind.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    pensionContainer.setOnClickListener(null);
    pensionContainer = null;
    medicineContainer.setOnClickListener(null);
    medicineContainer = null;
    retiredContainer.setOnClickListener(null);
    retiredContainer = null;
    grantViewContainer.setOnClickListener(null);
    grantViewContainer = null;
  }
}
