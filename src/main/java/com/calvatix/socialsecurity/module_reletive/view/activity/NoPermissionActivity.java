/*
 * Screen registered at the "/rela/view/nopermisson" route that shows the no-permission layout
 * under the relative social card title. Its one button opens the app feedback route with enterPage
 * set to 502.
 */
package com.calvatix.socialsecurity.module_reletive.view.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.base.UiBaseActivity;
import com.calvatix.socialsecurity.module_reletive.R;

import org.jetbrains.annotations.Nullable;

@Route(path = "/rela/view/nopermisson")
public class NoPermissionActivity extends UiBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_permission);

        initTitle("亲属社保卡", true, false);
        // The feedback page opens on top and this screen is not finished, so back returns here.
        findViewById(R.id.no_permission_feedback).setOnClickListener(v -> ARouter.getInstance().build("/app/feedback/main")
                .withLong("enterPage", 502)
                .navigation());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
