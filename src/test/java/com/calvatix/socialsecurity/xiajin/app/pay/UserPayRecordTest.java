/*
 * Opens the pay-record screen from the mine tab and checks three things: the first insurance
 * type's records show once the types arrive, another type can be picked from a popup, and an
 * unpaid order never appears as a record. The type list comes from the backend, so each test waits
 * for a known payer's name before acting.
 */
package com.calvatix.socialsecurity.xiajin.app.pay;

import com.calvatix.socialsecurity.xiajin.app.AppRun;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.UserPayRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 29: the account's pay records, one insurance at a time. */
@RunWith(RobolectricTestRunner.class)
public class UserPayRecordTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    @Test
    public void theRecordsOfTheFirstInsuranceShowAndAnotherCanBeChosen() throws Exception {
        UserPayRecordActivity records = open();
        // That payer's name appears in the first insurance's list and not in the medical one, so
        // it shows both that the types arrived and that those records loaded.
        assertTrue(AppRun.until(() -> Screens.find(records.getWindow().getDecorView(), "王五") != null, 5000));
        String pension = AppRun.texts(records.getWindow().getDecorView());
        assertTrue(pension, pension.contains("城乡居民基本养老保险") && pension.contains("张三") && pension.contains("371428********0016")
                && pension.contains("2024年度城乡居民基本养老保险") && pension.contains("300") && pension.contains("银联在线支付"));

        // The type choice opens a PopupWindow, found through the application shadow like the other
        // popup lists.
        AppRun.click(records.findViewById(R.id.insurance_type_select));
        Screens.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "新型农村合作医疗保险");
        assertTrue(AppRun.until(() -> Screens.find(records.getWindow().getDecorView(), "380") != null, 5000));
        // The medical list shows its 380 record and no longer shows the first list's payer.
        assertFalse(AppRun.texts(records.getWindow().getDecorView()).contains("王五"));
    }

    @Test
    public void anUnpaidOrderIsNotAPayRecord() throws Exception {
        // An order of 2100 under insurance type "550" with payStatus 0, which the test expects
        // under the enterprise-pension personal-payment choice.
        AppRun.SERVER.state().withArray("payRecords").addObject().put("id", 9).put("payerUserId", 1).put("userId", 1)
                .put("insuranceType", "550").put("payProject", "2026年1-3月灵活就业人员养老保险").put("payMoney", 2100)
                .put("payStatus", 0).put("payTime", "2026-12-01 10:00:00");
        UserPayRecordActivity records = open();
        // the insurance types have arrived: the first one's records are shown
        assertTrue(AppRun.until(() -> Screens.find(records.getWindow().getDecorView(), "王五") != null, 5000));
        AppRun.click(records.findViewById(R.id.insurance_type_select));
        Screens.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "企业养老保险个人缴费");

        // Only the empty-list placeholder shows there, and 2100 appears nowhere, so the unpaid
        // order is left out of the records.
        assertTrue(AppRun.until(() -> Screens.find(records.getWindow().getDecorView(), "暂无数据") != null, 5000));
        assertFalse(AppRun.texts(records.getWindow().getDecorView()).contains("2100"));
    }

    private static UserPayRecordActivity open() throws Exception {
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        AppRun.click(main.findViewById(R.id.main_third_tab));
        AppRun.click(main.findViewById(R.id.my_pay_record));
        return AppRun.waitFor(main, UserPayRecordActivity.class, 3000);
    }
}
