/*
 * Robolectric tests of the start sequence, from the splash screen to MainActivity. The sequence
 * covers the first dialog, loading the server profile, checking the supported API versions,
 * fetching the error-code messages and showing update prompts and notices. Each test shapes the
 * server state before launching: launch returns the splash, while launchToMain goes on through to
 * main. Tests driving the splash settle for 1.5 s and then press center_button_text on the first
 * dialog, which the rest of the start waits on.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: start the app, agree to the terms, version and configuration check, update prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs before every test; tests that shape the server state do so after it and before
     * launching.
     */
    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    @Test
    public void firstStartAgreesLoadsTheProfileAndOpensMain() throws Exception {
        // launchToMain runs the whole start, so a main activity that is not finishing shows the
        // start ended on main.
        MainActivity main = AppRun.launchToMain();

        assertFalse(main.isFinishing());
        // The profile's local-app-server host and the app's main URL both equal the server's base
        // URL, which shows the profile was read.
        assertEquals(AppRun.SERVER.baseUrl(), ExtensionsKt.getServerHosts().get("local-app-server"));
        // the profile is the app's own file, not one that other apps can change in shared storage
        assertFalse(new File(Environment.getExternalStorageDirectory(), "xiajin/server-profile.txt").exists());
        assertEquals(AppRun.SERVER.baseUrl(), CommonSingleton.INSTANCE.getAppMainUrl());
        // The error-code table is filled after start, so it is awaited before code 3100 is looked
        // up.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getErrorMessage() != null, 3000));
        assertEquals("该手机号尚未注册", AppSingleton.getInstance().getErrorMessage().get(3100));
        assertNotNull(AppSingleton.getInstance().getDeviceToken());
    }

    @Test
    public void aNewerMandatoryVersionAsksToUpdateWithNoLater() throws Exception {
        // Adds a newer version marked mandatory. The update dialog must show its specification and
        // offer 退出 where a later option would otherwise be.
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
        // With profileServed false the server gives no profile, so after the first dialog the
        // splash shows its retry button and stays open.
        AppRun.SERVER.state().put("profileServed", false);

        Activity splash = AppRun.launch();
        // Gives the splash time to show its first dialog before dialog() is read.
        AppRun.settle(1500);
        AppRun.click(AppRun.dialog().findViewById(R.id.center_button_text));
        AppRun.settle(2000);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.retry_load_server_host).getVisibility());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aServerWithoutThisAppsApiVersionStopsTheStart() throws Exception {
        // The only API version listed is 3.0, so the start shows the 您当前版本过低 dialog, opens no
        // other activity and does not finish the splash.
        AppRun.SERVER.state().putArray("apiVersions").add("3.0");

        Activity splash = AppRun.launch();
        AppRun.settle(1500);
        AppRun.click(AppRun.dialog().findViewById(R.id.center_button_text));
        assertTrue(AppRun.until(() -> AppRun.dialog() != null
                && AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("您当前版本过低"), 3000));
        assertNull(org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aVersionCheckThatFailedOnceStartsTheAppOnRetry() throws Exception {
        AppRun.SERVER.state().putObject("apiVersions");  // no version list: the check fails

        Activity splash = AppRun.launch();
        AppRun.settle(1500);
        AppRun.click(AppRun.dialog().findViewById(R.id.center_button_text));
        AppRun.settle(2000);
        // A usable list with 1.1 and 2.0 is put back only after the failed check. The retry must
        // then read the new list and reach main, and the 15 s wait covers the rest of the start.
        AppRun.SERVER.state().putArray("apiVersions").add("1.1").add("2.0");
        AppRun.click(splash.findViewById(R.id.retry_load_server_host));

        assertNotNull(AppRun.waitFor(splash, MainActivity.class, 15000));
    }

    @Test
    public void backOnTheStartNoticeGoesOnToMain() throws Exception {
        // A notice with a far-future expiration shows as a pager dialog. Pressing back on it must
        // still let the start continue to main.
        AppRun.SERVER.state().with("systemNotice").put("expirationTime", "2099-01-01 00:00:00");

        Activity splash = AppRun.launch();
        AppRun.settle(1500);
        AppRun.click(AppRun.dialog().findViewById(R.id.center_button_text));
        assertTrue(AppRun.until(() -> AppRun.dialogWith(R.id.dialog_view_pager) != null, 5000));
        AppRun.dialogWith(R.id.dialog_view_pager).onBackPressed();

        assertNotNull(AppRun.waitFor(splash, MainActivity.class, 5000));
    }

    @Test
    public void everyChangedErrorMessageReplacesTheStoredOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the business table an earlier start stored
        Files.write(new File(app.getFilesDir(), "errorCodeMsg.txt").toPath(),
                ("[{\"id\":101,\"code\":3100,\"message\":\"该手机号尚未注册\",\"version\":\"1\"},"
                        + "{\"id\":102,\"code\":3101,\"message\":\"账号不存在\",\"version\":\"1\"}]").getBytes(StandardCharsets.UTF_8));
        // Marks the stored table as version 1. commit writes synchronously, so the launch below
        // sees the value.
        app.getSharedPreferences("bizCodeLastVersion", Context.MODE_PRIVATE).edit().putString("bizCodeLastVersion", "1").commit();
        // Every business entry on the server moves to version 2 with its message extended, so each
        // stored message is out of date.
        for (JsonNode entry : AppRun.SERVER.state().with("errorCodes").withArray("business")) {
            ((ObjectNode) entry).put("version", "2").put("message", entry.path("message").asText() + "，请核对");
        }

        AppRun.launchToMain();
        File table = new File(app.getFilesDir(), "errorCodeMsg.txt");
        // The file must gain the changed messages and also 请求参数有误, which the seeded file lacked,
        // so it ends up holding the server's entries and not only the stored ones.
        assertTrue(AppRun.until(() -> read(table).contains("该手机号尚未注册，请核对") && read(table).contains("请求参数有误"), 5000));
        // Clearing the in-memory table and waiting for it to return shows the app rebuilds it, and
        // the lookups below read that rebuilt table.
        AppSingleton.getInstance().setErrorMessage(null);
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getErrorMessage() != null, 3000));

        assertEquals("该手机号尚未注册，请核对", AppSingleton.getInstance().getErrorMessage().get(3100));
        assertEquals("账号不存在，请核对", AppSingleton.getInstance().getErrorMessage().get(3101));
    }

    /**
     * Returns an empty string for a file that is missing or unreadable, so polling can start
     * before the app writes the file without throwing.
     */
    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
