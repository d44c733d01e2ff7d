/*
 * Wires a pay-step activity's views to its fields and its confirm action, the way Butter Knife
 * bindings do: the constructor looks up two containers and the confirm button in the source view
 * and routes debounced clicks to confirmPay, and unbind later drops those references and the
 * listener.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.energy_drink.template_social_android.R;

public class PayThirdStepActivity_ViewBinding implements Unbinder {
  private PayThirdStepActivity target;

  private View confirmPayView;

  @UiThread
  public PayThirdStepActivity_ViewBinding(final PayThirdStepActivity target, View source) {
    this.target = target;
    // Optional lookups leave the field null when the layout lacks the id, so the activity must
    // null-check both containers.
    target.categoryContainer = Utils.findOptionalViewAsType(source, R.id.pay_category_container, "field 'categoryContainer'", CardView.class);
    target.confirmContainer = Utils.findOptionalViewAsType(source, R.id.confirm_pay_container, "field 'confirmContainer'", LinearLayout.class);
    // Unlike the containers, this view must exist; a required lookup fails at bind time instead of
    // leaving null.
    this.confirmPayView = Utils.findRequiredView(source, R.id.pay_action_confirm_pay, "method 'confirmPay'");
    this.confirmPayView.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View clicked) {
        target.confirmPay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayThirdStepActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind call hit the check above.
    this.target = null;
    target.categoryContainer = null;
    target.confirmContainer = null;

    this.confirmPayView.setOnClickListener(null);
    this.confirmPayView = null;
  }
}
