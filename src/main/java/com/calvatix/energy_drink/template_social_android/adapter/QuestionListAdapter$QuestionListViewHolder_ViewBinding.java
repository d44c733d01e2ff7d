/*
 * Wires the two views of a question list row into its holder and later clears them. The
 * constructor looks up both views under the row's root view and stores them in the holder's
 * fields. unbind releases them again and can run only once per instance.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.energy_drink.template_social_android.R;

public class QuestionListAdapter$QuestionListViewHolder_ViewBinding implements Unbinder {
  private QuestionListAdapter.QuestionListViewHolder target;

  @UiThread
  public QuestionListAdapter$QuestionListViewHolder_ViewBinding(
      QuestionListAdapter.QuestionListViewHolder target, View source) {
    this.target = target;

    // Optional lookups leave the field null instead of throwing when the layout lacks this id.
    target.questionsTitle = Utils.findOptionalViewAsType(source, R.id.questions_title, "field 'questionsTitle'", TextView.class);
    target.isRead = Utils.findOptionalViewAsType(source, R.id.is_read, "field 'isRead'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionListAdapter.QuestionListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionsTitle = null;
    target.isRead = null;
  }
}
