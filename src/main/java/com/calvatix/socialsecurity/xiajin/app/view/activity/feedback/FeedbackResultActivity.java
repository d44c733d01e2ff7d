/*
 * Confirms that feedback was sent. A logged-in user's button opens the history list; otherwise the
 * button is relabelled "完成" and just closes this screen.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;

public class FeedbackResultActivity extends UiBaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_result);
        initTitle("反馈成功", true, false);
        setHomeAction(view -> finish());
        // The login flag is read once, when the screen is created.
        if (AppSingleton.getInstance().getLogin()) {
            findViewById(R.id.action_feedback_history).setOnClickListener(view -> startActivity(new Intent(this, FeedbackHistoryActivity.class)));
        } else {
            ((TextView)findViewById(R.id.action_feedback_history)).setText("完成");
            findViewById(R.id.action_feedback_history).setOnClickListener(view -> finish());
        }
    }
}
