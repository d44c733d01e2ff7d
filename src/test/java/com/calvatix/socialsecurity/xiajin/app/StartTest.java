package com.calvatix.socialsecurity.xiajin.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: start the app, agree to the terms, version and configuration check, update prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    @Test
    public void firstStartAgreesLoadsTheProfileAndOpensMain() throws Exception {
        MainActivity main = AppRun.launchToMain();

        assertFalse(main.isFinishing());
        assertEquals(AppRun.SERVER.baseUrl(), ExtensionsKt.getServerHosts().get("local-app-server"));
        assertEquals(AppRun.SERVER.baseUrl(), CommonSingleton.INSTANCE.getAppMainUrl());
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getErrorMessage() != null, 3000));
        assertEquals("该手机号尚未注册", AppSingleton.getInstance().getErrorMessage().get(3100));
        assertNotNull(AppSingleton.getInstance().getDeviceToken());
    }

    @Test
    public void aNewerMandatoryVersionAsksToUpdateWithNoLater() throws Exception {
        ObjectNode version = AppRun.SERVER.state().withArray("appVersions").addObject();
        version.put("version", "1.1").put("path", "/files/app/xiajin-1.1.apk").put("specification", "修复已知问题").put("mandatory", "YES");

        AppRun.launchToMain();
        assertTrue(AppRun.until(() -> AppRun.dialogWith(R.id.update_description) != null, 5000));

        Dialog update = AppRun.dialogWith(R.id.update_description);
        assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.update_description)).getText().toString());
        assertEquals("退出", ((TextView) update.findViewById(R.id.action_update_later)).getText().toString());
    }

    @Test
    public void withoutAProfileTheSplashOffersARetry() throws Exception {
        AppRun.SERVER.state().put("profileServed", false);

        Activity splash = AppRun.launch();
        AppRun.settle(1500);
        AppRun.click(AppRun.dialog().findViewById(R.id.center_button_text));
        AppRun.settle(2000);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.retry_load_server_host).getVisibility());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aServerWithoutThisAppsApiVersionStopsTheStart() throws Exception {
        AppRun.SERVER.state().putArray("apiVersions").add("3.0");

        Activity splash = AppRun.launch();
        AppRun.settle(1500);
        AppRun.click(AppRun.dialog().findViewById(R.id.center_button_text));
        assertTrue(AppRun.until(() -> AppRun.dialog() != null
                && AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("您当前版本过低"), 3000));
        assertNull(org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
