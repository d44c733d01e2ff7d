/*
 * Looks up the category icon and name views in an inflated row and stores them in a
 * QuestionCategoryAdapter holder, then clears them again on unbind.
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

public class QuestionCategoryAdapter$QuestionCategoryViewHolder_ViewBinding implements Unbinder {
  private QuestionCategoryAdapter.QuestionCategoryViewHolder target;

  @UiThread
  public QuestionCategoryAdapter$QuestionCategoryViewHolder_ViewBinding(
      QuestionCategoryAdapter.QuestionCategoryViewHolder target, View source) {
    this.target = target;

    // Optional lookup: if the layout lacks this id, the field is left null rather than throwing,
    // matching the @Nullable field in the holder.
    target.icon = Utils.findOptionalViewAsType(source, R.id.category_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findOptionalViewAsType(source, R.id.category_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionCategoryAdapter.QuestionCategoryViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
  }
}
