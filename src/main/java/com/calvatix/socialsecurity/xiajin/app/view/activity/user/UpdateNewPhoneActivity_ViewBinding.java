/*
 * Binds the TextView with id replace_id_number to UpdateNewPhoneActivity's idNUmberText field when
 * constructed, and clears it on unbind, following Butter Knife's Unbinder contract. The lookup is
 * optional, so a layout without that view leaves the field null instead of failing.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.socialsecurity.xiajin.app.R;

public class UpdateNewPhoneActivity_ViewBinding implements Unbinder {
    private UpdateNewPhoneActivity target;

    @UiThread
    public UpdateNewPhoneActivity_ViewBinding(UpdateNewPhoneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateNewPhoneActivity_ViewBinding(UpdateNewPhoneActivity target, View source) {
        this.target = target;

        target.idNUmberText = Utils.findOptionalViewAsType(source, R.id.replace_id_number, "field 'idNUmberText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateNewPhoneActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding may be unbound
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idNUmberText = null;
    }
}
