/*
 * Attaches RetiredAuthInfoActivity to its layout. Most views are optional and left null when
 * missing, including the avatar image, the two BootstrapCircleThumbnail targets, the month and
 * date labels, the last-month image and status, and the pull-to-zoom scroll view. Three views are
 * required because they carry click handlers. retake_auth_picture and action_feedback go to
 * onViewClicked, while reselect_auth_man goes to reSelectAuthMan. unbind nulls every activity
 * field set here, removes the three listeners, and throws if repeated.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.autiencate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beardedhen.androidbootstrap.BootstrapCircleThumbnail;
import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.view.custom.PullToZoomScrollView;
import com.vatsal.imagezoomer.ImageZoomButton;

public class RetiredAuthInfoActivity_ViewBinding implements Unbinder {
  private RetiredAuthInfoActivity activity;

  /**
   * References to the three clickable views, kept so unbind can remove their listeners after the
   * activity fields are cleared.
   */
  private View retakeView;
  private View reselectView;
  private View feedbackView;

  @UiThread
  public RetiredAuthInfoActivity_ViewBinding(final RetiredAuthInfoActivity activity, View source) {
    this.activity = activity;

    activity.userAuthHeadImage = Utils.findOptionalViewAsType(source, R.id.user_auth_head_image, "field 'userAuthHeadImage'", ImageView.class);
    // Bound as the library type BootstrapCircleThumbnail. A view of another type under this id
    // fails the type check instead of binding.
    activity.targetBelow21 = Utils.findOptionalViewAsType(source, R.id.target_below_21, "field 'targetBelow21'", BootstrapCircleThumbnail.class);
    activity.targetAbove21 = Utils.findOptionalViewAsType(source, R.id.target_above_21, "field 'targetAbove21'", BootstrapCircleThumbnail.class);
    activity.retiredAuthMonth = Utils.findOptionalViewAsType(source, R.id.retired_auth_month, "field 'retiredAuthMonth'", TextView.class);
    activity.retiredAuthDate = Utils.findOptionalViewAsType(source, R.id.retired_auth_date, "field 'retiredAuthDate'", TextView.class);
    activity.retiredTitleText = Utils.findOptionalViewAsType(source, R.id.retired_title_text, "field 'retiredTitleText'", TextView.class);
    activity.readyToAuth = Utils.findOptionalViewAsType(source, R.id.ready_to_auth, "field 'readyToAuth'", TextView.class);
    // The retake view is looked up once as a required View. The same object is then cast to
    // TextView for the activity field and kept in retakeView for listener cleanup.
    View view = Utils.findRequiredView(source, R.id.retake_auth_picture, "method 'onViewClicked'");
    activity.retakeAuthPicture = Utils.castView(view, R.id.retake_auth_picture, "field 'retakeAuthPicture'", TextView.class);
    retakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // Bound as the library type ImageZoomButton, and optional like the other display views.
    activity.lastMonthImage = Utils.findOptionalViewAsType(source, R.id.last_month_image, "field 'lastMonthImage'", ImageZoomButton.class);
    activity.lastMonthImageHint = Utils.findOptionalViewAsType(source, R.id.last_month_image_hint, "field 'lastMonthImageHint'", TextView.class);
    activity.lastMonthStatus = Utils.findOptionalViewAsType(source, R.id.last_month_status, "field 'lastMonthStatus'", TextView.class);
    // The field name differs from its id: pullToZoomScrollView is read from R.id.pull_refresh, so
    // renaming either side must keep this pairing.
    activity.pullToZoomScrollView = Utils.findOptionalViewAsType(source, R.id.pull_refresh, "field 'pullToZoomScrollView'", PullToZoomScrollView.class);
    view = Utils.findRequiredView(source, R.id.reselect_auth_man, "method 'reSelectAuthMan'");
    activity.reselectAuthMan = Utils.castView(view, R.id.reselect_auth_man, "field 'reselectAuthMan'", TextView.class);
    reselectView = view;
    // Unlike the other two listeners, this one calls the no-argument reSelectAuthMan, so the
    // clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.reSelectAuthMan();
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
    RetiredAuthInfoActivity activity = this.activity;
    // The null check makes a repeated unbind throw IllegalStateException instead of running again.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.userAuthHeadImage = null;
    activity.targetBelow21 = null;
    activity.targetAbove21 = null;
    activity.retiredAuthMonth = null;
    activity.retiredAuthDate = null;
    activity.retiredTitleText = null;
    activity.readyToAuth = null;
    activity.retakeAuthPicture = null;
    activity.lastMonthImage = null;
    activity.lastMonthImageHint = null;
    activity.lastMonthStatus = null;
    activity.pullToZoomScrollView = null;
    activity.reselectAuthMan = null;

    // Listeners are cleared last, through the separately kept view references, because the
    // activity fields were already set to null above.
    retakeView.setOnClickListener(null);
    retakeView = null;
    reselectView.setOnClickListener(null);
    reselectView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
