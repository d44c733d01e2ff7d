/*
 * Connects PayMedicalInsuranceAct's annotated members to views. The two containers are looked up
 * as optional and may be left null, while the confirm button is required and gets a debouncing
 * listener that calls confirmPay. unbind releases these references exactly once.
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

public class PayMedicalInsuranceAct_ViewBinding implements Unbinder {
	private PayMedicalInsuranceAct target;

	/**
	 * Held so unbind can detach the click listener from the button.
	 */
	private View view7f080007;

	@UiThread
	public PayMedicalInsuranceAct_ViewBinding(PayMedicalInsuranceAct target) {
		// Uses the window's decor view as the root, so the content view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PayMedicalInsuranceAct_ViewBinding(final PayMedicalInsuranceAct target, View source) {
		this.target = target;

		View view;
		target.categoryContainer = Utils.findOptionalViewAsType(source, R.id.pay_category_container, "field 'categoryContainer'", CardView.class);
		target.confirmContainer = Utils.findOptionalViewAsType(source, R.id.confirm_pay_container, "field 'confirmContainer'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.pay_action_confirm_pay, "method 'confirmPay'");
		view7f080007 = view;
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
		PayMedicalInsuranceAct target = this.target;
		// A second unbind throws, because target has already been cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.categoryContainer = null;
		target.confirmContainer = null;

		view7f080007.setOnClickListener(null);
		view7f080007 = null;
	}
}
