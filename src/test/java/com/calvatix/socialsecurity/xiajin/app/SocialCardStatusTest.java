/*
 * Robolectric tests of the social card making-status query reached from the home list's 电子社卡 item.
 * openCardStatus signs in the given phone, launches main, waits for the session and the item, taps
 * the item and returns the status screen. From that screen, query_self looks up the signed-in
 * user, while query_other first asks for an ID number in an input dialog. Each result opens
 * SocialCardMakeStatusDetailActivity, and the tests compare its name, status and bank labels and
 * the card_tips visibility with the server's records.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.query.SocialCardMakeStatusActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.query.SocialCardMakeStatusDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: the social-security card's making status, for oneself or for another ID number (home "电子社卡"). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SocialCardStatusTest {

    /**
     * Runs before every test, so each test's sign-in and queries start from the same fresh state.
     */
    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    /**
     * Waits for getLogin and the 电子社卡 item together, so the tap happens only once the session is
     * in place; the returned status screen is the one started from main.
     */
    private static SocialCardMakeStatusActivity openCardStatus(String phone) throws Exception {
        AppRun.signedIn(phone);
        MainActivity main = AppRun.launchToMain();
        View home = main.findViewById(R.id.main_rv);
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getLogin() && MainTabs.text(home, "电子社卡") != null, 5000));
        MainTabs.tapItem(home, "电子社卡");
        return AppRun.waitFor(main, SocialCardMakeStatusActivity.class, 3000);
    }

    /**
     * Reads a TextView's text by id under the given root. The detail tests pass the decor view so
     * the lookup covers the whole window.
     */
    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardStatusOfTheSignedInUserShowsTheStageTheServerHolds() throws Exception {
        SocialCardMakeStatusActivity status = openCardStatus("13800000001");

        AppRun.click(status.findViewById(R.id.query_self));
        SocialCardMakeStatusDetailActivity detail = AppRun.waitFor(status, SocialCardMakeStatusDetailActivity.class, 3000);
        // The detail screen fills its labels from a server reply, so name_tv becoming visible is
        // the signal that the other labels are set.
        assertTrue(AppRun.until(() -> detail.findViewById(R.id.name_tv).isShown(), 3000));
        assertEquals("张三", shown(detail.getWindow().getDecorView(), R.id.name_tv));
        assertEquals("已出卡", shown(detail.getWindow().getDecorView(), R.id.card_status_tv));
        assertEquals("中国农业银行夏津支行", shown(detail.getWindow().getDecorView(), R.id.card_bank_tv));
        // an issued card tells where to fetch it
        assertEquals(View.VISIBLE, detail.findViewById(R.id.card_tips).getVisibility());
    }

    @Test
    public void anotherPersonsCardNeedsAnIdNumberAndShowsThatPersonsStageOrNoRecord() throws Exception {
        SocialCardMakeStatusActivity status = openCardStatus("13800000001");

        AppRun.click(status.findViewById(R.id.query_other));
        android.app.Dialog input = AppRun.dialog();
        // An empty editor is rejected: a toast asks for a valid ID number, the same dialog stays
        // open (assertSame), and no activity starts.
        AppRun.click(input.findViewById(R.id.common_input_dialog_positive_button_text));
        assertEquals("请输入正确的身份证号！", ShadowToast.getTextOfLatestToast());
        assertSame(input, AppRun.dialog());
        assertNull(shadowOf(status).getNextStartedActivity());

        ((EditText) input.findViewById(R.id.common_input_dialog_editor)).setText("371428198503030028");
        // With a well-formed ID the query returns another person's record. That card is still
        // being made, so card_tips is GONE, unlike for the issued card in the first test.
        AppRun.click(input.findViewById(R.id.common_input_dialog_positive_button_text));
        SocialCardMakeStatusDetailActivity detail = AppRun.waitFor(status, SocialCardMakeStatusDetailActivity.class, 3000);
        assertTrue(AppRun.until(() -> detail.findViewById(R.id.name_tv).isShown(), 3000));
        assertEquals("王五", shown(detail.getWindow().getDecorView(), R.id.name_tv));
        assertEquals("制卡中", shown(detail.getWindow().getDecorView(), R.id.card_status_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.card_tips).getVisibility());

        // an ID number the card centre holds nothing for
        AppRun.click(status.findViewById(R.id.query_other));
        ((EditText) AppRun.dialog().findViewById(R.id.common_input_dialog_editor)).setText("371428200001010011");
        // The input dialog is looked up again through AppRun.dialog() instead of reusing the first
        // one.
        AppRun.click(AppRun.dialog().findViewById(R.id.common_input_dialog_positive_button_text));
        SocialCardMakeStatusDetailActivity none = AppRun.waitFor(status, SocialCardMakeStatusDetailActivity.class, 3000);
        // An ID with no card record still opens the detail screen, which then shows 暂无数据 instead
        // of filled fields.
        assertTrue(AppRun.until(() -> MainTabs.text(none.getWindow().getDecorView(), "暂无数据") != null, 3000));
    }

    @Test
    public void aSelfQueryAfterAnotherPersonsShowsTheUsersOwnCard() throws Exception {
        SocialCardMakeStatusActivity status = openCardStatus("13800000001");
        AppRun.click(status.findViewById(R.id.query_other));
        ((EditText) AppRun.dialog().findViewById(R.id.common_input_dialog_editor)).setText("371428198503030028");
        AppRun.click(AppRun.dialog().findViewById(R.id.common_input_dialog_positive_button_text));
        AppRun.waitFor(status, SocialCardMakeStatusDetailActivity.class, 3000);

        // Querying for another person first proves that a later self query shows the user's own
        // record and not the ID entered last.
        AppRun.click(status.findViewById(R.id.query_self));
        SocialCardMakeStatusDetailActivity detail = AppRun.waitFor(status, SocialCardMakeStatusDetailActivity.class, 3000);
        assertTrue(AppRun.until(() -> detail.findViewById(R.id.name_tv).isShown(), 3000));
        assertEquals("张三", shown(detail.getWindow().getDecorView(), R.id.name_tv));
    }

    @Test
    public void aUserWithoutRealNameIsToldWhyAndStays() throws Exception {
        // This account is one that the app treats as lacking real-name verification: query_self
        // shows a one-button dialog with the reason and starts no detail screen.
        SocialCardMakeStatusActivity status = openCardStatus("13800000002");

        AppRun.click(status.findViewById(R.id.query_self));
        // The dialog may not exist right after the click, so both its presence and its content
        // view are polled before the text is read.
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.one_button_dialog_content_text) != null, 3000));
        assertEquals("请先完成实名认证后再查询", shown(AppRun.dialog().getWindow().getDecorView(), R.id.one_button_dialog_content_text));
        assertNull(shadowOf(status).getNextStartedActivity());
    }
}
