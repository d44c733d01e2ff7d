/*
 * Covers logging in, registering, resetting a forgotten password, setting a password and changing
 * a weak one. Each test drives the screens as a user would and checks the dialogs and the server's
 * "users", "sms" and "tokens" state, where tokens maps a token to a user id. The static helpers at
 * the end are package-visible so AccountSettingsTest can reuse them. openLogin reaches the login
 * screen from the mine tab, requestLoginCode and typeCode log in by SMS, and enterPhoneAndCode
 * fills the shared register and forgot-password form. smsCode reads the latest code recorded for a
 * phone, and savedToken reads the token the app kept in its preferences, which tests look up in
 * the server's tokens.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.CaptchaInputActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.ForgetPasswordActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.ForgetPasswordRestActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.PhoneLoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SetPasswordActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.profile.ModifyPasswordActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.profile.SettingActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 5–10: log in by phone and password or by SMS code, register, reset a forgotten password,
 * set a password, modify a weak password; each from the mine tab's login entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Before
    public void freshInstall() throws Exception {
        // Every test starts from a fresh install, so no earlier session or server change carries
        // over.
        AppRun.freshInstall();
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        passwordLogin(openLogin(), "13800000001", "Xiajin123");
        // The token the app saved must map to user id 1 on the server, proving the session belongs
        // to that phone's account.
        assertEquals(1, AppRun.SERVER.state().with("tokens").path(savedToken()).asLong());
    }

    @Test
    public void aWrongPasswordIsShownAndAnUnknownPhoneIsOfferedRegistration() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.login_account_edt, "13800000001");
        // One character off the correct password, so the server answers with its wrong-password
        // code, shown in the dialog.
        type(login, R.id.login_pwd_edt, "Xiajin124");
        AppRun.click(login.findViewById(R.id.login_action_login));
        assertTrue(AppRun.until(() -> dialogText().contains("账号或密码错误(-3102)"), 10000));

        // An unknown phone gets a different error, and the dialog offers registration.
        type(login, R.id.login_account_edt, "13900000009");
        AppRun.click(login.findViewById(R.id.login_action_login));
        assertTrue(AppRun.until(() -> dialogText().contains("该手机号尚未注册(-3100)") && dialogText().contains("去注册"), 10000));
        // Neither failed attempt may leave a token in the app's preferences.
        assertNull(savedToken());
    }

    @Test
    public void logsInWithAnSmsCode() throws Exception {
        CaptchaInputActivity captcha = requestLoginCode(openLogin(), "13800000002");
        typeCode(captcha, smsCode("13800000002"));

        AppRun.waitFor(captcha, MainActivity.class, 10000);
        // The SMS login must produce a session for user 2.
        assertEquals(2, AppRun.SERVER.state().with("tokens").path(savedToken()).asLong());
    }

    @Test
    public void anEmptyPhoneAndAWrongCodeAreRefused() throws Exception {
        LoginActivity login = openLogin();
        AppRun.click(login.findViewById(R.id.phone_login_tv));
        PhoneLoginActivity phoneLogin = AppRun.waitFor(login, PhoneLoginActivity.class, 3000);
        AppRun.click(phoneLogin.findViewById(R.id.phone_action_get_captcha));
        // With no phone typed, the error is set on the input layout and no code is requested.
        assertEquals("手机号不能为空", ((TextInputLayout) phoneLogin.findViewById(R.id.phone_input_phone_number)).getError());

        CaptchaInputActivity captcha = requestLoginCode(login, "13800000002");
        // Picks a code guaranteed to differ from the real one: 1111 if the real code is 0000,
        // otherwise 0000.
        String wrong = smsCode("13800000002").equals("0000") ? "1111" : "0000";
        typeCode(captcha, wrong);
        assertTrue(AppRun.until(() -> dialogText().contains("验证码错误或已失效(-3103)"), 10000));
        // The refused code leaves the app without a saved token.
        assertNull(savedToken());
    }

    @Test
    public void registersANewPhone() throws Exception {
        LoginActivity login = openLogin();
        AppRun.click(login.findViewById(R.id.login_action_register));
        // Registration reuses the forgot-password form and then the form that sets the new
        // password.
        ForgetPasswordRestActivity rest = enterPhoneAndCode(login, "13900000003");
        type(rest, R.id.forget_pwd_tv, "Newpass88");
        type(rest, R.id.forget_pwd_new_tv, "Newpass88");
        AppRun.click(rest.findViewById(R.id.submit_btn));

        AppRun.waitFor(rest, MainActivity.class, 10000);
        ObjectNode user = user("13900000003");
        // The server keeps the password exactly as typed, so it can be compared directly.
        assertEquals("Newpass88", user.path("password").asText());
        // The saved token must map to the newly created user's id.
        assertEquals(user.path("id").asLong(), AppRun.SERVER.state().with("tokens").path(savedToken()).asLong());
    }

    @Test
    public void aRegisteredPhoneCannotRegisterAgain() throws Exception {
        LoginActivity login = openLogin();
        AppRun.click(login.findViewById(R.id.login_action_register));
        ForgetPasswordActivity form = AppRun.waitFor(login, ForgetPasswordActivity.class, 3000);
        type(form, R.id.forget_pwd_phone_tv, "13800000001");
        AppRun.click(form.findViewById(R.id.get_verify_code_btn));

        // An already registered phone is refused at the code request, so no SMS record is ever
        // created.
        assertTrue(AppRun.until(() -> dialogText().contains("该账号已被注册！"), 10000));
        assertEquals(0, AppRun.SERVER.state().withArray("sms").size());
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        LoginActivity login = openLogin();
        // The phone typed on the login screen carries over to the forgot-password form, so
        // enterPhoneAndCode is given null and reads the field as filled.
        type(login, R.id.login_account_edt, "13800000002");
        AppRun.click(login.findViewById(R.id.login_action_forget_password));
        ForgetPasswordRestActivity rest = enterPhoneAndCode(login, null);
        type(rest, R.id.forget_pwd_tv, "Reset2020");
        type(rest, R.id.forget_pwd_new_tv, "Reset2020");
        AppRun.click(rest.findViewById(R.id.submit_btn));

        AppRun.waitFor(rest, MainActivity.class, 10000);
        assertEquals("Reset2020", user("13800000002").path("password").asText());
    }

    @Test
    public void resetsAForgottenPasswordForAPhoneTypedWithATrailingSpace() throws Exception {
        LoginActivity login = openLogin();
        AppRun.click(login.findViewById(R.id.login_action_forget_password));
        // The trailing space is typed into the form; enterPhoneAndCode trims before looking up the
        // SMS, and the reset must still reach the account for the trimmed number.
        ForgetPasswordRestActivity rest = enterPhoneAndCode(login, "13800000002 ");
        type(rest, R.id.forget_pwd_tv, "Reset2020");
        type(rest, R.id.forget_pwd_new_tv, "Reset2020");
        AppRun.click(rest.findViewById(R.id.submit_btn));

        AppRun.waitFor(rest, MainActivity.class, 10000);
        assertEquals("Reset2020", user("13800000002").path("password").asText());
    }

    @Test
    public void aResetWithAWrongCodeKeepsThePassword() throws Exception {
        LoginActivity login = openLogin();
        AppRun.click(login.findViewById(R.id.login_action_forget_password));
        ForgetPasswordActivity form = AppRun.waitFor(login, ForgetPasswordActivity.class, 3000);
        type(form, R.id.forget_pwd_phone_tv, "13800000002");
        AppRun.click(form.findViewById(R.id.get_verify_code_btn));
        // Waits until the SMS has been recorded, so the code typed next is certain to differ from
        // it.
        assertTrue(AppRun.until(() -> smsCode("13800000002") != null, 10000));
        type(form, R.id.forget_pwd_verify_tv, smsCode("13800000002").equals("0000") ? "1111" : "0000");
        AppRun.click(form.findViewById(R.id.next_btn));
        // The wrong code is not checked on this step; the form moves on and the server refuses
        // only at submit.
        ForgetPasswordRestActivity rest = AppRun.waitFor(form, ForgetPasswordRestActivity.class, 3000);
        type(rest, R.id.forget_pwd_tv, "Reset2020");
        type(rest, R.id.forget_pwd_new_tv, "Reset2020");
        AppRun.click(rest.findViewById(R.id.submit_btn));

        assertTrue(AppRun.until(() -> dialogText().contains("验证码错误或已失效(-3103)"), 10000));
        // The seeded password stays unchanged after the refused reset.
        assertEquals("Xiajin456", user("13800000002").path("password").asText());
    }

    @Test
    public void aNewPhoneLogsInByCodeAndSetsAPassword() throws Exception {
        CaptchaInputActivity captcha = requestLoginCode(openLogin(), "13900000004");
        typeCode(captcha, smsCode("13900000004"));
        // A phone logging in by code for the first time has no password, so the app asks whether
        // to set one.
        assertTrue(AppRun.until(() -> dialogText().contains("您还未设置密码，是否立即设置？"), 10000));
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));
        SetPasswordActivity set = AppRun.waitFor(captcha, SetPasswordActivity.class, 3000);

        ((TextInputLayout) set.findViewById(R.id.set_password_input)).getEditText().setText("abc12");
        AppRun.click(set.findViewById(R.id.submit_password));
        // Five characters are refused with the minimum-length message before anything is sent.
        assertEquals("密码不少于6位", ((TextInputLayout) set.findViewById(R.id.set_password_input)).getError());

        ((TextInputLayout) set.findViewById(R.id.set_password_input)).getEditText().setText("Mypass2024");
        AppRun.click(set.findViewById(R.id.submit_password));
        AppRun.waitFor(set, MainActivity.class, 10000);
        assertEquals("Mypass2024", user("13900000004").path("password").asText());
    }

    @Test
    public void spacesAroundAShortPasswordDoNotMakeItLongEnough() throws Exception {
        CaptchaInputActivity captcha = requestLoginCode(openLogin(), "13900000004");
        typeCode(captcha, smsCode("13900000004"));
        assertTrue(AppRun.until(() -> dialogText().contains("您还未设置密码，是否立即设置？"), 10000));
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));
        SetPasswordActivity set = AppRun.waitFor(captcha, SetPasswordActivity.class, 3000);

        ((TextInputLayout) set.findViewById(R.id.set_password_input)).getEditText().setText("  abcd");
        AppRun.click(set.findViewById(R.id.submit_password));
        AppRun.settle(1000);
        assertEquals("密码不少于6位", ((TextInputLayout) set.findViewById(R.id.set_password_input)).getError());
        // Refusing this entry means the length is measured after trimming; the user still has no
        // password, so the field is null or absent.
        assertTrue(user("13900000004").path("password").isNull() || user("13900000004").path("password").isMissingNode());
    }

    @Test
    public void aWeakPasswordIsModifiedFromTheLoginDialog() throws Exception {
        // Seeds a weak password directly into the server state before logging in.
        user("13800000002").put("password", "123456");
        LoginActivity login = openLogin();
        type(login, R.id.login_account_edt, "13800000002");
        type(login, R.id.login_pwd_edt, "123456");
        AppRun.click(login.findViewById(R.id.login_action_login));
        assertTrue(AppRun.until(() -> dialogText().contains("您的密码过于简单"), 10000));
        // The weak-password dialog is a support AlertDialog, whose positive button leads to the
        // modify screen.
        AppRun.click(((android.support.v7.app.AlertDialog) AppRun.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        ModifyPasswordActivity modify = AppRun.waitFor(login, ModifyPasswordActivity.class, 3000);

        // A wrong old password is refused with the server's error code.
        type(modify, R.id.modify_old_password, "654321");
        type(modify, R.id.modify_new_password, "Stronger2024");
        type(modify, R.id.modify_conform_new_password, "Stronger2024");
        AppRun.click(modify.findViewById(R.id.action_do_modify));
        assertTrue(AppRun.until(() -> dialogText().contains("原密码错误(-3105)"), 10000));

        type(modify, R.id.modify_old_password, "123456");
        AppRun.click(modify.findViewById(R.id.action_do_modify));
        assertTrue(AppRun.until(() -> dialogText().contains("修改成功,请重新登录"), 10000));
        assertEquals("Stronger2024", user("13800000002").path("password").asText());
        // the session of the old password has ended
        assertTrue(AppRun.SERVER.state().with("tokens").path(com.calvatix.socialsecurity.xiajin.app.core.AppSingleton.getInstance().getToken()).isMissingNode());
        // The success dialog's single button returns to the login screen.
        AppRun.click(AppRun.dialog().findViewById(R.id.center_button_text));
        AppRun.waitFor(modify, LoginActivity.class, 3000);
    }

    @Test
    public void aPasswordChangeWithoutTheKeyTellsThatEncryptionFailed() throws Exception {
        // signed in by SMS code, so no password login has fetched the key
        CaptchaInputActivity captcha = requestLoginCode(openLogin(), "13800000002");
        typeCode(captcha, smsCode("13800000002"));
        // The path reaches the modify screen through the mine tab and settings.
        MainActivity main = AppRun.waitFor(captcha, MainActivity.class, 10000);
        AppRun.click(main.findViewById(R.id.main_third_tab));
        AppRun.click(main.findViewById(R.id.settings_container));
        SettingActivity settings = AppRun.waitFor(main, SettingActivity.class, 3000);
        AppRun.click(settings.findViewById(R.id.action_modify_password));
        ModifyPasswordActivity modify = AppRun.waitFor(settings, ModifyPasswordActivity.class, 3000);

        type(modify, R.id.modify_old_password, "Xiajin456");
        type(modify, R.id.modify_new_password, "Stronger2024");
        type(modify, R.id.modify_conform_new_password, "Stronger2024");
        AppRun.click(modify.findViewById(R.id.action_do_modify));
        // Without the key, the change stops in the app with an encryption-failure message and the
        // stored password stays as it was.
        assertTrue(AppRun.until(() -> dialogText().contains("密码加密失败"), 3000));
        assertEquals("Xiajin456", user("13800000002").path("password").asText());
    }

    // ---- the ways a user goes, shared with AccountSettingsTest

    /** Opens the app, goes to the mine tab and taps its login entry. */
    static LoginActivity openLogin() throws Exception {
        // Launches to the main screen, then logs in through the mine tab's login entry.
        MainActivity main = AppRun.launchToMain();
        AppRun.click(main.findViewById(R.id.main_third_tab));
        AppRun.click(main.findViewById(R.id.tv_login));
        return AppRun.waitFor(main, LoginActivity.class, 3000);
    }

    static MainActivity passwordLogin(LoginActivity login, String phone, String password) throws Exception {
        type(login, R.id.login_account_edt, phone);
        type(login, R.id.login_pwd_edt, password);
        AppRun.click(login.findViewById(R.id.login_action_login));
        // Returns the main screen that a successful login opens; a refused login makes the wait
        // fail.
        return AppRun.waitFor(login, MainActivity.class, 10000);
    }

    /** From the login screen: SMS-code login, the phone typed, a code requested. */
    static CaptchaInputActivity requestLoginCode(LoginActivity login, String phone) throws Exception {
        AppRun.click(login.findViewById(R.id.phone_login_tv));
        PhoneLoginActivity phoneLogin = AppRun.waitFor(login, PhoneLoginActivity.class, 3000);
        ((TextInputLayout) phoneLogin.findViewById(R.id.phone_input_phone_number)).getEditText().setText(phone);
        AppRun.click(phoneLogin.findViewById(R.id.phone_action_get_captcha));
        // The code entry screen opens only after the server has accepted the request, hence the
        // longer wait.
        return AppRun.waitFor(phoneLogin, CaptchaInputActivity.class, 10000);
    }

    static void typeCode(CaptchaInputActivity captcha, String code) throws Exception {
        type(captcha, R.id.verify_code_edit, code);
        // the pin boxes take the code once their pop-in animation has ended
        AppRun.settle(500);
        AppRun.click(captcha.findViewById(R.id.validate_captcha));
    }

    /** The register / forgotten-password form: phone (if given), code from the SMS, next. */
    static ForgetPasswordRestActivity enterPhoneAndCode(Activity from, String phone) throws Exception {
        // The phone is typed only when given; otherwise the field keeps what the previous screen
        // passed in.
        ForgetPasswordActivity form = AppRun.waitFor(from, ForgetPasswordActivity.class, 3000);
        if (phone != null) {
            type(form, R.id.forget_pwd_phone_tv, phone);
        }
        // The number read back is trimmed, so the SMS lookup matches the server's record even when
        // the typed phone has spaces.
        String number = ((EditText) form.findViewById(R.id.forget_pwd_phone_tv)).getText().toString().trim();
        AppRun.click(form.findViewById(R.id.get_verify_code_btn));
        // The code is read from the server's SMS records, so the test waits until the request has
        // created one.
        assertTrue(AppRun.until(() -> smsCode(number) != null, 10000));
        type(form, R.id.forget_pwd_verify_tv, smsCode(number));
        AppRun.click(form.findViewById(R.id.next_btn));
        return AppRun.waitFor(form, ForgetPasswordRestActivity.class, 3000);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The code of the last SMS the stand-in sent to the phone, as the user reads it there. */
    static String smsCode(String phone) {
        // Later messages overwrite earlier ones, so the most recent code for the phone wins; null
        // means none was sent.
        String code = null;
        for (JsonNode message : AppRun.SERVER.state().withArray("sms")) {
            if (message.path("mobile").asText().equals(phone)) {
                code = message.path("code").asText();
            }
        }
        return code;
    }

    /**
     * Returns the live ObjectNode, so tests can change a user's stored fields directly; null when
     * no user has that phone.
     */
    static ObjectNode user(String phone) {
        for (JsonNode user : AppRun.SERVER.state().withArray("users")) {
            if (user.path("phone").asText().equals(phone)) {
                return (ObjectNode) user;
            }
        }
        return null;
    }

    static String savedToken() {
        // Reads the token the app kept under "token" in its "token_preference" preferences; null
        // when none was saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("token_preference", Context.MODE_PRIVATE).getString("token", null);
    }

    static String dialogText() {
        // Yields an empty string when no dialog is showing, so callers' contains() checks return
        // false instead of throwing.
        return AppRun.dialog() == null ? "" : AppRun.texts(AppRun.dialog().getWindow().getDecorView());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
