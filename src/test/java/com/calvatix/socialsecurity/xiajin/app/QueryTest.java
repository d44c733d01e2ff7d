/*
 * Drives the query screens through the app's own navigation under Robolectric against
 * AppRun.SERVER, whose JSON state a test may seed or edit before it signs in. Where a test checks
 * totals, it compares the text on screen with a total recomputed from that same state. Every test
 * reaches the screens through chooseQuery, which signs in, launches MainActivity, waits for the
 * home list, dismisses any pop-up, taps "社保查询" and picks a row of the offered list; openQueryMain
 * then waits for QueryMainActivity. The helpers row and clickRow force a layout, because a
 * RecyclerView has no child views until it is measured and laid out. The spinner property set
 * before each test is cleared after it, since system properties outlive a test in the same JVM.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvatix.dolphin.module_route.RouteSingleton;
import com.calvatix.socialsecurity.modulequery.flow.QueryMainActivity;
import com.calvatix.socialsecurity.modulequery.flow.authenticate.QueryAuthAct;
import com.calvatix.socialsecurity.modulequery.flow.grant.QueryGrantActivity;
import com.calvatix.socialsecurity.modulequery.flow.pay.QueryPayActivity;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity_recognize.activity.RegisterAndRecognizeActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16–19: the own pay records, authentication records, benefit grants, and the query for another person. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class QueryTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
        // a spinner tells its listener of a choice as Android does (with the chosen row), not with Robolectric's null row
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Clears the property so that tests run later in the same JVM get Robolectric's default
     * spinner behaviour.
     */
    @After
    public void shadowSpinnerAgain() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void ownPensionRecordsShowTheTotalsTheRecordsAddUpTo() throws Exception {
        // Choice 0 of the query list is the user's own query.
        QueryMainActivity query = openQueryMain("13800000001");
        AppRun.click(query.findViewById(R.id.query_category_yanglao));
        // The category opens a dialog listing the user's insurances, not a screen, so the test
        // waits for that dialog first.
        assertTrue(AppRun.until(() -> AppRun.dialog() != null, 3000));
        clickRow(AppRun.dialog().findViewById(R.id.popu_recycleview), "企业职工基本养老保险");
        QueryPayActivity pay = AppRun.waitFor(query, QueryPayActivity.class, 3000);
        // The total is filled in asynchronously once the server answers, so the test polls until
        // the text is no longer empty.
        assertTrue(AppRun.until(() -> !text(pay, R.id.tv_pay_total_money).isEmpty(), 5000));

        // Rebuilds the expected total from the server state as the sum of personalPay plus unitPay
        // for each record of user 1 under insurance "110". BigDecimal keeps the scale of the
        // strings, so personalPay "200.00" and unitPay "400.00" give "600.00" rather than "600",
        // and the string comparison below depends on that.
        BigDecimal paid = BigDecimal.ZERO;
        for (JsonNode record : AppRun.SERVER.state().withArray("queryPayRecords")) {
            if (record.path("userId").asLong() == 1 && record.path("insuranceId").asText().equals("110")) {
                paid = paid.add(new BigDecimal(record.path("personalPay").asText())).add(new BigDecimal(record.path("unitPay").asText()));
            }
        }
        // toPlainString avoids the exponent notation that toString can produce.
        assertEquals(paid.toPlainString(), text(pay, R.id.tv_pay_total_money));
        // These counts come from the seeded records and are not recomputed here.
        assertEquals("33", text(pay, R.id.tv_pay_total_month));
        assertEquals("3", text(pay, R.id.tv_interrupt_month));
        RecyclerView list = pay.findViewById(R.id.pay_detail_record_list);
        // Only one record falls in the default year. Choosing year position 1 asks again and
        // yields two rows, which depends on the real spinner selection enabled in setup.
        assertEquals(1, list.getAdapter().getItemCount());

        ((Spinner) pay.findViewById(R.id.query_year_selector)).setSelection(1);
        assertTrue(AppRun.until(() -> list.getAdapter().getItemCount() == 2, 5000));
    }

    @Test
    public void authRecordsShowEachCycleWithItsResultNewestFirst() throws Exception {
        // a passed recognition adds its record to the stand-in's authRecords
        AppRun.SERVER.state().withArray("authRecords").addObject().put("userId", 1)
                .put("insuranceName", "企业职工基本养老保险").put("cycle", "2024年").put("result", "1");
        QueryMainActivity query = openQueryMain("13800000001");
        AppRun.click(query.findViewById(R.id.query_category_tuixiu));
        QueryAuthAct auth = AppRun.waitFor(query, QueryAuthAct.class, 3000);
        RecyclerView list = auth.findViewById(R.id.auth_record_list);
        assertTrue(AppRun.until(() -> list.getAdapter() != null, 5000));

        // Four rows: the three seeded records plus the one added above.
        assertEquals(4, list.getAdapter().getItemCount());
        // A result of "1" shows as "认证通过", and the next row, from 2023, shows "认证未通过".
        assertEquals("2024年\n认证通过\n", AppRun.texts(row(list, 0)));
        assertEquals("2023年\n认证未通过\n", AppRun.texts(row(list, 1)));
        assertEquals(View.GONE, auth.findViewById(R.id.auth_insurance_type_tab).getVisibility());
    }

    @Test
    public void grantsOfAMonthAddUpToTheAmountShown() throws Exception {
        // Calendar months are zero-based, so 1 is added and the result is padded to two digits; in
        // March this gives "03". The added grant therefore falls in the current month.
        String thisMonth = String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
        AppRun.SERVER.state().withArray("queryGrants").addObject().put("id", 9).put("userId", 1).put("insuranceType", "110")
                .put("pensionYear", "2022").put("pensionMonth", thisMonth).put("pensionMoney", "3001.00");
        QueryMainActivity query = openQueryMain("13800000001");
        AppRun.click(query.findViewById(R.id.query_category_jiuye));
        QueryGrantActivity grant = AppRun.waitFor(query, QueryGrantActivity.class, 3000);
        assertTrue(AppRun.until(() -> !text(grant, R.id.query_grant_amount).isEmpty(), 5000));
        // The expected amount is the sum of every grant of user 1 in the server state, the added
        // 3001.00 included.
        BigDecimal all = BigDecimal.ZERO;
        for (JsonNode g : AppRun.SERVER.state().withArray("queryGrants")) {
            if (g.path("userId").asLong() == 1) all = all.add(new BigDecimal(g.path("pensionMoney").asText()));
        }
        assertEquals(all.toPlainString() + "元", text(grant, R.id.query_grant_amount));
        assertEquals("2020", text(grant, R.id.query_grant_way));
        // Polls because the year label is set only after the year spinner is filled.
        assertTrue(AppRun.until(() -> text(grant, R.id.query_grant_current_time).equals(Calendar.getInstance().get(Calendar.YEAR) + "年"), 5000));

        // a year alone asks for this month of that year
        Spinner year = grant.findViewById(R.id.query_grant_year_selector);
        // Picking a year on its own asks for the current month of that year. The amount must then
        // be the added grant's 3001.00 alone, which places the 2022 grant at this position.
        year.setSelection(3);
        assertTrue(AppRun.until(() -> text(grant, R.id.query_grant_amount).equals("3001.00元"), 5000));
        year.setSelection(2);
        // Lets the request for the year finish before the month is picked, so the month's answer
        // is the last one to reach the screen.
        AppRun.settle(500);
        ((Spinner) grant.findViewById(R.id.query_grant_month_selector)).setSelection(2);
        // The position pair chosen here gives the single record of 2021年02月, worth 2930.50.
        assertTrue(AppRun.until(() -> text(grant, R.id.query_grant_amount).equals("2930.50元"), 5000));
        RecyclerView list = grant.findViewById(R.id.query_grant_record_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("2021年02月\n已发放\n2930.50\n", AppRun.texts(row(list, 0)));
    }

    @Test
    public void aPersonWithoutRecordsIsToldSoOnEachQuery() throws Exception {
        ((ObjectNode) AppRun.SERVER.state().withArray("users").get(1)).put("realStatus", 1);
        // Signs in as 13800000002, after realStatus 1 was put on the seeded user at index 1.
        QueryMainActivity query = openQueryMain("13800000002");

        AppRun.click(query.findViewById(R.id.query_category_yanglao));
        assertTrue(AppRun.until(() -> AppRun.dialog() != null, 3000));
        // For this user the category shows a notice instead of the insurance list. The dialog is
        // dismissed so the next tap reaches the query screen.
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("未参加当前险种"));
        AppRun.dialog().dismiss();

        AppRun.click(query.findViewById(R.id.query_category_shiye));
        // The other three categories each open their own screen. The test checks that each shows
        // its empty-data view and, for the pay screen, that the main content is hidden.
        QueryPayActivity pay = AppRun.waitFor(query, QueryPayActivity.class, 3000);
        assertTrue(AppRun.until(() -> pay.findViewById(R.id.query_pay_empty_data_page_container).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, pay.findViewById(R.id.query_pay_main_container).getVisibility());

        AppRun.click(query.findViewById(R.id.query_category_jiuye));
        QueryGrantActivity grant = AppRun.waitFor(query, QueryGrantActivity.class, 3000);
        assertTrue(AppRun.until(() -> grant.findViewById(R.id.query_grant_empty_page_container).getVisibility() == View.VISIBLE, 5000));

        AppRun.click(query.findViewById(R.id.query_category_tuixiu));
        QueryAuthAct auth = AppRun.waitFor(query, QueryAuthAct.class, 3000);
        assertTrue(AppRun.until(() -> auth.findViewById(R.id.no_auth_record_data).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void anotherPersonIsQueriedAfterTheirFaceRecognitionForThirtyMinutes() throws Exception {
        // Choice 1 is the query for another person, which asks for an ID number in a dialog.
        chooseQuery("13800000001", 1);
        Dialog input = AppRun.dialog();
        ((EditText) input.findViewById(R.id.input_dialog_et)).setText("37142819550315002X");
        AppRun.click(input.findViewById(R.id.input_dialog_positive_button_text));

        // the hand-over to the face recognition of that person, and its return on a pass
        Intent recognize = startedByApp(RegisterAndRecognizeActivity.class);
        assertEquals("homeQuery", recognize.getStringExtra("businessType"));
        assertEquals(3L, recognize.getLongExtra("userId", 0));
        // Reports a recognition pass through the route singleton, as the recognizer would. The app
        // then opens QueryMainActivity for the person whose face was checked.
        RouteSingleton.Companion.getINSTANCE().getRecognizeInterface().activeSucceed("", new ArrayMap<>());
        QueryMainActivity query = MainTabs.openedByApp(QueryMainActivity.class, 3000);
        assertEquals("当前查询人：王秀英", text(query, R.id.current_query_man_name));
        // Only the minutes are checked, since a few seconds of the 30-minute countdown have passed
        // by the time the text is read.
        assertTrue(text(query, R.id.remain_time_tv).startsWith("剩余时间：29:"));

        AppRun.click(query.findViewById(R.id.query_category_yanglao));
        assertTrue(AppRun.until(() -> AppRun.dialog() != null, 3000));
        clickRow(AppRun.dialog().findViewById(R.id.popu_recycleview), "城乡居民基本养老保险");
        QueryPayActivity pay = AppRun.waitFor(query, QueryPayActivity.class, 3000);
        assertTrue(AppRun.until(() -> !text(pay, R.id.tv_pay_total_month).isEmpty(), 5000));
        // For this insurance the total is counted in years, so the title and the figure differ
        // from the enterprise pension.
        assertEquals("累计缴纳年数", text(pay, R.id.tv_pay_total_title));
        assertEquals("4", text(pay, R.id.tv_pay_total_month));

        // Advances the paused main looper by 30 minutes, so the countdown runs out without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Dialog end = AppRun.dialog();
        assertTrue(AppRun.texts(end.getWindow().getDecorView()).contains("30分钟已到，想要查询请再次输入身份证号"));
        AppRun.click(end.findViewById(R.id.center_button_text));
        Intent home = shadowOf(query).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Tests the flag bit by masking, because the intent may carry other flags as well.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void anIdNumberOfNoInsuredPersonGetsTheServersMessage() throws Exception {
        chooseQuery("13800000001", 1);
        Dialog input = AppRun.dialog();
        EditText idNumber = input.findViewById(R.id.input_dialog_et);
        // The number has 16 characters and is rejected on the device with an immediate toast. That
        // is why the assertion does not poll.
        idNumber.setText("3714281955031500");
        AppRun.click(input.findViewById(R.id.input_dialog_positive_button_text));
        assertEquals("请输入正确的身份证号！", ShadowToast.getTextOfLatestToast());

        // An 18-character number passes the local check and goes to the server. Its message
        // arrives asynchronously, so the test polls the latest toast.
        idNumber.setText("371428198001010099");
        AppRun.click(input.findViewById(R.id.input_dialog_positive_button_text));
        assertTrue(AppRun.until(() -> "未查询到该身份证号的参保信息".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** Signed in, the home's "社保查询" channel (target 001) and the choice of "自己查询" or "帮人查询" at that position. */
    private static MainActivity chooseQuery(String phone, int choice) throws Exception {
        AppRun.signedIn(phone);
        MainActivity main = AppRun.launchToMain();
        View home = main.findViewById(R.id.main_rv);
        // Waits until the auth status, the selected location and the home item are all present,
        // since tapping earlier could find the item missing.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getAuthStatus() != null && AppSingleton.getInstance().getSelectedLocation() != null
                && MainTabs.text(home, "社保查询") != null, 5000));
        // Dismisses a pop-up that may cover the home screen after launch.
        if (AppRun.dialog() != null) {
            AppRun.dialog().dismiss();
        }
        MainTabs.tapItem(home, "社保查询");
        ListView choices = AppRun.dialog().findViewById(R.id.lv_alert_dialog_salary);
        // getChildAt works only on rows that exist as views. The position is passed as both
        // position and id of the click.
        choices.performItemClick(choices.getChildAt(choice), choice, choice);
        // Gives the click's handler time to start the next screen.
        AppRun.settle(200);
        return main;
    }

    private static QueryMainActivity openQueryMain(String phone) throws Exception {
        chooseQuery(phone, 0);
        return MainTabs.openedByApp(QueryMainActivity.class, 3000);
    }

    /** The next screen the app starts through its Application context (ARouter), not brought up. */
    private static Intent startedByApp(Class<? extends Activity> type) throws InterruptedException {
        return AppRun.startedIntent(type, 5000);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row at that position, the list laid out as on a screen. */
    private static View row(RecyclerView list, int position) {
        // Measures the list at exactly 1080 px wide and at most 1920 px tall, then lays it out.
        // Only rows that fit are created, and getChildAt counts visible children, so positions
        // match adapter positions only while the list is at its top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /** Taps the row of the list that shows the text. */
    private static void clickRow(RecyclerView list, String text) throws InterruptedException {
        // Called only for its layout side effect, so the loop below finds child views.
        row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                AppRun.click(list.getChildAt(i));
                return;
            }
        }
        // The message carries every text in the list, so a failure shows which rows were there.
        throw new AssertionError("no row " + text + " in " + AppRun.texts(list));
    }
}
