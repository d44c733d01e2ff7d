/*
 * Shows the result screen after an online bid and offers two exits: opening the application record
 * list with the current session passed along, or going back to the app's main screen, and either
 * way this screen finishes. The back key instead restarts the bidding main screen in a fresh task.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.result;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_common.http.UserAgentInterceptor;
import com.calvatix.socialsecurity.module_onlinebid.OnlineBidSingleton;
import com.calvatix.socialsecurity.module_onlinebid.R;
import com.calvatix.socialsecurity.module_onlinebid.flow.recorder.OnlineRecordActivity;
import com.calvatix.socialsecurity.module_onlinebid.view.activity.OnlineBidingMainActivity;

public class OnlineBidResultActivity extends UiBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_result);
        initTitle("结果", false,false);
        findViewById(R.id.check_apply_record).setOnClickListener(view -> {

            // OnlineRecordActivity gets the session as extras copied from OnlineBidSingleton
            // (token, user, location, base URL, voice and recognition settings, file URL) plus the
            // User-Agent header value; isResult and isUniversal are fixed to true.
            Intent intent = new Intent(OnlineBidResultActivity.this, OnlineRecordActivity.class);
            intent.putExtra("isResult", true);
            intent.putExtra("UserAgent", UserAgentInterceptor.Companion.getUserAgentHeaderValue());
            intent.putExtra("Authorization", OnlineBidSingleton.getInstance().getToken());
            intent.putExtra("currentUser", OnlineBidSingleton.getInstance().getCurrentUser());
            intent.putExtra("select_location", OnlineBidSingleton.getInstance().getSelectLocation());
            intent.putExtra("route_url", OnlineBidSingleton.getInstance().getBaseUrl());
            intent.putExtra("isUniversal", true);
            intent.putExtra("voiceOpen", OnlineBidSingleton.getInstance().isVoiceOpen());
            intent.putExtra("parentAppVersion", OnlineBidSingleton.getInstance().getAppVersion());
            intent.putExtra("isUseLocalRecon", OnlineBidSingleton.getInstance().isUseLocalRecon());
            intent.putExtra("fileUrl", OnlineBidSingleton.getInstance().getFileUrl());
            startActivity(intent);
            // Finishing removes the result screen, so going back from the record list does not
            // land here again.
            finish();
        });

        findViewById(R.id.return_main).setOnClickListener(view -> {
            // Navigates by ARouter path string, so no class from the main screen's module is
            // referenced here.
            ARouter.getInstance().build("/app/activity/main").navigation();
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TASK together with NEW_TASK clears the current task, this activity included,
        // before the main screen starts, so no finish call is needed.
        startActivity(new Intent(this,OnlineBidingMainActivity.class).
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
