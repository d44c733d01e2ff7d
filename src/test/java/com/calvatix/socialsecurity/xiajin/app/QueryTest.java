package com.calvatix.socialsecurity.xiajin.app;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation;
import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.modulequery.flow.QueryMainActivity;
import com.calvatix.socialsecurity.modulequery.flow.authenticate.QueryAuthAct;
import com.calvatix.socialsecurity.modulequery.flow.grant.QueryGrantActivity;
import com.calvatix.socialsecurity.modulequery.flow.pay.QueryPayActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 16–19: the own pay records, authentication records, benefit grants, and the query for another person. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
        // a spinner tells its listener of a choice as Android does (with the chosen row), not with Robolectric's null row
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerAgain() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void ownPensionRecordsShowTheTotalsTheRecordsAddUpTo() throws Exception {
        QueryMainActivity query = openQueryMain("13800000001");
        AppRun.click(query.findViewById(R.id.query_category_yanglao));
        assertTrue(AppRun.until(() -> AppRun.dialog() != null, 3000));
        clickRow(AppRun.dialog().findViewById(R.id.popu_recycleview), "企业职工基本养老保险");
        QueryPayActivity pay = AppRun.waitFor(query, QueryPayActivity.class, 3000);
        assertTrue(AppRun.until(() -> !text(pay, R.id.tv_pay_total_money).isEmpty(), 5000));

        BigDecimal paid = BigDecimal.ZERO;
        for (JsonNode record : AppRun.SERVER.state().withArray("queryPayRecords")) {
            if (record.path("userId").asLong() == 1 && record.path("insuranceId").asText().equals("110")) {
                paid = paid.add(new BigDecimal(record.path("personalPay").asText())).add(new BigDecimal(record.path("unitPay").asText()));
            }
        }
        assertEquals(paid.toPlainString(), text(pay, R.id.tv_pay_total_money));
        assertEquals("33", text(pay, R.id.tv_pay_total_month));
        assertEquals("3", text(pay, R.id.tv_interrupt_month));
        RecyclerView list = pay.findViewById(R.id.pay_detail_record_list);
        assertEquals(1, list.getAdapter().getItemCount());

        ((Spinner) pay.findViewById(R.id.query_year_selector)).setSelection(1);
        assertTrue(AppRun.until(() -> list.getAdapter().getItemCount() == 2, 5000));
    }

    private static QueryMainActivity openQueryMain(String phone) throws Exception {
        AppRun.signedIn(phone);
        MainActivity main = AppRun.launchToMain();
        JsonNode account = null;
        for (JsonNode u : AppRun.SERVER.state().withArray("users")) {
            if (u.path("phone").asText().equals(phone)) account = u;
        }
        UserInfo user = new UserInfo();
        user.setUserId(account.path("id").asLong());
        user.setUserName(account.path("userName").asText());
        user.setIdNumber(account.path("idNumber").asText());
        FavoriteLocation location = new FavoriteLocation();
        location.setProvince("山东省");
        location.setCity("德州市");
        location.setCounty("夏津县");
        ARouter.getInstance().build("/query/main")
                .withString("Authorization", RuntimeEnvironment.getApplication().getSharedPreferences("token_preference", 0).getString("token", null))
                .withString("centerUrl", (String) ExtensionsKt.getServerHosts().get("local-app-server"))
                .withSerializable("currentUser", user)
                .withSerializable("select_location", location)
                .navigation();
        return AppRun.waitFor(main, QueryMainActivity.class, 3000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row of the list that shows the text. */
    private static void clickRow(RecyclerView list, String text) throws InterruptedException {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                AppRun.click(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppRun.texts(list));
    }
}
