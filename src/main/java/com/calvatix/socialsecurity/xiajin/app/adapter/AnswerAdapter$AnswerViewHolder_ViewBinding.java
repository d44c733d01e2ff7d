/*
 * Binds and releases the four optional views of an AnswerAdapter.AnswerViewHolder. The constructor
 * looks up each ID in source and stores the view, or null when the layout lacks it. unbind nulls
 * those fields and the stored target.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.vatsal.imagezoomer.ImageZoomButton;

public class AnswerAdapter$AnswerViewHolder_ViewBinding implements Unbinder {
  private AnswerAdapter.AnswerViewHolder target;

  @UiThread
  public AnswerAdapter$AnswerViewHolder_ViewBinding(AnswerAdapter.AnswerViewHolder target,
      View source) {
    this.target = target;

    target.answerUserName = Utils.findOptionalViewAsType(source, R.id.answer_user_name, "field 'answerUserName'", TextView.class);
    target.answerExtraPhoto = Utils.findOptionalViewAsType(source, R.id.answer_extra_photo, "field 'answerExtraPhoto'", ImageZoomButton.class);
    target.answerContent = Utils.findOptionalViewAsType(source, R.id.answer_content, "field 'answerContent'", TextView.class);
    target.answerTime = Utils.findOptionalViewAsType(source, R.id.answer_time, "field 'answerTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerAdapter.AnswerViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerUserName = null;
    target.answerExtraPhoto = null;
    target.answerContent = null;
    target.answerTime = null;
  }
}
