/*
 * Binds the submit screen's views to its fields and wires the submit button to submitFeedback,
 * with a matching unbind that clears them. The content input, phone input and photo list are
 * looked up as optional views, and the submit button as a required one.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class FeedbackSubmitActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the bindings as released.
   */
  private FeedbackSubmitActivity target;

  /**
   * Kept so unbind can remove the click listener that holds the activity.
   */
  private View submitQuestionView;

  @UiThread
  public FeedbackSubmitActivity_ViewBinding(FeedbackSubmitActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackSubmitActivity_ViewBinding(final FeedbackSubmitActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave a field null when its id is missing from the layout.
    target.contentInput = Utils.findOptionalViewAsType(source, R.id.questions_content_input, "field 'contentInput'", TextInputEditText.class);
    target.phoneInput = Utils.findOptionalViewAsType(source, R.id.contract_phone_input, "field 'phoneInput'", TextInputEditText.class);
    target.photoList = Utils.findOptionalViewAsType(source, R.id.photo_select_list, "field 'photoList'", RecyclerView.class);
    // The submit button is required, and the lookup fails if the layout lacks it.
    view = Utils.findRequiredView(source, R.id.submit_question, "method 'submitFeedback'");
    target.submitFeedback = Utils.castView(view, R.id.submit_question, "field 'submitFeedback'", Button.class);
    submitQuestionView = view;
    // The debouncing listener ignores further clicks made in quick succession, so one tap submits
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitFeedback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackSubmitActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentInput = null;
    target.phoneInput = null;
    target.photoList = null;
    target.submitFeedback = null;

    // Removing the listener drops its reference to the activity.
    submitQuestionView.setOnClickListener(null);
    submitQuestionView = null;
  }
}
