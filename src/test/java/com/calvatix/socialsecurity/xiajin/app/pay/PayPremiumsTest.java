/*
 * Drives the premium-payment screens from the home grid's social-security entry. The tests order a
 * pension grade for oneself, add a payer on the payer list and order for them, remove a payer by
 * long press, and order medical insurance for oneself plus a payer. They also cover the refusals
 * when adding a payer or opening an insurance not offered online. The helpers chain: openPay
 * reaches the insurance list, openPension goes on to the pension order screen, and openAddPayer
 * goes on through the payer list to the add form. payer() writes a person straight into the
 * backend's agents array before any screen opens, and last() reads the newest stored record to
 * check what an order wrote.
 */
package com.calvatix.socialsecurity.xiajin.app.pay;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.calvatix.socialsecurity.xiajin.app.AppRun;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.AddAgencyPayManActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.ChangePayManActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayMedicalInsuranceAct;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayPremiumsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayThirdStepActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayWebActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.SelectPayManAct;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: paying premiums for oneself or for others, and the payers the user adds and removes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PayPremiumsTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    @Test
    public void anOrderForTheChosenGradeShowsThatAmountOnThePayPage() throws Exception {
        PayThirdStepActivity third = openPension();
        AppRun.click(third.findViewById(R.id.select_self_container));
        // Choosing oneself brings up a prompt; its negative button closes it and leaves oneself as
        // the payer, as the payer line on the pay page later shows.
        AppRun.click(AppRun.dialog().findViewById(R.id.negative_button_text));
        Screens.tap(third, "300元档");
        // The sum field shows the grade's amount with no decimals, while the pay page formats the
        // same amount as 300.00.
        assertEquals("￥300", Screens.text(third, R.id.need_pay_sum_text));

        AppRun.click(third.findViewById(R.id.pay_action_confirm_pay));
        PayWebActivity web = AppRun.waitFor(third, PayWebActivity.class, 5000);

        String page = shadowOf((WebView) web.findViewById(R.id.pay_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("缴费人：张三（371428********0016）") && page.contains("应付金额：￥300.00")
                && page.contains("支付状态：未支付"));
        JsonNode order = last("payRecords");
        // The 300-yuan grade is stored as gradeId 3 in the backend data, and payStatus 0 matches
        // the page's unpaid status.
        assertEquals(3, order.path("gradeId").asLong());
        assertEquals(0, order.path("payStatus").asInt());
    }

    @Test
    public void addingAPayerMakesItAppearInTheListAndTheOrderIsForThem() throws Exception {
        PayThirdStepActivity third = openPension();
        AppRun.click(third.findViewById(R.id.change_pay_man));
        ChangePayManActivity payers = AppRun.waitFor(third, ChangePayManActivity.class, 3000);
        AppRun.click(payers.findViewById(R.id.add_new_member));
        AddAgencyPayManActivity add = AppRun.waitFor(payers, AddAgencyPayManActivity.class, 3000);
        ((EditText) add.findViewById(R.id.user_name_edit)).setText("赵六");
        ((EditText) add.findViewById(R.id.id_card_edit)).setText("371428195807070032");
        AppRun.click(add.findViewById(R.id.action_add_agency));
        assertTrue(AppRun.until(add::isFinishing, 3000));
        // A successful add finishes the form and shows a toast made of the entered name and a
        // success message.
        assertEquals("赵六 添加成功", ShadowToast.getTextOfLatestToast());

        // back on the list, as the system resumes it
        payers = Robolectric.buildActivity(ChangePayManActivity.class, payers.getIntent()).setup().get();
        // The rebuilt list instance loads its payers again, so the one just added is there to tap.
        Screens.tap(payers, "赵六");
        AppRun.click(AppRun.dialog().findViewById(R.id.negative_button_text));
        Intent chosen = shadowOf(payers).getResultIntent();
        // The list hands its choice back in its result intent with result code 802.
        assertEquals(802, shadowOf(payers).getResultCode());

        // Robolectric does not carry a result between separately built activities, so
        // receiveResult replays it into the order screen, whose payer name field then shows the
        // chosen person.
        shadowOf(third).receiveResult(new Intent(third, ChangePayManActivity.class), 802, chosen);
        assertEquals("赵六", Screens.text(third, R.id.selected_pay_man_name_text));
        Screens.tap(third, "100元档");
        AppRun.click(third.findViewById(R.id.pay_action_confirm_pay));
        PayWebActivity web = AppRun.waitFor(third, PayWebActivity.class, 5000);
        String page = shadowOf((WebView) web.findViewById(R.id.pay_web)).getLastLoadDataWithBaseURL().data;
        // The ID number is masked on the page, keeping six leading and four trailing digits with
        // eight asterisks between them.
        assertTrue(page, page.contains("缴费人：赵六（371428********0032）") && page.contains("应付金额：￥100.00"));
    }

    @Test
    public void aPayerTheUserRemovesLeavesTheList() throws Exception {
        // Seeded before the screens open, so the payer list fetched on opening already includes
        // this person.
        payer(101, "王五", "371428195203030021", "170");
        PayThirdStepActivity third = openPension();
        AppRun.click(third.findViewById(R.id.change_pay_man));
        ChangePayManActivity payers = AppRun.waitFor(third, ChangePayManActivity.class, 3000);
        assertTrue(AppRun.until(() -> Screens.find(payers.getWindow().getDecorView(), "王五") != null, 3000));
        View row = Screens.find(payers.getWindow().getDecorView(), "王五");
        // The name's text view does not take the long press; climbing its parents to the first
        // long-clickable view finds the row that opens the delete prompt.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));
        // Confirming the prompt sends the delete, and the success dialog appears only after the
        // server answers, hence the wait.
        assertTrue(AppRun.until(() -> AppRun.dialog() != null
                && AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("恭喜，删除成功"), 3000));
        AppRun.click(AppRun.dialog().findViewById(R.id.center_button_text));

        // After the success dialog is closed, the name must be gone both from the screen and from
        // the backend's agents array.
        assertTrue(AppRun.until(() -> Screens.find(payers.getWindow().getDecorView(), "王五") == null, 3000));
        assertFalse(AppRun.SERVER.state().withArray("agents").toString().contains("王五"));
    }

    @Test
    public void medicalInsuranceForOneselfAndAPayerCostsTheGradeTwice() throws Exception {
        payer(101, "王五", "371428195203030021", "390");
        PayPremiumsActivity pay = openPay();
        Screens.tap(pay, "新型农村合作医疗保险");
        PayMedicalInsuranceAct medical = AppRun.waitFor(pay, PayMedicalInsuranceAct.class, 5000);
        AppRun.click(medical.findViewById(R.id.select_self_container));
        // Oneself alone costs ￥380.0.
        assertTrue(AppRun.until(() -> "￥380.0".equals(Screens.text(medical, R.id.need_pay_sum_text)), 3000));

        AppRun.click(medical.findViewById(R.id.change_pay_man));
        SelectPayManAct select = AppRun.waitFor(medical, SelectPayManAct.class, 3000);
        Screens.tap(select, "王五");
        AppRun.click(select.findViewById(R.id.common_action_menu));
        assertEquals(802, shadowOf(select).getResultCode());
        shadowOf(medical).receiveResult(new Intent(medical, SelectPayManAct.class), 802, shadowOf(select).getResultIntent());
        // With the payer added the total doubles to ￥760.0 (2 × 380), and the pay page lists both
        // people with 760.00 due.
        assertTrue(AppRun.until(() -> "￥760.0".equals(Screens.text(medical, R.id.need_pay_sum_text)), 3000));

        AppRun.click(medical.findViewById(R.id.pay_action_confirm_pay));
        PayWebActivity web = AppRun.waitFor(medical, PayWebActivity.class, 5000);
        String page = shadowOf((WebView) web.findViewById(R.id.pay_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("张三（371428********0016）") && page.contains("王五（371428********0021）")
                && page.contains("应付金额：￥760.00"));
    }

    @Test
    public void anEmptyIdNumberIsRefused() throws Exception {
        AddAgencyPayManActivity add = openAddPayer();
        ((EditText) add.findViewById(R.id.user_name_edit)).setText("赵六");
        AppRun.click(add.findViewById(R.id.action_add_agency));
        assertEquals("身份证号码不能为空", ShadowToast.getTextOfLatestToast());
        // Gives any request time to reach the backend, so the check that nothing was stored cannot
        // pass merely because nothing has run yet.
        AppRun.settle(500);
        assertFalse(AppRun.SERVER.state().withArray("agents").toString().contains("赵六"));
    }

    @Test
    public void aNameThatDoesNotMatchTheIdNumberIsNotFoundAndTheReasonsCanBeRead() throws Exception {
        AddAgencyPayManActivity add = openAddPayer();
        ((EditText) add.findViewById(R.id.user_name_edit)).setText("赵七");
        ((EditText) add.findViewById(R.id.id_card_edit)).setText("371428195807070032");
        AppRun.click(add.findViewById(R.id.action_add_agency));
        assertTrue(AppRun.until(() -> AppRun.dialog() != null, 3000));
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("找不到该用户参保信息"));

        // The not-found dialog's positive button opens a detail screen whose detailUrl is the
        // backend's agentNotFound page; checking for the shared surname covers both names, so
        // neither was stored.
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));
        Intent reasons = shadowOf(add).getNextStartedActivity();
        assertEquals(AppRun.SERVER.baseUrl() + "/files/html/agentNotFound.html", reasons.getStringExtra("detailUrl"));
        assertFalse(AppRun.SERVER.state().withArray("agents").toString().contains("赵"));
    }

    @Test
    public void anInsuranceNotOpenOnlyShowsItsHint() throws Exception {
        PayPremiumsActivity pay = openPay();
        Screens.tap(pay, "城镇居民医疗保险");
        // The toast says this insurance is not yet open for online payment, and tapping it starts
        // no screen.
        assertEquals("城镇居民医疗保险暂未开通网上缴费", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    private PayPremiumsActivity openPay() throws Exception {
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        Screens.tap(main.findViewById(R.id.main_rv), "社保缴费");
        return AppRun.waitFor(main, PayPremiumsActivity.class, 3000);
    }

    private PayThirdStepActivity openPension() throws Exception {
        PayPremiumsActivity pay = openPay();
        Screens.tap(pay, "城乡居民基本养老保险");
        return AppRun.waitFor(pay, PayThirdStepActivity.class, 5000);
    }

    private AddAgencyPayManActivity openAddPayer() throws Exception {
        PayThirdStepActivity third = openPension();
        AppRun.click(third.findViewById(R.id.change_pay_man));
        ChangePayManActivity payers = AppRun.waitFor(third, ChangePayManActivity.class, 3000);
        AppRun.click(payers.findViewById(R.id.add_new_member));
        return AppRun.waitFor(payers, AddAgencyPayManActivity.class, 3000);
    }

    /** A person the user already pays for (the people one acts for are kept with the recognition area's agents). */
    private static void payer(long userId, String name, String idNumber, String insuranceType) {
        // Starts from 0 and keeps the largest id in agents, so the new row takes the next one: ids
        // 1 and 3 give 4, and an empty array gives 1.
        long id = 0;
        for (JsonNode agent : AppRun.SERVER.state().withArray("agents")) {
            id = Math.max(id, agent.path("id").asLong());
        }
        // agentType is "0" here, where the agency test's authenticated person has "1"; owner 1 is
        // the same user id the employment test finds on a self-paid order.
        AppRun.SERVER.state().withArray("agents").addObject().put("id", id + 1).put("ownerUserId", 1).put("userId", userId)
                .put("userName", name).put("idNumber", idNumber).put("agentType", "0").put("insuranceType", insuranceType);
    }

    private static JsonNode last(String list) {
        // Reads the array's last element, the one most recently added, so the list must hold at
        // least one record.
        return AppRun.SERVER.state().withArray(list).get(AppRun.SERVER.state().withArray(list).size() - 1);
    }
}
