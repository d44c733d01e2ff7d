/*
 * Connects PayThirdStepActivity to its layout when ButterKnife.bind runs. The two containers are
 * looked up as optional views, and the confirm button as a required one whose clicks pass through
 * a debouncing listener to confirmPay. unbind clears those references and the click listener, and
 * a second unbind throws.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class PayThirdStepActivity_ViewBinding implements Unbinder {
  private PayThirdStepActivity target;

  private View confirmPayView;

  @UiThread
  public PayThirdStepActivity_ViewBinding(PayThirdStepActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayThirdStepActivity_ViewBinding(final PayThirdStepActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave these fields null when the layout lacks the ids.
    target.categoryContainer = Utils.findOptionalViewAsType(source, R.id.pay_category_container, "field 'categoryContainer'", CardView.class);
    target.confirmContainer = Utils.findOptionalViewAsType(source, R.id.confirm_pay_container, "field 'confirmContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.pay_action_confirm_pay, "method 'confirmPay'");
    confirmPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmPay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayThirdStepActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryContainer = null;
    target.confirmContainer = null;

    confirmPayView.setOnClickListener(null);
    confirmPayView = null;
  }
}
