/*
 * Connects ChooseAuthTypeActivity's two optional hint TextViews by id and attaches debounced click
 * listeners that call typeHelpOthers, typeHelpSelf and actionFeedback. The three clickable views
 * are required, so binding fails if any is missing. Each is kept in a field so unbind() can detach
 * its listener, and unbind() throws if it is called a second time.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class ChooseAuthTypeActivity_ViewBinding implements Unbinder {
    private ChooseAuthTypeActivity target;

    /**
     * Each of the three view fields holds one clickable view (type_help_self, type_help_others,
     * action_feedback respectively) only so unbind() can clear its listener.
     */
    private View view2131296567;
    private View view2131296568;
    private View view7f0a0148;

    @UiThread
    public ChooseAuthTypeActivity_ViewBinding(ChooseAuthTypeActivity target) {
        // Looks up ids under the window's decor view, so the whole content layout is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseAuthTypeActivity_ViewBinding(final ChooseAuthTypeActivity target, View source) {
        this.target = target;

        View view;
        // Optional lookups: the hint fields become null when their ids are absent.
        target.helpOthersHint = Utils.findOptionalViewAsType(source, R.id.help_others_hint, "field 'helpOthersHint'", TextView.class);
        target.helpSelfHint = Utils.findOptionalViewAsType(source, R.id.help_self_hint, "field 'helpSelfHint'", TextView.class);
        // Required lookup: a missing type_help_others fails binding before any listener is
        // attached.
        view = Utils.findRequiredView(source, R.id.type_help_others, "method 'typeHelpOthers'");
        view2131296568 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.typeHelpOthers();
            }
        });
        view = Utils.findRequiredView(source, R.id.type_help_self, "method 'typeHelpSelf'");
        view2131296567 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.typeHelpSelf();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_feedback, "method 'actionFeedback'");
        view7f0a0148 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.actionFeedback();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseAuthTypeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled first, so a repeated unbind() is caught by the check above.
        this.target = null;

        target.helpOthersHint = null;
        target.helpSelfHint = null;

        // Detaching the listeners releases the captured target, so the views no longer keep the
        // activity reachable.
        view2131296568.setOnClickListener(null);
        view2131296568 = null;
        view2131296567.setOnClickListener(null);
        view2131296567 = null;
        view7f0a0148.setOnClickListener(null);
        view7f0a0148 = null;
    }
}
