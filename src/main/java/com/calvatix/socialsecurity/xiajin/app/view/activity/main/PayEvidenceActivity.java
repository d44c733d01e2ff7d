/*
 * Sets up the payment-evidence screen: a title bar whose home action closes the activity, and a
 * scan button that opens QCCodeActivity. onCreate then calls initData. initViews takes a list of
 * UserPayPension records and either shows them in a vertical RecyclerView through
 * EvidenceListAdapter or, when the list is empty, shows a one-button notice dialog.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.adapter.EvidenceListAdapter;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayPension;
import com.calvatix.socialsecurity.xiajin.app.view.activity.deprecated.QCCodeActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class PayEvidenceActivity extends UiBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_evidence);
        initTitle("缴费凭证", true, false);
        setHomeAction(view -> finish());
        // Starts QCCodeActivity with no extras and does not finish this screen, so pressing back
        // there returns here.
        findViewById(R.id.qr_scan).setOnClickListener(view -> {
            startActivity(new Intent(PayEvidenceActivity.this, QCCodeActivity.class));
        });

        initData();
    }

    private void initData() {
    }

    /**
     * upeList must not be null; size() is read first.
     */
    private void initViews(ArrayList<UserPayPension> upeList) {
        if (upeList.size() > 0) {
            RecyclerView feeLogData = findViewById(R.id.pay_evidence_list);
            feeLogData.setLayoutManager(new LinearLayoutManager(this));
            feeLogData.setItemAnimator(new DefaultItemAnimator());
            // Passing false tells RecyclerView that its size may change with the item count, so it
            // re-measures when the data changes.
            feeLogData.setHasFixedSize(false);
            EvidenceListAdapter evidenceListAdapter = new EvidenceListAdapter(this, upeList);
            feeLogData.setAdapter(evidenceListAdapter);
        } else{
            // An empty list gets a dialog instead of a blank list; its button dismisses the dialog
            // but leaves this activity open.
            AppDialog.INSTANCE.dialogWithSingleButton(this,"暂无数据", "知道了", new AppDialog.ButtonActionListener() {
                @Override
                public void onPositiveButtonClick(@NotNull DialogInterface dialog, @NotNull View v) {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClick(@NotNull DialogInterface dialog, @NotNull View v) {

                }
            }).show();

        }
    }
}
