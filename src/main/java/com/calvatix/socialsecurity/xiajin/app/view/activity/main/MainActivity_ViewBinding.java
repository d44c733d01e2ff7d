/*
 * Binds MainActivity's image and text fields and four tab click handlers to views found under a
 * source view, and undoes all of it in unbind. Fields looked up as optional stay null when the
 * layout lacks their id. Required fields and all four tabs must be present. Each tab view is kept
 * in a field so unbind can remove its listener, and unbind may run only once.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MainActivity target;

  private View view7f0c063c;

  private View view7f0c0646;

  private View view7f0c0640;

  private View view7f0c0649;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no source given, views are looked up in the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookup: the field stays null if the layout has no such id.
    target.firstImage = Utils.findOptionalViewAsType(source, R.id.main_first_image, "field 'firstImage'", ImageView.class);
    target.secondImage = Utils.findOptionalViewAsType(source, R.id.main_second_image, "field 'secondImage'", ImageView.class);
    target.thirdImage = Utils.findOptionalViewAsType(source, R.id.main_third_image, "field 'thirdImage'", ImageView.class);
    // Required lookup: a missing view fails here, with the field named in the error.
    target.infoImage = Utils.findRequiredViewAsType(source, R.id.main_info_image, "field 'infoImage'", ImageView.class);
    target.firstText = Utils.findOptionalViewAsType(source, R.id.main_first_text, "field 'firstText'", TextView.class);
    target.secondText = Utils.findRequiredViewAsType(source, R.id.main_second_text, "field 'secondText'", TextView.class);
    target.thirdText = Utils.findOptionalViewAsType(source, R.id.main_third_text, "field 'thirdText'", TextView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.main_info_text, "field 'infoText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_first_tab, "method 'firstClick' and method 'onMainFirstTabClicked'");
    view7f0c063c = view;
    // Each click on the first tab calls firstClick and then onMainFirstTabClicked, in that order.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.firstClick();
        target.onMainFirstTabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_second_tab, "method 'secondClick' and method 'onMainSecondTabClicked'");
    view7f0c0646 = view;
    // The second tab likewise calls secondClick before onMainSecondTabClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.secondClick();
        target.onMainSecondTabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_info_tab, "method 'infoClick'");
    view7f0c0640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.infoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_third_tab, "method 'thirdClick'");
    view7f0c0649 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.thirdClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the bound fields so they no longer point at views of the unbound layout.
    target.firstImage = null;
    target.secondImage = null;
    target.thirdImage = null;
    target.infoImage = null;
    target.firstText = null;
    target.secondText = null;
    target.thirdText = null;
    target.infoText = null;

    // Each listener is removed before its view is dropped, so the tabs no longer reach the
    // activity through it.
    view7f0c063c.setOnClickListener(null);
    view7f0c063c = null;
    view7f0c0646.setOnClickListener(null);
    view7f0c0646 = null;
    view7f0c0640.setOnClickListener(null);
    view7f0c0640 = null;
    view7f0c0649.setOnClickListener(null);
    view7f0c0649 = null;
  }
}
