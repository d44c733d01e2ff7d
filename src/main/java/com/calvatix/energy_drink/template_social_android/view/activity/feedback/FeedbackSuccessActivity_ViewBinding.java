/*
 * Links FeedbackSuccessActivity's sucTip and feedbackImageView fields to views under a source
 * view, and sends taps on the take-photo and submit-photo buttons to selectPhoto and submitPhoto.
 * unbind reverses all of this and may run only once. A second call throws, because the first one
 * sets target to null.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.energy_drink.template_social_android.R;
import com.vatsal.imagezoomer.ImageZoomButton;

public class FeedbackSuccessActivity_ViewBinding implements Unbinder {
  private FeedbackSuccessActivity target;

  private View viewTakeFeedbackPhoto;

  private View viewSubmitFeedbackPhoto;

  @UiThread
  public FeedbackSuccessActivity_ViewBinding(final FeedbackSuccessActivity target, View source) {
    this.target = target;

    View view;
    // Both fields are optional lookups, so each stays null when its id is missing from the layout.
    target.sucTip = Utils.findOptionalViewAsType(source, R.id.suc_tip, "field 'sucTip'", TextView.class);
    target.feedbackImageView = Utils.findOptionalViewAsType(source, R.id.feedback_image, "field 'feedbackImageView'", ImageZoomButton.class);
    // The two buttons are required, and findRequiredView throws if either id is missing. Each has
    // a debouncing listener, so a burst of taps produces one call.
    view = Utils.findRequiredView(source, R.id.take_feedback_photo, "method 'selectPhoto'");
    viewTakeFeedbackPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_feedback_photo, "method 'submitPhoto'");
    viewSubmitFeedbackPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitPhoto();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sucTip = null;
    target.feedbackImageView = null;

    // Each stored button loses its listener, which holds the activity, before the reference to the
    // button is dropped.
    viewTakeFeedbackPhoto.setOnClickListener(null);
    viewTakeFeedbackPhoto = null;
    viewSubmitFeedbackPhoto.setOnClickListener(null);
    viewSubmitFeedbackPhoto = null;
  }
}
