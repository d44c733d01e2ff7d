/*
 * Walks the flexible-employment payment from the home grid. Paying for oneself goes through the
 * grade, the month range and the pay page down to the stored order. Paying for someone else goes
 * through the ID-number dialog, where an empty number and a person the server holds no insurance
 * record for both stop the flow with no screen started. openEmployment signs in, opens the main
 * screen and taps the grid entry, so each test begins at the choice between self and other.
 */
package com.calvatix.socialsecurity.xiajin.app.pay;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.calvatix.socialsecurity.xiajin.app.AppRun;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayEmploymentActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayEmploymentInfoActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayEmploymentWebActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: flexible-employment (enterprise pension, template 388) payment for oneself or for someone else. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PayEmploymentTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    @Test
    public void payingForOneselfTheMonthsOfTheChosenGradeAreOnThePayPage() throws Exception {
        PayEmploymentActivity employment = openEmployment();
        AppRun.click(employment.findViewById(R.id.handle_self));
        PayEmploymentInfoActivity info = AppRun.waitFor(employment, PayEmploymentInfoActivity.class, 5000);
        // The info screen fills in its data in the background; waiting for the year field to be
        // filled lets that finish before a grade is chosen.
        assertTrue(AppRun.until(() -> "2026".equals(Screens.text(info, R.id.pay_year_tv)), 3000));

        AppRun.click(info.findViewById(R.id.pay_grade_tv));
        // The grade list opens as a PopupWindow, so it is found through the application shadow's
        // latest popup rather than under the activity's views.
        PopupWindow grades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.tap(grades.getContentView(), "二档");
        assertEquals("4500", Screens.text(info, R.id.base_tv));
        AppRun.click(info.findViewById(R.id.pay_start_month_tv));
        // The month lists are alert dialogs; items 2 and 4 are the months the pay page later names
        // as 3 to 5, three months in all.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AppRun.click(info.findViewById(R.id.pay_end_month_tv));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        // Three months at 900 each make 2700.0, and 900 is a fifth of the 4500 base shown for the
        // second grade.
        assertEquals("2700.0", Screens.text(info, R.id.total_pay_tv));

        AppRun.click(info.findViewById(R.id.pay_btn));
        PayEmploymentWebActivity web = AppRun.waitFor(info, PayEmploymentWebActivity.class, 5000);
        // The pay page is HTML handed to loadDataWithBaseURL, so its text is read from the
        // shadow's last call rather than from views.
        String page = shadowOf((WebView) web.findViewById(R.id.pay_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("2026年3-5月灵活就业人员养老保险") && page.contains("应付金额：￥2700.00")
                && page.contains("支付状态：未支付"));
        // The newest payRecords entry is the order just placed: userId 1 for the account paying
        // for itself, and payStatus 0, matching the page's unpaid status.
        JsonNode order = AppRun.SERVER.state().withArray("payRecords").get(AppRun.SERVER.state().withArray("payRecords").size() - 1);
        assertEquals(1, order.path("userId").asLong());
        assertEquals(0, order.path("payStatus").asInt());
    }

    @Test
    public void payingForSomeoneElseAnEmptyIdNumberIsRefused() throws Exception {
        PayEmploymentActivity employment = openEmployment();
        AppRun.click(employment.findViewById(R.id.handle_other));
        AppRun.click(AppRun.dialog().findViewById(R.id.common_input_dialog_positive_button_text));

        // The refusal is only a toast asking for a correct ID number: the dialog stays up and no
        // screen is started.
        assertEquals("请输入正确的身份证号！", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.dialog() != null);
        assertNull(shadowOf(employment).getNextStartedActivity());
    }

    @Test
    public void payingForSomeoneNotInsuredThereShowsTheServersMessage() throws Exception {
        PayEmploymentActivity employment = openEmployment();
        AppRun.click(employment.findViewById(R.id.handle_other));
        ((EditText) AppRun.dialog().findViewById(R.id.common_input_dialog_editor)).setText("371428195203030021");
        AppRun.click(AppRun.dialog().findViewById(R.id.common_input_dialog_positive_button_text));

        // The server's not-insured message comes back in a dialog, and again no screen is started.
        assertTrue(AppRun.until(() -> AppRun.dialog() != null
                && AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("未查询到该人员的参保信息"), 3000));
        assertNull(shadowOf(employment).getNextStartedActivity());
    }

    private PayEmploymentActivity openEmployment() throws Exception {
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        Screens.tap(main.findViewById(R.id.main_rv), "灵活就业缴费");
        return AppRun.waitFor(main, PayEmploymentActivity.class, 3000);
    }
}
