/*
 * Wires six menu views found in the fragment's root view to MainFragment's menu handlers, and
 * detaches them in unbind. Each view is kept in a field so that unbind can clear its listener. The
 * target field doubles as the bound flag, so unbind works once and a second call throws.
 */
package com.calvatix.socialsecurity.xiajin.app.view.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class MainFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null first.
     */
    private MainFragment target;

    /**
     * Each of these fields holds one clickable view from construction until unbind.
     */
    private View view7f0c004d;
    private View view7f0c0049;
    private View view7f0c004e;
    private View view7f0c004f;
    private View view7f0c004b;
    private View view7f0c004a;

    @UiThread
    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent from source, and the string names the handler
        // in that error.
        view = Utils.findRequiredView(source, R.id.action_menu_query, "method 'menuQuery'");
        view7f0c004d = view;
        // DebouncingOnClickListener filters rapid repeat taps, so a quick double tap calls
        // menuQuery once; the other five views follow the same pattern.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.menuQuery();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_menu_employment, "method 'menuEmployment'");
        view7f0c0049 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.menuEmployment();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_menu_user_auth, "method 'menuUserAuth'");
        view7f0c004e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.menuUserAuth();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_menu_user_train, "method 'menuTraining'");
        view7f0c004f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.menuTraining();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_menu_policy, "method 'menuPolicy'");
        view7f0c004b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.menuPolicy();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_menu_feedback, "method 'menuFeedback'");
        view7f0c004a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.menuFeedback();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainFragment target = this.target;
        // Checking the local copy first makes a repeated unbind fail before any view is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each listener drops the anonymous listener's hold on the fragment, and nulling
        // each field releases the view.
        view7f0c004d.setOnClickListener(null);
        view7f0c004d = null;
        view7f0c0049.setOnClickListener(null);
        view7f0c0049 = null;
        view7f0c004e.setOnClickListener(null);
        view7f0c004e = null;
        view7f0c004f.setOnClickListener(null);
        view7f0c004f = null;
        view7f0c004b.setOnClickListener(null);
        view7f0c004b = null;
        view7f0c004a.setOnClickListener(null);
        view7f0c004a = null;
    }
}
