/*
 * Shows the result of a deletion request, using the isSuccess and cancellationResult extras sent
 * by AccountCancellationActivity. Success sends the back button to MainActivity in a new task with
 * intentFlag "login"; failure only closes this screen and returns to the deletion flow.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.util.ValidatesUtil;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

public class AccountCancellationResultActivity extends UiBaseActivity {
    private ImageView resultImg;
    private TextView resultTv;
    private TextView reasonTv;
    private Button backBtn;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancellation_result);
        initTitle("账号注销", true, false);
        setHomeAction(v -> finish());
        resultImg = findViewById(R.id.result_img);
        resultTv = findViewById(R.id.result_tv);
        reasonTv = findViewById(R.id.reason_tv);
        backBtn = findViewById(R.id.back_btn);
        String cancellationResult = getIntent().getStringExtra("cancellationResult");
        boolean isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        // A missing message leaves the layout's defaults in place, and the back button gets no
        // click handler.
        if(ValidatesUtil.isNull(cancellationResult))return;
        if(isSuccess){
            resultImg.setBackground(getResources().getDrawable(R.drawable.ic_account_cancellation_success));
            resultTv.setText("注销成功");
            backBtn.setOnClickListener(view -> {
                // CLEAR_TASK together with NEW_TASK drops every earlier screen, including the
                // deletion screens, so the user cannot navigate back into the deleted account.
                startActivity(new Intent(AccountCancellationResultActivity.this, MainActivity.class).putExtra("intentFlag", "login")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            });
        }else{
            resultImg.setBackground(getResources().getDrawable(R.drawable.ic_account_cancellation_failed));
            resultTv.setText("注销失败");
            // After a failure, finishing returns to AccountCancellationActivity so the user can
            // try again.
            backBtn.setOnClickListener(view -> finish());
        }
        // The server message is shown on both outcomes as the reason text.
        reasonTv.setText(cancellationResult);
    }

}
