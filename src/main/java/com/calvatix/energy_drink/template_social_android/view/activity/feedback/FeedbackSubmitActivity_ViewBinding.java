/*
 * Links FeedbackSubmitActivity's fields to views found under a source view and sends taps on the
 * submit button to its submitFeedback method. unbind reverses both steps. The constructor needs
 * the layout that holds these ids to be in place already. unbind may run only once, because it
 * clears the target and throws on a second call.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.energy_drink.template_social_android.R;

public class FeedbackSubmitActivity_ViewBinding implements Unbinder {
  private FeedbackSubmitActivity target;

  private View viewSubmitQuestion;

  @UiThread
  public FeedbackSubmitActivity_ViewBinding(final FeedbackSubmitActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, an optional lookup leaves the field null. The submit
    // button is required instead, so a missing one makes findRequiredView throw.
    target.contentInput = Utils.findOptionalViewAsType(source, R.id.questions_content_input, "field 'contentInput'", TextInputEditText.class);
    target.phoneInput = Utils.findOptionalViewAsType(source, R.id.contract_phone_input, "field 'phoneInput'", TextInputEditText.class);
    target.photoList = Utils.findOptionalViewAsType(source, R.id.photo_select_list, "field 'photoList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.submit_question, "method 'submitFeedback'");
    target.submitFeedback = Utils.castView(view, R.id.submit_question, "field 'submitFeedback'", Button.class);
    viewSubmitQuestion = view;
    // The debouncing listener filters out rapid repeated taps, so one burst of taps leads to a
    // single submitFeedback call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitFeedback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackSubmitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentInput = null;
    target.phoneInput = null;
    target.photoList = null;
    target.submitFeedback = null;

    // Removing the listener means the view no longer reaches the activity through the anonymous
    // class that captured target.
    viewSubmitQuestion.setOnClickListener(null);
    viewSubmitQuestion = null;
  }
}
