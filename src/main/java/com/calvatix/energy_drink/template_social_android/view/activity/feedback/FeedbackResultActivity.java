/*
 * Shows the screen that follows a sent piece of feedback: the back arrow closes it, and one action
 * button either opens FeedbackHistoryActivity for a logged-in user or, for anyone else, is
 * relabelled and simply closes the screen.
 */
package com.calvatix.energy_drink.template_social_android.view.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.calvatix.energy_drink.template_social_android.R;
import com.calvatix.energy_drink.template_social_android.core.AppSingleton;
import com.calvatix.energy_drink.template_social_android.view.activity.BaseActivity;

public class FeedbackResultActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_result);

        initActionBar("反馈成功", true, false);
        setHomeClickListener(view -> {
            finish();
        });

        // Both branches use the same R.id.action_feedback_history view. Only the logged-out branch
        // changes its text, so the logged-in label comes from the layout.
        if (AppSingleton.getInstance().getLoggedIn()) {
            findViewById(R.id.action_feedback_history).setOnClickListener(v -> {
                Intent mIntent = new Intent(this, FeedbackHistoryActivity.class);
                startActivity(mIntent);
            });
        }
        else {
            TextView feedbackHistoryText = (TextView) findViewById(R.id.action_feedback_history);
            feedbackHistoryText.setText("完成");
            feedbackHistoryText.setOnClickListener(v -> {
                finish();
            });
        }

    }

}
