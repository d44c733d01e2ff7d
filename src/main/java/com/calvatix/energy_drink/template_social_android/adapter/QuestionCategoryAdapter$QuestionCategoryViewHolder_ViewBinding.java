/*
 * Binds and clears the icon and name views of a
 * QuestionCategoryAdapter.QuestionCategoryViewHolder. The constructor looks up both views by id in
 * the source view and assigns them to the holder's fields. unbind nulls those fields and drops the
 * target reference.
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

public class QuestionCategoryAdapter$QuestionCategoryViewHolder_ViewBinding implements Unbinder {
    private QuestionCategoryAdapter.QuestionCategoryViewHolder target;

    @UiThread
    public QuestionCategoryAdapter$QuestionCategoryViewHolder_ViewBinding(QuestionCategoryAdapter.QuestionCategoryViewHolder target, View source) {
        this.target = target;

        // Optional lookups leave a field null when the id is absent from the layout, instead of
        // throwing.
        target.icon = Utils.findOptionalViewAsType(source, R.id.category_icon, "field 'icon'", ImageView.class);
        target.name = Utils.findOptionalViewAsType(source, R.id.category_name, "field 'name'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        QuestionCategoryAdapter.QuestionCategoryViewHolder target = this.target;
        // A second unbind call fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.name = null;
    }
}
