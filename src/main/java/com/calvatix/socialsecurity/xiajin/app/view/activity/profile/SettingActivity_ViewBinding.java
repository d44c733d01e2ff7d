/*
 * Connects six clickable views in SettingActivity's layout to its handler methods. The constructor
 * looks up each view by id, keeps a reference to it and attaches a listener that calls the
 * matching method on the activity. unbind detaches all six listeners and drops the references, and
 * may be called only once per binding.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and the field doubles as the already-unbound check.
     */
    private SettingActivity target;

    /**
     * Views are kept only so unbind can detach their listeners.
     */
    private View actionModifyPasswordView;
    private View actionModifyPhoneNumberView;
    private View accountCancellationView;
    private View actionLogoutView;
    private View helpView;
    private View clearBufferView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // The decor view is used as the search root, so the ids are looked up across the whole
        // window hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the description string names the handler in
        // that error.
        view = Utils.findRequiredView(source, R.id.action_modify_password, "method 'actionModifyPassword'");
        actionModifyPasswordView = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so one tap cannot open a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.actionModifyPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_modify_phone_number, "method 'actionModifyPhoneNumber'");
        actionModifyPhoneNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.actionModifyPhoneNumber();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_account_cancellation, "method 'accountCancellation'");
        accountCancellationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.accountCancellation();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_logout, "method 'actionLogout'");
        actionLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.actionLogout();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_feedback, "method 'help'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.help();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_clear_local_buffer, "method 'clearBuffer'");
        clearBufferView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearBuffer();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws rather than silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Clearing the listeners breaks their reference to the activity, so the views no longer
        // keep it reachable.
        actionModifyPasswordView.setOnClickListener(null);
        actionModifyPasswordView = null;
        actionModifyPhoneNumberView.setOnClickListener(null);
        actionModifyPhoneNumberView = null;
        accountCancellationView.setOnClickListener(null);
        accountCancellationView = null;
        actionLogoutView.setOnClickListener(null);
        actionLogoutView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        clearBufferView.setOnClickListener(null);
        clearBufferView = null;
    }
}
