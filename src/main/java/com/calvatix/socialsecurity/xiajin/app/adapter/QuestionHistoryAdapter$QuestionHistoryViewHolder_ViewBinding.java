/*
 * Finds the title, code, time and unread-marker views of a question history row and assigns them
 * to a QuestionHistoryAdapter holder; unbind nulls all four and drops the holder reference.
 */
package com.calvatix.socialsecurity.xiajin.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class QuestionHistoryAdapter$QuestionHistoryViewHolder_ViewBinding implements Unbinder {
  private QuestionHistoryAdapter.QuestionHistoryViewHolder target;

  @UiThread
  public QuestionHistoryAdapter$QuestionHistoryViewHolder_ViewBinding(
      QuestionHistoryAdapter.QuestionHistoryViewHolder target, View source) {
    this.target = target;

    // Each lookup is optional, so a missing id leaves the field null instead of failing the bind.
    target.questionsTitle = Utils.findOptionalViewAsType(source, R.id.questions_title, "field 'questionsTitle'", TextView.class);
    target.questionsCode = Utils.findOptionalViewAsType(source, R.id.questions_code, "field 'questionsCode'", TextView.class);
    target.questionsTime = Utils.findOptionalViewAsType(source, R.id.questions_time, "field 'questionsTime'", TextView.class);
    target.isRead = Utils.findOptionalViewAsType(source, R.id.is_read, "field 'isRead'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local so the field can be cleared before the views are released.
    QuestionHistoryAdapter.QuestionHistoryViewHolder target = this.target;
    // Guards against unbinding twice: target is nulled below, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionsTitle = null;
    target.questionsCode = null;
    target.questionsTime = null;
    target.isRead = null;
  }
}
