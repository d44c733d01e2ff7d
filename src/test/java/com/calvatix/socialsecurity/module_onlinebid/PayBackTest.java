package com.calvatix.socialsecurity.module_onlinebid;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_onlinebid.flow.payback.PayBackMainActivity;
import com.calvatix.socialsecurity.module_onlinebid.view.activity.OnlineBidingMainActivity;
import com.calvatix.socialsecurity.xiajin.app.AppRun;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.PayWebActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TreeSet;

import static com.calvatix.socialsecurity.module_onlinebid.OnlineBusinessTest.openOnlineBusiness;
import static com.calvatix.socialsecurity.module_onlinebid.OnlineBusinessTest.shown;
import static com.calvatix.socialsecurity.module_onlinebid.OnlineBusinessTest.signedInAtMain;
import static com.calvatix.socialsecurity.module_onlinebid.OnlineBusinessTest.started;
import static com.calvatix.socialsecurity.module_onlinebid.OnlineBusinessTest.tapRow;
import static com.calvatix.socialsecurity.module_onlinebid.OnlineBusinessTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 21: paying back missed years. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PayBackTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    @Test
    public void payBackTotalsMatchTheYearsChosenAndTheOrderStaysUnpaid() throws Exception {
        MainActivity main = signedInAtMain("13800000002");
        View home = main.findViewById(R.id.main_rv);
        assertTrue(AppRun.until(() -> AppRun.texts(home).contains("个人账户回款"), 5000));
        tapRow(home, "个人账户回款");
        PayBackMainActivity payBack = started(PayBackMainActivity.class);
        RecyclerView after = (RecyclerView) shown(payBack, R.id.pay_back_after_2011_prompt_list);
        assertTrue(AppRun.until(() -> after.getChildCount() >= 3, 5000));
        assertEquals("2011年", ((TextView) after.getChildAt(0).findViewById(R.id.pay_back_item_pay_year_text)).getText().toString());
        assertEquals("2016年", ((TextView) after.getChildAt(1).findViewById(R.id.pay_back_item_pay_year_text)).getText().toString());
        assertEquals("您最多可补缴2年", text(payBack, R.id.pay_back_max_pay_back_year));

        ((Spinner) after.getChildAt(0).findViewById(R.id.pay_back_item_pay_grade_prompt)).setSelection(2); // 2011: 300元
        ((Spinner) after.getChildAt(1).findViewById(R.id.pay_back_item_pay_grade_prompt)).setSelection(4); // 2016: 1000元
        ((Spinner) payBack.findViewById(R.id.pay_back_years_of_back_selector)).setSelection(2); // 2009, 2010 at the first grade
        AppRun.settle(500);
        assertEquals("￥1500", text(payBack, R.id.pay_back_total_pay_back_money));
        assertEquals("（共补缴4 年）", text(payBack, R.id.pay_back_total_years));

        AppRun.click(payBack.findViewById(R.id.pay_back_action_to_pay));
        PayWebActivity pay = started(PayWebActivity.class);
        JsonNode order = AppRun.SERVER.state().withArray("payBackOrders").get(0);
        assertEquals(1500, order.path("total").asInt());
        assertEquals("unpaid", order.path("status").asText());
        TreeSet<Integer> years = new TreeSet<>();
        order.path("items").forEach(item -> years.add(item.path("year").asInt()));
        assertEquals("[2009, 2010, 2011, 2016]", years.toString());
        assertTrue(pay.getIntent().getStringExtra("payContent").contains("￥1500"));
    }

    @Test
    public void someoneWhoCannotPayBackIsToldWhy() throws Exception {
        signedInAtMain("13800000002");
        OnlineBidingMainActivity main = openOnlineBusiness(6666, AppRun.SERVER.baseUrl() + "/online/publicity/2001");
        AppRun.click(shown(main, R.id.online_main_next));
        Dialog input = AppRun.dialog();
        ((EditText) input.findViewById(R.id.common_input_dialog_editor)).setText("371428196005050016");
        AppRun.click(input.findViewById(R.id.common_input_dialog_positive_button_text));

        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog() != input, 5000));
        assertEquals("该人员已达到待遇领取年龄，不能补缴",
                ((TextView) AppRun.dialog().findViewById(R.id.one_button_dialog_content_text)).getText().toString());
    }
}
