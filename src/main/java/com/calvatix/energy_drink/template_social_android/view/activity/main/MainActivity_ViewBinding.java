/*
 * Attaches a MainActivity's view fields and tab click handlers to views found under a given root,
 * and later detaches them. The constructor fills five optional image and text fields and puts
 * debounced click listeners on three required tab views. Each listener calls fixed methods on the
 * target. unbind reverses this and may run only once, because it nulls the stored target.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.energy_drink.template_social_android.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null afterwards marks the bindings as cleared.
   */
  private MainActivity target;

  private View firstTabView;

  private View secondTabView;

  private View thirdTabView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups yield null instead of failing when the layout lacks the id, so these five
    // fields may be null in the activity.
    target.firstImage = Utils.findOptionalViewAsType(source, R.id.main_first_image, "field 'firstImage'", ImageView.class);
    target.secondImage = Utils.findOptionalViewAsType(source, R.id.main_second_image, "field 'secondImage'", ImageView.class);
    target.thirdImage = Utils.findOptionalViewAsType(source, R.id.main_third_image, "field 'thirdImage'", ImageView.class);
    target.firstText = Utils.findOptionalViewAsType(source, R.id.main_first_text, "field 'firstText'", TextView.class);
    target.thirdText = Utils.findOptionalViewAsType(source, R.id.main_third_text, "field 'thirdText'", TextView.class);
    // A required lookup fails if the id is missing. The description string names the bound methods
    // for that error.
    view = Utils.findRequiredView(source, R.id.main_first_tab, "method 'firstClick' and method 'onMainFirstTabClicked'");
    firstTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both handlers run on every accepted click, firstClick before onMainFirstTabClicked. The
        // debouncing listener drops clicks that arrive too quickly after another.
        target.firstClick();
        target.onMainFirstTabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_second_tab, "method 'secondClick' and method 'onMainSecondTabClicked'");
    secondTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.secondClick();
        target.onMainSecondTabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_third_tab, "method 'thirdClick'");
    thirdTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.thirdClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call fails here instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstImage = null;
    target.secondImage = null;
    target.thirdImage = null;
    target.firstText = null;
    target.thirdText = null;

    // Removing the listeners drops the anonymous handlers, which hold the activity.
    firstTabView.setOnClickListener(null);
    firstTabView = null;
    secondTabView.setOnClickListener(null);
    secondTabView = null;
    thirdTabView.setOnClickListener(null);
    thirdTabView = null;
  }
}
