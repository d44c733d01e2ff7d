/*
 * Connects a FeedbackSuccessActivity to its views. The constructor looks up the tip text and the
 * image button, either of which may be absent, and two required buttons whose clicks call
 * selectPhoto and submitPhoto. unbind then clears those references and listeners, and it may run
 * only once.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.vatsal.imagezoomer.ImageZoomButton;

public class FeedbackSuccessActivity_ViewBinding implements Unbinder {
  private FeedbackSuccessActivity target;

  private View view2131492934;

  private View view2131494148;

  @UiThread
  public FeedbackSuccessActivity_ViewBinding(FeedbackSuccessActivity target) {
    // This form binds against the whole window's decor view, so the activity's content view must
    // already be set when it is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackSuccessActivity_ViewBinding(final FeedbackSuccessActivity target, View source) {
    this.target = target;

    target.sucTip = Utils.findOptionalViewAsType(source, R.id.suc_tip, "field 'sucTip'", TextView.class);
    target.feedbackImageView = Utils.findOptionalViewAsType(source, R.id.feedback_image, "field 'feedbackImageView'", ImageZoomButton.class);
    // findRequiredView throws if the layout lacks this view, unlike the optional lookups above,
    // which just leave the field null.
    view2131492934 = Utils.findRequiredView(source, R.id.take_feedback_photo, "method 'selectPhoto'");
    // The debouncing listener ignores a repeated tap that arrives before the first one is handled,
    // so one double tap does not open the photo picker twice.
    view2131492934.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPhoto();
      }
    });
    view2131494148 = Utils.findRequiredView(source, R.id.submit_feedback_photo, "method 'submitPhoto'");
    view2131494148.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitPhoto();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackSuccessActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sucTip = null;
    target.feedbackImageView = null;

    // Removing the listeners drops the anonymous classes' hold on the activity, so views that
    // outlive the binding do not keep it reachable.
    view2131492934.setOnClickListener(null);
    view2131492934 = null;
    view2131494148.setOnClickListener(null);
    view2131494148 = null;
  }
}
