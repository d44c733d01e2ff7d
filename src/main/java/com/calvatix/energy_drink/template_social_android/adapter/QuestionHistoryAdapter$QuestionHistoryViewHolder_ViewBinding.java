/*
 * Binds and clears the four views of a QuestionHistoryAdapter.QuestionHistoryViewHolder: the
 * title, code and time texts and the read-state image. The constructor runs when the holder calls
 * ButterKnife.bind and fills each field with an optional lookup by id, so a missing id leaves that
 * field null. unbind nulls all four fields and the target reference.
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

public class QuestionHistoryAdapter$QuestionHistoryViewHolder_ViewBinding implements Unbinder {
    private QuestionHistoryAdapter.QuestionHistoryViewHolder target;

    @UiThread
    public QuestionHistoryAdapter$QuestionHistoryViewHolder_ViewBinding(QuestionHistoryAdapter.QuestionHistoryViewHolder target, View source) {
        this.target = target;

        target.questionsTitle = Utils.findOptionalViewAsType(source, R.id.questions_title, "field 'questionsTitle'", TextView.class);
        target.questionsCode = Utils.findOptionalViewAsType(source, R.id.questions_code, "field 'questionsCode'", TextView.class);
        target.questionsTime = Utils.findOptionalViewAsType(source, R.id.questions_time, "field 'questionsTime'", TextView.class);
        target.isRead = Utils.findOptionalViewAsType(source, R.id.is_read, "field 'isRead'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        QuestionHistoryAdapter.QuestionHistoryViewHolder target = this.target;
        // Throws on a repeated unbind, because the first call cleared target before nulling the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.questionsTitle = null;
        target.questionsCode = null;
        target.questionsTime = null;
        target.isRead = null;
    }
}
