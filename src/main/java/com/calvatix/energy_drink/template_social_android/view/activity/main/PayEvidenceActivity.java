/*
 * Shows the payment-evidence screen. It sets the layout and an action bar whose home button closes
 * the screen, and makes the qr_scan view open QCCodeActivity. setupViews is called last, after
 * these listeners exist.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;
import com.calvatix.energy_drink.template_social_android.view.activity.deprecated.QCCodeActivity;

public class PayEvidenceActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_evidence);
        initActionBar("缴费凭证", true, false);
        setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The layout must contain qr_scan, or findViewById returns null and setting the listener
        // throws during onCreate.
        findViewById(R.id.qr_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner is started on top of this screen, so returning from it comes back
                // here.
                startActivity(new Intent(PayEvidenceActivity.this, QCCodeActivity.class));
            }
        });
        setupViews();
    }

    private void setupViews() {

    }
}
