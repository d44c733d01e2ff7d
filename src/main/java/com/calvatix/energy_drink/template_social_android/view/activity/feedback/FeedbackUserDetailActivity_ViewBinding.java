/*
 * Connects FeedbackUserDetailActivity's view fields and its evaluation handler to the views under
 * a given root, and later undoes that. The constructor looks up seven optional views and assigns
 * them to the activity. It then finds three required clickable views and routes their clicks to
 * evaluation. It keeps its own references to those three views so that unbind can detach their
 * listeners. unbind clears every reference and may run only once.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.energy_drink.template_social_android.R;
import com.vatsal.imagezoomer.ImageZoomButton;

public class FeedbackUserDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private FeedbackUserDetailActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View likeButtonView;

  private View likeContainerView;

  private View dislikeContainerView;

  @UiThread
  public FeedbackUserDetailActivity_ViewBinding(final FeedbackUserDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Optional lookups leave the field null when the id is absent; a view of the wrong type raises
    // an error naming the field.
    target.questionContent = Utils.findOptionalViewAsType(source, R.id.question_content_text, "field 'questionContent'", TextView.class);
    target.firstImage = Utils.findOptionalViewAsType(source, R.id.feedback_first_image, "field 'firstImage'", ImageZoomButton.class);
    target.secondImage = Utils.findOptionalViewAsType(source, R.id.feedback_second_image, "field 'secondImage'", ImageZoomButton.class);
    target.thirdImage = Utils.findOptionalViewAsType(source, R.id.feedback_third_image, "field 'thirdImage'", ImageZoomButton.class);
    target.replyList = Utils.findOptionalViewAsType(source, R.id.reply_list, "field 'replyList'", RecyclerView.class);
    target.evaluationContainer = Utils.findOptionalViewAsType(source, R.id.evaluation_container, "field 'evaluationContainer'", LinearLayout.class);
    target.evaluatedText = Utils.findOptionalViewAsType(source, R.id.evaluated_text, "field 'evaluatedText'", TextView.class);
    // Required lookups fail at bind time when the id is missing, so all three clickable views must
    // exist in the layout.
    view = Utils.findRequiredView(source, R.id.like_button, "method 'evaluation'");
    likeButtonView = view;
    // The debouncing listener ignores further clicks that arrive before the first one has been
    // handled, so a quick double tap yields one evaluation call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.evaluation(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.like_container, "method 'evaluation'");
    likeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.evaluation(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.dislike_container, "method 'evaluation'");
    dislikeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.evaluation(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackUserDetailActivity target = this.target;
    // A second unbind hits this check, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionContent = null;
    target.firstImage = null;
    target.secondImage = null;
    target.thirdImage = null;
    target.replyList = null;
    target.evaluationContainer = null;
    target.evaluatedText = null;

    // Removing the listeners drops the anonymous listeners, each of which holds the activity, so
    // the views no longer keep it reachable.
    likeButtonView.setOnClickListener(null);
    likeButtonView = null;
    likeContainerView.setOnClickListener(null);
    likeContainerView = null;
    dislikeContainerView.setOnClickListener(null);
    dislikeContainerView = null;
  }
}
