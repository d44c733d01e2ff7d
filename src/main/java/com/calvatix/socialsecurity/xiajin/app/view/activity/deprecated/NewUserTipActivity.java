/*
 * Shows the enrolment notice with a confirm button and a cancel button. The confirm button checks
 * the agreement checkbox first: if it is ticked, the user gets an alert that the service is not
 * yet open; if not, a toast asks them to read the notice and tick the box. Cancel, the toolbar
 * home action and the home menu item each close the screen.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.deprecated;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.util.DialogUtility;

/**
 * 新用户协议
 */
@Deprecated
public class NewUserTipActivity extends UiBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_tip);

        initTitle("参保须知", true, false);
        setHomeAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
    }

    private void initViews() {

        findViewById(R.id.confirm_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is looked up on each click, so its current state is read at the
                // moment of the press.
                CheckBox agreement = findViewById(R.id.is_read_tips);
                if (agreement.isChecked()) {
                    DialogUtility.alert(NewUserTipActivity.this, "暂未到开放时间");
                }else {
                    Toast.makeText(NewUserTipActivity.this, "请先阅读并勾选同意选项", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.cancel_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes on the toolbar home item but still passes the item to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
