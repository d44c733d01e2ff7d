/*
 * Checks the home tab through MainActivity: what the signed-in home list shows and what its
 * channel tiles open, device binding and the sign-in record on the server, the pop-up notice and
 * the message bell, the sign-in prompt for guests, the message for an account whose real name is
 * under review, and the toast for a server error on the home list. Each test sets or edits server
 * state before launchToMain, then polls with AppRun.until because the screens fill in from the
 * server after launch.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.calvatix.socialsecurity.module_onlinebid.flow.payback.PayBackMainActivity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SystemMessageActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayPremiumsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: the home tab (banners, channels, new/hot/interaction lists, message bell, pop-up notices). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTabTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    @Test
    public void signedInTheHomeShowsItsListsAndAChannelOpensItsScreen() throws Exception {
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        View home = main.findViewById(R.id.main_rv);
        // Waits both for the login to be marked done and for the 社保缴费 tile to render before
        // reading any text.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getLogin() && MainTabs.text(home, "社保缴费") != null, 5000));

        // The text is collected once, and each missing label is named as its own failure message.
        String shown = AppRun.texts(home);
        for (String text : new String[]{"社保查询", "联系我们", "最新服务", "灵活就业缴费", "零工社保在线交费", "热门服务",
                "养老保险", "待遇资格认证", "互动服务", "在线客服"}) {
            assertTrue(text, shown.contains(text));
        }
        // the sign-in of this device is recorded with the account
        assertTrue(AppRun.until(() -> AppRun.SERVER.state().withArray("loginInfos").size() == 1, 3000));
        // accountId 1 is the account signed in above.
        assertEquals(1, AppRun.SERVER.state().withArray("loginInfos").get(0).path("accountId").asLong());

        MainTabs.tapItem(home, "社保缴费");
        AppRun.waitFor(main, PayPremiumsActivity.class, 3000);
        // the pension account pay-back (target 2002) reaches its declared screen
        MainTabs.tapItem(home, "个人账户回款");
        MainTabs.openedByApp(PayBackMainActivity.class, 3000);
    }

    @Test
    public void anAccountWithoutThisDeviceBindsIt() throws Exception {
        // users index 1 is the account signed in below; setting its bind status to "0" before
        // launch makes the app bind this device on start.
        ObjectNode user = (ObjectNode) AppRun.SERVER.state().withArray("users").get(1);
        user.put("userDeviceBindStatus", "0");
        AppRun.signedIn("13800000002");

        AppRun.launchToMain();
        // The server's record is polled until the bind status turns "1".
        assertTrue(AppRun.until(() -> "1".equals(user.path("userDeviceBindStatus").asText()), 5000));
        // The bound token must be the device token held by the singleton.
        assertEquals(AppSingleton.getInstance().getDeviceToken(), user.path("deviceToken").asText());
    }

    @Test
    public void aNewNoticePopsUpAndTheBellOpensTheMessages() throws Exception {
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        // The notice dialog is recognised by its view pager, which other dialogs do not have.
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.dialog_view_pager) != null, 5000));

        Dialog notice = AppRun.dialog();
        String text = AppRun.texts(notice.getWindow().getDecorView());
        assertTrue(text, text.contains("2024年度城乡居民养老保险缴费已开始，请于12月31日前完成缴费。"));
        assertFalse("only pop-over messages pop up", text.contains("电子社保卡核发进度"));
        AppRun.click(notice.findViewById(R.id.dialog_action_close));
        // The close button dismisses the notice.
        assertFalse(notice.isShowing());

        // The bell is tapped only after the login is marked done.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getLogin(), 3000));
        AppRun.click(main.findViewById(R.id.main_menu_message));
        AppRun.waitFor(main, SystemMessageActivity.class, 3000);
    }

    @Test
    public void notSignedInAChannelAsksToLogIn() throws Exception {
        MainActivity main = AppRun.launchToMain();
        View home = main.findViewById(R.id.main_rv);
        assertTrue(AppRun.until(() -> MainTabs.text(home, "社保缴费") != null, 5000));

        MainTabs.tapItem(home, "社保缴费");
        // A guest tapping a channel gets a toast and is sent to the login screen.
        assertEquals("请登录后操作", ShadowToast.getTextOfLatestToast());
        AppRun.waitFor(main, LoginActivity.class, 3000);
    }

    @Test
    public void aQueryWhileTheRealNameIsUnderReviewSaysSo() throws Exception {
        AppRun.signedIn("13800000002");
        MainActivity main = AppRun.launchToMain();
        View home = main.findViewById(R.id.main_rv);
        // Waits for auth status "0" and the loaded user info before tapping.
        assertTrue(AppRun.until(() -> "0".equals(AppSingleton.getInstance().getAuthStatus())
                && AppSingleton.getInstance().getCurrentUserInfo() != null, 5000));
        // Any dialog left from startup is dismissed so the dialog read next is the one the tile
        // opens.
        if (AppRun.dialog() != null) {
            AppRun.dialog().dismiss();
        }

        MainTabs.tapItem(home, "社保查询");
        ListView choices = AppRun.dialog().findViewById(R.id.lv_alert_dialog_salary);
        // The first choice in the list runs the check that reports the pending review.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        AppRun.settle(200);
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("您当前实名认证正在审核中，请您耐心等待。"));
    }

    @Test
    public void aServerErrorOnTheHomeListShowsItsMessage() throws Exception {
        // Removing homePage makes the home-list call fail, and the app shows the server's message
        // with its code in a toast.
        AppRun.SERVER.state().remove("homePage");

        AppRun.launchToMain();
        assertTrue(AppRun.until(() -> "首页栏目暂未配置(-66000)".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
