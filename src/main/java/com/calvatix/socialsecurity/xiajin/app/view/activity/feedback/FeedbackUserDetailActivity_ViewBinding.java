/*
 * Connects a FeedbackUserDetailActivity to its views. It looks up seven optional views into the
 * activity's fields, and attaches click handlers to like_button, like_container and
 * dislike_container that call evaluationLike, evaluationLikeContainer and evaluationDislike.
 * unbind nulls those fields and detaches the three listeners, and it may be called only once.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.vatsal.imagezoomer.ImageZoomButton;

public class FeedbackUserDetailActivity_ViewBinding implements Unbinder {
  private FeedbackUserDetailActivity target;

  private View view2131494316;

  private View view2131494317;

  private View view2131493362;

  @UiThread
  public FeedbackUserDetailActivity_ViewBinding(FeedbackUserDetailActivity target) {
    // The views are looked up in the whole window, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackUserDetailActivity_ViewBinding(final FeedbackUserDetailActivity target,
      View source) {
    this.target = target;

    // Each optional lookup yields null when the id is missing from the layout, so the activity's
    // use of these fields depends on the layout containing them.
    target.questionContent = Utils.findOptionalViewAsType(source, R.id.question_content_text, "field 'questionContent'", TextView.class);
    target.firstImage = Utils.findOptionalViewAsType(source, R.id.feedback_first_image, "field 'firstImage'", ImageZoomButton.class);
    target.secondImage = Utils.findOptionalViewAsType(source, R.id.feedback_second_image, "field 'secondImage'", ImageZoomButton.class);
    target.thirdImage = Utils.findOptionalViewAsType(source, R.id.feedback_third_image, "field 'thirdImage'", ImageZoomButton.class);
    target.replyList = Utils.findOptionalViewAsType(source, R.id.reply_list, "field 'replyList'", RecyclerView.class);
    target.evaluationContainer = Utils.findOptionalViewAsType(source, R.id.evaluation_container, "field 'evaluationContainer'", LinearLayout.class);
    target.evaluatedText = Utils.findOptionalViewAsType(source, R.id.evaluated_text, "field 'evaluatedText'", TextView.class);
    // The three click targets are required: a missing one makes the constructor throw. They are
    // kept in fields so that unbind can remove their listeners.
    view2131494316 = Utils.findRequiredView(source, R.id.like_button, "method 'evaluationLike'");
    // Debouncing drops a repeated tap that arrives before the first is handled, so one double tap
    // sends at most one evaluation request.
    view2131494316.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.evaluationLike();
      }
    });
    view2131494317 = Utils.findRequiredView(source, R.id.like_container, "method 'evaluationLikeContainer'");
    view2131494317.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.evaluationLikeContainer();
      }
    });
    view2131493362 = Utils.findRequiredView(source, R.id.dislike_container, "method 'evaluationDislike'");
    view2131493362.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.evaluationDislike();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackUserDetailActivity target = this.target;
    // target is cleared on the first call, so calling unbind again throws here instead of failing
    // on the null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionContent = null;
    target.firstImage = null;
    target.secondImage = null;
    target.thirdImage = null;
    target.replyList = null;
    target.evaluationContainer = null;
    target.evaluatedText = null;

    // Each anonymous listener holds the activity; clearing them ends that reference after
    // unbinding.
    view2131494316.setOnClickListener(null);
    view2131494316 = null;
    view2131494317.setOnClickListener(null);
    view2131494317 = null;
    view2131493362.setOnClickListener(null);
    view2131493362 = null;
  }
}
