/*
 * Drives a signed-in user through the account screens under Robolectric against the backend server
 * that AppRun starts and reseeds. Each test starts from a fresh install, then reaches its screen
 * through a chain of helpers: mine opens the mine tab, settings and appendInfo build on it,
 * unboundFromTheOldPhone builds on settings, and phoneAndCode does the code exchange. Every step
 * clicks a view and then polls with AppRun.until, because screens react only as the looper and
 * background requests run. The tests check what the user sees (texts, toasts, dialogs) and the
 * server's JSON state (users and tokens). They share the saved token, SMS codes and dialog text
 * with AccountLoginTest through its statics.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.profile.AccountCancellationActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.profile.AccountCancellationResultActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.profile.IdentityValidationActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.profile.SettingActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.AppendUserInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.PersonalInfoEditActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.ReplacePhoneActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.UpdateNewPhoneActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.calvatix.socialsecurity.xiajin.app.AccountLoginTest.dialogText;
import static com.calvatix.socialsecurity.xiajin.app.AccountLoginTest.savedToken;
import static com.calvatix.socialsecurity.xiajin.app.AccountLoginTest.smsCode;
import static com.calvatix.socialsecurity.xiajin.app.AccountLoginTest.toast;
import static com.calvatix.socialsecurity.xiajin.app.AccountLoginTest.type;
import static com.calvatix.socialsecurity.xiajin.app.AccountLoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11, 12, 31 and 32 for a signed-in user from the mine tab: change the bound phone, complete
 * and edit the profile, settings (log out, clear the cache), cancel the account; and the end of a
 * session the stand-in rejects.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Runs before every test, so each one starts with the server at its seed and the app's statics
     * as at process start. Tests that need an extra user add it after this call.
     */
    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    @Test
    public void changesTheBoundPhoneWithCodesToTheOldAndTheNewNumber() throws Exception {
        ReplacePhoneActivity replace = unboundFromTheOldPhone("13800000001");
        phoneAndCode(replace, "13900000011");
        AppRun.click(replace.findViewById(R.id.reset_action_confirm));

        // Reaching MainActivity is the sign that binding finished, since the screen leaves only
        // after the server accepts the new number and its code.
        AppRun.waitFor(replace, MainActivity.class, 10000);
        // The first user in the server's list is the account that signed in with the old number,
        // so its phone field now holds the new one.
        assertEquals("13900000011", AppRun.SERVER.state().withArray("users").get(0).path("phone").asText());
        // The token saved in the app still maps to user id 1, so changing the number keeps the
        // session.
        assertEquals(1, AppRun.SERVER.state().with("tokens").path(savedToken()).asLong());
    }

    @Test
    public void afterUnbindingACodeTypedBeforeOneIsSentToTheNewNumberDoesNotEnableBinding() throws Exception {
        ReplacePhoneActivity replace = unboundFromTheOldPhone("13800000001");

        ((TextInputLayout) replace.findViewById(R.id.reset_origin_phone)).getEditText().setText("13900000011");
        ((TextInputLayout) replace.findViewById(R.id.reset_input_captcha)).getEditText().setText("1234");
        // Only a code request for the typed number turns the confirm button clickable, so a code
        // typed without a request leaves it off.
        assertFalse(replace.findViewById(R.id.reset_action_confirm).isClickable());
    }

    @Test
    public void afterUnbindingANumberBoundToAnotherAccountIsTaken() throws Exception {
        ReplacePhoneActivity replace = unboundFromTheOldPhone("13800000001");

        ((TextInputLayout) replace.findViewById(R.id.reset_origin_phone)).getEditText().setText("13800000002");
        // This view id is the button that requests a code on these screens, the same one
        // phoneAndCode presses.
        AppRun.click(replace.findViewById(R.id.reset_action_forget_password));
        assertTrue(AppRun.until(() -> dialogText().contains("该手机号已被占用"), 10000));
        // No SMS code was recorded for the number, so the server refused before sending anything.
        assertNull(smsCode("13800000002"));
    }

    @Test
    public void afterRecognitionANewNumberIsBoundUnlessItIsTaken() throws Exception {
        mine("13800000001");
        // where face recognition of businessType "updatePhone" hands over
        ARouter.getInstance().build("/app/view/replaceNewPhone").navigation();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not start activities on its own, so the started intent is taken from
        // the application's shadow and built into a live screen by hand.
        UpdateNewPhoneActivity update = Robolectric.buildActivity(UpdateNewPhoneActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        ((TextInputLayout) update.findViewById(R.id.reset_origin_phone)).getEditText().setText("13800000002");
        AppRun.click(update.findViewById(R.id.reset_action_forget_password));
        // The message here is worded differently from the one on ReplacePhoneActivity, so each
        // screen is checked against its own text.
        assertTrue(AppRun.until(() -> dialogText().contains("该手机号已占用"), 10000));
        assertNull(smsCode("13800000002"));
        // Closes the error dialog so that phoneAndCode's next request and its "发送成功" dialog are
        // what the screen shows.
        AppRun.click(AppRun.dialog().findViewById(R.id.center_button_text));

        phoneAndCode(update, "13900000012");
        AppRun.click(update.findViewById(R.id.reset_action_confirm));
        AppRun.waitFor(update, MainActivity.class, 10000);
        assertEquals("13900000012", AppRun.SERVER.state().withArray("users").get(0).path("phone").asText());
    }

    @Test
    public void completesTheProfileOfANewAccount() throws Exception {
        // Adds an account with only id, phone and password. For it, the profile tap opens
        // AppendUserInfoActivity, while the seeded 13800000001 opens PersonalInfoEditActivity.
        AppRun.SERVER.state().withArray("users").addObject().put("id", 3).put("phone", "13900000005").put("password", "Wang2024x");
        AppendUserInfoActivity append = appendInfo("13900000005");
        // The phone comes from the account and cannot be edited on this screen.
        assertFalse(append.findViewById(R.id.phone_edit).isEnabled());
        type(append, R.id.user_name_edit, "王五");
        type(append, R.id.id_card_edit, "371428198807070021");
        AppRun.click(append.findViewById(R.id.complete_save_user));

        // The screen closes itself only after the server saved the profile, so finishing is the
        // success signal.
        assertTrue(AppRun.until(append::isFinishing, 10000));
        assertEquals("完善成功", toast());
        ObjectNode user = user("13900000005");
        assertEquals("王五", user.path("userName").asText());
        assertEquals("371428198807070021", user.path("idNumber").asText());
        // The token signedIn stored for id 3 is still valid after saving.
        assertEquals(3, AppRun.SERVER.state().with("tokens").path(savedToken()).asLong());
    }

    @Test
    public void anIdNumberOfAnotherAccountAsksForAuthentication() throws Exception {
        AppRun.SERVER.state().withArray("users").addObject().put("id", 3).put("phone", "13900000005").put("password", "Wang2024x");
        AppendUserInfoActivity append = appendInfo("13900000005");
        type(append, R.id.user_name_edit, "王五");
        // This ID number matches the one the edit test shows masked for 13800000001, so it is
        // already bound to another account.
        type(append, R.id.id_card_edit, "371428196005050016");
        AppRun.click(append.findViewById(R.id.complete_save_user));

        assertTrue(AppRun.until(() -> dialogText().contains("该身份证已被其他账号绑定") && dialogText().contains("去认证"), 10000));
        // A missing node, not an empty string, shows that the server never wrote the field.
        assertTrue(user("13900000005").path("idNumber").isMissingNode());
    }

    @Test
    public void editsTheDetailsImportedFromTheInsuranceRecords() throws Exception {
        MainActivity main = mine("13800000001");
        AppRun.click(main.findViewById(R.id.my_personal_info));
        PersonalInfoEditActivity edit = AppRun.waitFor(main, PersonalInfoEditActivity.class, 3000);
        // The details arrive after the screen opens, so the real-name status is polled rather than
        // read at once.
        assertTrue(AppRun.until(() -> "已实名".equals(text(edit, R.id.real_status)), 10000));
        // Only the first six and last four digits of the ID number are shown.
        assertEquals("371428********0016", text(edit, R.id.person_info_edit_read_id_number));

        AppRun.click(edit.findViewById(R.id.person_info_edit_read_more_info));
        // The extra fields load and show only after the more-info tap, so visibility is polled.
        assertTrue(AppRun.until(() -> edit.findViewById(R.id.person_info_edit_more_info_container).getVisibility() == View.VISIBLE, 10000));
        assertEquals("1960-05-05", text(edit, R.id.person_info_edit_read_birthday));
        assertEquals("山东省德州市夏津县银城街道", text(edit, R.id.person_info_edit_address));
        type(edit, R.id.person_info_edit_address, "山东省德州市夏津县北城街道");
        AppRun.click(edit.findViewById(R.id.person_info_edit_action_save));

        assertTrue(AppRun.until(edit::isFinishing, 10000));
        assertEquals("保存成功！", toast());
        // The edited address is stored on the server as correspondenceAddress.
        assertEquals("山东省德州市夏津县北城街道", user("13800000001").path("correspondenceAddress").asText());
    }

    @Test
    public void clearsTheCacheLogsOutAndTheNextLoginFetchesTheKeyAgain() throws Exception {
        // A real password login, rather than signedIn, makes the app download the public key file
        // that clearing the cache must remove.
        MainActivity main = AccountLoginTest.passwordLogin(AccountLoginTest.openLogin(), "13800000001", "Xiajin123");
        AppRun.click(main.findViewById(R.id.main_third_tab));
        AppRun.click(main.findViewById(R.id.settings_container));
        SettingActivity settings = AppRun.waitFor(main, SettingActivity.class, 3000);
        File key = new File(settings.getFilesDir(), "common_server/pub_key.der");
        // A non-empty file shows that the key was fetched before the cache is cleared.
        assertTrue(key.length() > 0);
        AppRun.click(settings.findViewById(R.id.action_clear_local_buffer));
        assertEquals("缓存清除完成", toast());
        assertFalse(key.exists());

        AppRun.click(settings.findViewById(R.id.action_logout));
        // Logging out needs a second tap on the dialog's confirm view.
        AppRun.click(AppRun.dialog().findViewById(R.id.checkout_account));
        LoginActivity login = AppRun.waitFor(settings, LoginActivity.class, 3000);
        assertNull(savedToken());
        // Logging out clears both the stored token and the singleton's login flag.
        assertFalse(AppSingleton.getInstance().getLogin());

        // the key's time is still kept, so the stand-in answers 304 for a key that is gone: the app asks again
        AccountLoginTest.passwordLogin(login, "13800000001", "Xiajin123");
        // The key file exists again, so the login fetched it anew instead of relying on the
        // not-modified answer.
        assertTrue(key.length() > 0);
        assertEquals(1, AppRun.SERVER.state().with("tokens").path(savedToken()).asLong());
    }

    @Test
    public void aSessionTheStandInRejectsReturnsToLogin() throws Exception {
        String token = AppRun.signedIn("13800000001");
        // Removing the token on the server leaves the app holding a token the server no longer
        // knows.
        AppRun.SERVER.state().with("tokens").remove(token);
        MainActivity main = AppRun.launchToMain();

        AppRun.waitFor(main, LoginActivity.class, 10000);
        assertTrue(ShadowToast.showedToast("您的账号在其他设备上登录，请重新登录"));
        // On the rejection the app drops its saved token as well as returning to the login screen.
        assertNull(savedToken());
    }

    @Test
    public void cancelsTheAccountAfterAnSmsCode() throws Exception {
        // Uses the second seeded account, whose phone is used elsewhere only to check that a taken
        // number is refused.
        SettingActivity settings = settings("13800000002");
        AppRun.click(settings.findViewById(R.id.action_account_cancellation));
        AccountCancellationActivity cancel = AppRun.waitFor(settings, AccountCancellationActivity.class, 3000);
        // The notice text loads after the screen opens, so it is polled before continuing.
        assertTrue(AppRun.until(() -> text(cancel, R.id.hint_tv3).startsWith("注销后"), 10000));
        AppRun.click(cancel.findViewById(R.id.next_btn));
        // Without the agreement box ticked, the next button only shows a toast and opens nothing.
        assertEquals("请先阅读并勾选用户注销协议", toast());

        ((AppCompatCheckBox) cancel.findViewById(R.id.agree_user_description)).setChecked(true);
        AppRun.click(cancel.findViewById(R.id.next_btn));
        IdentityValidationActivity validation = AppRun.waitFor(cancel, IdentityValidationActivity.class, 10000);
        // The validation screen fills in the account's own phone.
        assertEquals("13800000002", text(validation, R.id.phone_edit));
        AppRun.click(validation.findViewById(R.id.get_captcha_tv));
        assertTrue(AppRun.until(() -> smsCode("13800000002") != null, 10000));
        type(validation, R.id.captcha_edit, "12345"); // the codes sent have four digits
        AppRun.click(validation.findViewById(R.id.sure_btn));
        // The wrong code brings an error dialog, which has to be closed before the right code is
        // tried.
        assertTrue(AppRun.until(() -> dialogText().contains("验证码错误或已失效"), 10000));
        AppRun.click(AppRun.dialog().findViewById(R.id.center_button_text));
        type(validation, R.id.captcha_edit, smsCode("13800000002"));
        AppRun.click(validation.findViewById(R.id.sure_btn));
        assertTrue(AppRun.until(validation::isFinishing, 10000));
        // Robolectric does not deliver activity results, so the validation screen's result code is
        // handed to the cancellation screen by hand, which then opens the result screen.
        shadowOf(cancel).receiveResult(validation.getIntent(), shadowOf(validation).getResultCode(), null);

        AccountCancellationResultActivity result = AppRun.waitFor(cancel, AccountCancellationResultActivity.class, 10000);
        assertEquals("注销成功", text(result, R.id.result_tv));
        // The account is gone from the server, and the app's token is cleared too.
        assertNull(user("13800000002"));
        assertNull(savedToken());
    }

    // ---- the ways a user goes

    /** A signed-in start: the app opened on the mine tab once the user info has arrived. */
    static MainActivity mine(String phone) throws Exception {
        AppRun.signedIn(phone);
        MainActivity main = AppRun.launchToMain();
        // launchToMain waits only five seconds and ignores the outcome, so the user info is
        // asserted here with a longer wait before the tab is opened.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getCurrentUserInfo() != null, 10000));
        AppRun.click(main.findViewById(R.id.main_third_tab));
        return main;
    }

    /**
     * Reaches the settings screen from the mine tab of a signed-in user.
     */
    static SettingActivity settings(String phone) throws Exception {
        MainActivity main = mine(phone);
        AppRun.click(main.findViewById(R.id.settings_container));
        return AppRun.waitFor(main, SettingActivity.class, 3000);
    }

    /**
     * For an account without profile details, the profile tap on the mine tab opens this
     * completion screen.
     */
    static AppendUserInfoActivity appendInfo(String phone) throws Exception {
        MainActivity main = mine(phone);
        AppRun.click(main.findViewById(R.id.my_personal_info));
        return AppRun.waitFor(main, AppendUserInfoActivity.class, 3000);
    }

    /** Types the number, asks for a code, and types the code the SMS brought. */
    /** Opens 更换手机号 from the settings and unbinds the old phone with the code sent to it. */
    static ReplacePhoneActivity unboundFromTheOldPhone(String phone) throws Exception {
        SettingActivity settings = settings(phone);
        AppRun.click(settings.findViewById(R.id.action_modify_phone_number));
        ReplacePhoneActivity replace = AppRun.waitFor(settings, ReplacePhoneActivity.class, 3000);
        // Requests a code for the old number and types it in, which unbinding needs before the
        // confirm button works.
        phoneAndCode(replace, phone);
        AppRun.click(replace.findViewById(R.id.reset_action_confirm));
        // The toast is the only sign that unbinding finished; the same screen then takes the new
        // number.
        assertTrue(AppRun.until(() -> "解绑成功！".equals(toast()), 10000));
        return replace;
    }

    /**
     * Works for both ReplacePhoneActivity and UpdateNewPhoneActivity, since both use these view
     * ids. It types the phone, asks for a code, waits for the success dialog, closes it, then
     * types the code read from the server's record for that phone.
     */
    static void phoneAndCode(android.app.Activity screen, String phone) throws Exception {
        ((TextInputLayout) screen.findViewById(R.id.reset_origin_phone)).getEditText().setText(phone);
        AppRun.click(screen.findViewById(R.id.reset_action_forget_password));
        assertTrue(AppRun.until(() -> dialogText().contains("发送成功"), 10000));
        // The dialog must be closed before typing, or it would still cover the screen.
        AppRun.click(AppRun.dialog().findViewById(R.id.center_button_text));
        ((TextInputLayout) screen.findViewById(R.id.reset_input_captcha)).getEditText().setText(smsCode(phone));
    }

    /**
     * Reads a view's text as a String; the id must name a TextView or a subclass, or the cast
     * fails.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
