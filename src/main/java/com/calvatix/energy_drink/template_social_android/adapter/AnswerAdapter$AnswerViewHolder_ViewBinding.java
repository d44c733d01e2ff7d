/*
 * Binds the four optional views of an AnswerAdapter.AnswerViewHolder in the ButterKnife Unbinder
 * form. The constructor looks each id up under the source view and assigns it to the holder field,
 * and unbind clears those fields again.
 */
package com.calvatix.energy_drink.template_social_android.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.energy_drink.template_social_android.R;
import com.vatsal.imagezoomer.ImageZoomButton;

public class AnswerAdapter$AnswerViewHolder_ViewBinding implements Unbinder {
  private AnswerAdapter.AnswerViewHolder holder;

  @UiThread
  public AnswerAdapter$AnswerViewHolder_ViewBinding(AnswerAdapter.AnswerViewHolder holder, View source) {
    this.holder = holder;

    // findOptionalViewAsType gives null instead of throwing when the id is not in the layout,
    // which is why the holder fields are @Nullable.
    holder.answerUserName = Utils.findOptionalViewAsType(source, R.id.answer_user_name, "field 'answerUserName'", TextView.class);
    holder.answerExtraPhoto = Utils.findOptionalViewAsType(source, R.id.answer_extra_photo, "field 'answerExtraPhoto'", ImageZoomButton.class);
    holder.answerContent = Utils.findOptionalViewAsType(source, R.id.answer_content, "field 'answerContent'", TextView.class);
    holder.answerTime = Utils.findOptionalViewAsType(source, R.id.answer_time, "field 'answerTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerAdapter.AnswerViewHolder holder = this.holder;
    // A second unbind throws, because the first one clears the holder reference before it nulls
    // the fields.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.answerUserName = null;
    holder.answerExtraPhoto = null;
    holder.answerContent = null;
    holder.answerTime = null;
  }
}
