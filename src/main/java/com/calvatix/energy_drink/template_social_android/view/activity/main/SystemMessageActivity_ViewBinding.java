/*
 * Links SystemMessageActivity's messageList field to the message_list view at bind time and clears
 * that link again on unbind.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvatix.energy_drink.template_social_android.R;

public class SystemMessageActivity_ViewBinding implements Unbinder {
    private SystemMessageActivity target;

    @UiThread
    public SystemMessageActivity_ViewBinding(SystemMessageActivity target, View source) {
        this.target = target;

        // Optional lookup: a missing view leaves the field null instead of throwing.
        target.messageList = Utils.findOptionalViewAsType(source, R.id.message_list, "field 'messageList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SystemMessageActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messageList = null;
    }
}
