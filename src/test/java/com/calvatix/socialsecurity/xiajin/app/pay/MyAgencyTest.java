/*
 * Seeds the backend with one person the signed-in user authenticated for, opens the user's agency
 * screen from the mine tab, and checks what its two tabs list and how its payment search matches.
 * open() only returns once the seeded name is shown, so every test starts with the authentication
 * list loaded.
 */
package com.calvatix.socialsecurity.xiajin.app.pay;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calvatix.socialsecurity.xiajin.app.AppRun;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.profile.MyAgencyInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 28: business done for others, the authentications and payments the user made for the people they act for. */
@RunWith(RobolectricTestRunner.class)
public class MyAgencyTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
        // an authentication the user did for someone (the recognition area's records)
        AppRun.SERVER.state().withArray("agents").addObject().put("id", 1).put("ownerUserId", 1).put("userId", 3)
                .put("userName", "王秀英").put("idNumber", "371428194803030024").put("agentType", "1").put("insuranceType", "00");
        // The record points at the agent row through userId 3 and at the acting user through
        // operatorId 1; its result name is the status text the list is expected to show.
        AppRun.SERVER.state().withArray("authRecords").addObject().put("id", 1).put("userId", 3).put("operatorId", 1)
                .put("userName", "王秀英").put("certificationResult", 1).put("certificationResultName", "已通过")
                .put("certificationResultColor", "#52C41A").put("createTime", "2026-03-02 09:30:00");
    }

    @Test
    public void theMineTabShowsWhomTheUserAuthenticatedAndPaidFor() throws Exception {
        MyAgencyInfoActivity agency = open();
        String auth = AppRun.texts(agency.getWindow().getDecorView());
        // The 18-digit ID number appears masked: the first six and last four digits are kept, with
        // eight asterisks between them.
        assertTrue(auth, auth.contains("王秀英") && auth.contains("371428********0024") && auth.contains("已通过")
                && auth.contains("2026-03-02 09:30:00"));

        // The payments tab lists people from the fresh install's own data rather than the seeded
        // agent, and the last assertion confirms the seeded name is absent there.
        Screens.tap(agency, "帮缴费");
        String pay = AppRun.texts(agency.getWindow().getDecorView());
        assertTrue(pay, pay.contains("王五") && pay.contains("371428********0021") && pay.contains("已缴费")
                && pay.contains("2023-12-20 09:00:00"));
        assertFalse(pay, pay.contains("王秀英"));
    }

    @Test
    public void searchingPaymentsMatchesTheStartOfTheNameOnly() throws Exception {
        MyAgencyInfoActivity agency = open();
        Screens.tap(agency, "帮缴费");
        EditText search = agency.findViewById(R.id.member_search);

        // A character that ends the listed payer's name matches nothing, while the character that
        // starts it brings the row back; settle(300) gives each search request time to answer
        // before the screen is read.
        search.setText("五");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle(300);
        assertFalse(AppRun.texts(agency.getWindow().getDecorView()).contains("王五"));

        search.setText("王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle(300);
        assertTrue(AppRun.texts(agency.getWindow().getDecorView()).contains("王五"));
    }

    private static MyAgencyInfoActivity open() throws Exception {
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        AppRun.click(main.findViewById(R.id.main_third_tab));
        AppRun.click(main.findViewById(R.id.my_agent_container));
        MyAgencyInfoActivity agency = AppRun.waitFor(main, MyAgencyInfoActivity.class, 3000);
        assertTrue(AppRun.until(() -> Screens.find(agency.getWindow().getDecorView(), "王秀英") != null, 5000));
        return agency;
    }
}
