/*
 * Connects MyFragment to its inflated layout. The constructor looks up views by id, writes five of
 * them into the fragment's fields, and gives nine views a click listener that calls the matching
 * fragment method. The four text views are optional lookups and may be null; the others use
 * findRequiredView, which throws when the id is missing. unbind undoes this once, clearing the
 * fragment fields and the listeners; a second call throws.
 */
package com.calvatix.energy_drink.template_social_android.view.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvatix.energy_drink.template_social_android.R;

public class MyFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind sets it to null, which marks the bindings as cleared.
     */
    private MyFragment fragment;
    /**
     * Each clickable view is kept here so that unbind can remove its listener.
     */
    private View mineMenuMessageView;
    private View payRecordView;
    private View personalInfoView;
    private View agentView;
    private View questionsView;
    private View qrCodeView;
    private View serverChoiceView;
    private View checkUpdateView;
    private View settingsView;

    @UiThread
    public MyFragment_ViewBinding(final MyFragment fragment, View view) {
        this.fragment = fragment;
        // findOptionalViewAsType returns null when no view has the id, which matches the @Nullable
        // fields in MyFragment.
        fragment.userName = Utils.findOptionalViewAsType(view, R.id.mine_user_name, "field 'userName'", AppCompatTextView
                .class);
        fragment.idNumber = Utils.findOptionalViewAsType(view, R.id.mine_id_number, "field 'idNumber'", AppCompatTextView
                .class);
        fragment.versionCode = Utils.findOptionalViewAsType(view, R.id.version_code_text, "field 'versionCode'", AppCompatTextView
                .class);
        fragment.messageSum = Utils.findOptionalViewAsType(view, R.id.my_message_sum, "field 'messageSum'", AppCompatTextView
                .class);
        // One lookup serves both the field and the click handler. castView checks the type, and
        // the text argument is only used in error messages.
        View view1 = Utils.findRequiredView(view, R.id.mine_menu_message, "field 'mineMenuMessage' and method 'myMessage'");
        fragment.mineMenuMessage = Utils.castView(view1, R.id.mine_menu_message, "field 'mineMenuMessage'", AppCompatImageView.class);
        mineMenuMessageView = view1;
        // DebouncingOnClickListener drops repeat clicks that arrive before its posted re-enable
        // runs, so a fast double tap calls the handler once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.myMessage();
            }
        });
        // view1 is reused; this view gets only a listener and no fragment field.
        view1 = Utils.findRequiredView(view, R.id.my_pay_record, "method 'myRecord'");
        payRecordView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.myRecord();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.my_personal_info, "method 'toPersonalInfo'");
        personalInfoView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.toPersonalInfo();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.my_agent_container, "method 'toMyAgent'");
        agentView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.toMyAgent();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.my_questions_container, "method 'toMyQuestions'");
        questionsView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.toMyQuestions();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.app_qr_code, "method 'showQRCode'");
        qrCodeView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.showQRCode();
            }
        });
        // Each tap that gets past the debouncing counts toward the five-tap window in
        // showServerChoice.
        view1 = Utils.findRequiredView(view, R.id.action_title, "method 'showServerChoice'");
        serverChoiceView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.showServerChoice();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.check_update_container, "method 'checkUpdate'");
        checkUpdateView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.checkUpdate();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.settings_container, "method 'toSettings'");
        settingsView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.toSettings();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads the target first so that the check below can detect a second unbind.
        MyFragment target = this.fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clears the fragment reference before the fields, so any later unbind call throws.
        this.fragment = null;
        target.userName = null;
        target.idNumber = null;
        target.versionCode = null;
        target.messageSum = null;
        target.mineMenuMessage = null;
        // Removes each listener so the views still alive no longer call into the fragment.
        mineMenuMessageView.setOnClickListener(null);
        mineMenuMessageView = null;
        payRecordView.setOnClickListener(null);
        payRecordView = null;
        personalInfoView.setOnClickListener(null);
        personalInfoView = null;
        agentView.setOnClickListener(null);
        agentView = null;
        questionsView.setOnClickListener(null);
        questionsView = null;
        qrCodeView.setOnClickListener(null);
        qrCodeView = null;
        serverChoiceView.setOnClickListener(null);
        serverChoiceView = null;
        checkUpdateView.setOnClickListener(null);
        checkUpdateView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
    }
}
