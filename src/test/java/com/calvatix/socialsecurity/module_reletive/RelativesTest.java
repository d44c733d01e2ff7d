/*
 * Walks the relatives' screens as a signed-in user, opening them through their ARouter paths and
 * checking the "relatives" and "frequentContacts" arrays in AppRun's server state. The helpers at
 * the end model the user's moves. open builds a route carrying the token, current user, selected
 * location and device token. arrived picks up the screen that route started. fill and pick drive
 * the add form and its child pickers, and returnTo hands a finished child's result back to the
 * screen that asked for it. The face recognizer is not driven; tests navigate straight to the
 * result route with a status. laidOut forces a fixed 1080×1920 layout so RecyclerView rows exist
 * before their views or texts are read.
 */
package com.calvatix.socialsecurity.module_reletive;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.dolphin.module_route.view.SelectLocationActivity;
import com.calvatix.socialsecurity.module_reletive.flow.addrelative.AddRelaActivity;
import com.calvatix.socialsecurity.module_reletive.flow.addrelative.SelectInsuranceTypeActivity;
import com.calvatix.socialsecurity.module_reletive.flow.contact.UsualContactActivity;
import com.calvatix.socialsecurity.module_reletive.flow.mainrelative.RelaSocialCardActivity;
import com.calvatix.socialsecurity.module_reletive.view.activity.ConfirmAddActivity;
import com.calvatix.socialsecurity.module_reletive.view.activity.RecognizeResultActivity;
import com.calvatix.socialsecurity.modulequery.flow.QueryMainActivity;
import com.calvatix.socialsecurity.xiajin.app.AppRun;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 38: relatives' social cards, reached by the island's declared routes. */
@RunWith(RobolectricTestRunner.class)
public class RelativesTest {

    /**
     * Timeout in milliseconds shared by every wait in this class.
     */
    private static final long WAIT = 10000;
    /**
     * The valid ID number used for the added relative; lists() also searches for it as row text to
     * find the new entry.
     */
    private static final String LI_SI_ID = "371428199001010010";

    private Activity main;
    /**
     * The session token returned by signing in; open() and one test pass it on as the
     * Authorization extra.
     */
    private String token;

    @Before
    public void signedInAtMain() throws Exception {
        // Sign in before launching, so the main screen starts with a session; then wait for the
        // singleton's user info, which open() reads when building routes.
        AppRun.freshInstall();
        token = AppRun.signedIn("13800000001");
        main = AppRun.launchToMain();
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getCurrentUserInfo() != null, WAIT));
    }

    @Test
    public void addingARelativeListsThemAndDeletingRemovesThem() throws Exception {
        // With no relatives stored yet, the cards screen shows its no-relatives page, whose add
        // button opens the form.
        RelaSocialCardActivity cards = open("/rela/view/relaSocialCard", RelaSocialCardActivity.class);
        assertTrue(AppRun.until(() -> cards.findViewById(R.id.no_rela_card_add) != null, WAIT));
        AppRun.click(cards.findViewById(R.id.no_rela_card_add));
        AddRelaActivity add = AppRun.waitFor(cards, AddRelaActivity.class, WAIT);

        fill(add, "李四", LI_SI_ID);
        AppRun.click(add.findViewById(R.id.add_insurance_location));
        SelectLocationActivity place = AppRun.waitFor(add, SelectLocationActivity.class, WAIT);
        // Each pick waits for its column to list the name before clicking it, since every column
        // loads after the previous choice.
        pick(place, R.id.first_selector, "山东省");
        pick(place, R.id.second_selector, "德州市");
        pick(place, R.id.third_selector, "武城县");
        // The location screen has finished; its result must be handed to the form before the form
        // can show the chosen place.
        returnTo(add, place);
        // The form shows the three chosen names joined without separators.
        assertEquals("山东省德州市武城县", text(add, R.id.add_insurance_location));
        AppRun.click(add.findViewById(R.id.confirm_add_rela));
        // Reaching the confirm screen means the server accepted the relative.
        AppRun.waitFor(add, ConfirmAddActivity.class, WAIT);

        // A newly opened cards screen loads the list from the server, so the new relative appears
        // only if it was stored.
        RelaSocialCardActivity list = open("/rela/view/relaSocialCard", RelaSocialCardActivity.class);
        assertTrue(AppRun.until(() -> lists(list, LI_SI_ID), WAIT));
        assertTrue(lists(list, "武城县"));

        AppRun.settle(1000); // both lists' answers land (each shows the relatives' page again and resumes it)
        RecyclerView rows = list.findViewById(R.id.relative_member_list);
        // A long press on the first row asks for deletion; the positive button confirms it, and
        // the server array must end up empty.
        row(rows, 0).performLongClick();
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));
        assertTrue(AppRun.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertEquals(0, AppRun.SERVER.state().withArray("relatives").size());
        // opened again, the screen shows its no-relatives page
        RelaSocialCardActivity again = open("/rela/view/relaSocialCard", RelaSocialCardActivity.class);
        // With nothing left, the screen shows the no-relatives page again.
        assertTrue(AppRun.until(() -> again.findViewById(R.id.no_rela_card_add) != null, WAIT));
    }

    @Test
    public void theFormRefusesAnEmptyNameAWrongIdAndMissingChoices() throws Exception {
        AddRelaActivity add = openAdd();

        // Each tap is refused with a toast before anything reaches the server, and each refusal
        // checks one more field than the last: empty name and ID, then ID validity, then the
        // remaining choices.
        AppRun.click(add.findViewById(R.id.confirm_add_rela));
        assertEquals("亲属姓名或身份证号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_relative_name)).setText("李四");
        ((EditText) add.findViewById(R.id.add_relative_id_card)).setText("371428199001010011");
        AppRun.click(add.findViewById(R.id.confirm_add_rela));
        assertEquals("身份证号码不合法", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_relative_id_card)).setText(LI_SI_ID);
        AppRun.click(add.findViewById(R.id.confirm_add_rela));
        // The name and ID now pass, but no insurance type, place or relation has been chosen.
        assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
        // Gives any late request time to land before confirming that nothing was stored.
        AppRun.settle(500);
        assertEquals(0, AppRun.SERVER.state().withArray("relatives").size());
    }

    @Test
    public void aPersonTheServiceDoesNotKnowIsRefusedWithItsMessage() throws Exception {
        AddRelaActivity add = openAdd();
        // The server has no insurance record for this ID number, so it refuses and the app shows
        // its message as a toast.
        fill(add, "王五", "371428197003030016");
        AppRun.click(add.findViewById(R.id.confirm_add_rela));

        assertTrue(AppRun.until(() -> "未查询到该亲属的参保信息".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // The form stays open so the user can correct the entry.
        assertFalse(add.isFinishing());
        assertEquals(0, AppRun.SERVER.state().withArray("relatives").size());
    }

    @Test
    public void recognitionBindsTheRelativeAndUnbindingReleasesThem() throws Exception {
        RecognizeResultActivity result = bindLiSi();
        JsonNode stored = AppRun.SERVER.state().withArray("relatives").get(0);
        // After a successful recognition the stored relative has bindStatus "1".
        assertEquals("1", stored.path("bindStatus").asText());

        AppRun.click(result.findViewById(R.id.success_return_relative_list));
        RelaSocialCardActivity list = arrived(RelaSocialCardActivity.class);
        assertTrue(AppRun.until(() -> lists(list, LI_SI_ID), WAIT));
        // Tapping the row's bind status asks to unbind; the dialog's positive button confirms.
        AppRun.click(row(list.findViewById(R.id.relative_member_list), 0).findViewById(R.id.bind_status));
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));
        assertTrue(AppRun.until(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        // The node read before unbinding is checked again, so this assertion relies on the server
        // changing that stored object in place, to "2".
        assertEquals("2", stored.path("bindStatus").asText());
    }

    @Test
    public void aFailedRecognitionReturnsToTheCardsWithTheCentreServerTheyWereOpenedWith() throws Exception {
        String centre = AppRun.SERVER.baseUrl() + "/foundation/v1.1/mobile/";
        // The cards screen is opened with an explicit centerUrl, which the failed result screen
        // must pass back when returning.
        ARouter.getInstance().build("/rela/view/relaSocialCard").withString("centerUrl", centre)
                .withString("Authorization", token)
                .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                .navigation();
        arrived(RelaSocialCardActivity.class);
        // recognizeStatus 1 opens the result screen as a failure; bindLiSi uses 0 for success.
        ARouter.getInstance().build("/rela/view/recognizeResult").withLong("userId", 2L).withInt("recognizeStatus", 1).navigation();
        RecognizeResultActivity result = arrived(RecognizeResultActivity.class);

        AppRun.click(result.findViewById(R.id.return_main));
        // return_main starts the cards screen again; the intent it started is checked for the same
        // centerUrl.
        assertEquals(centre, AppRun.startedIntent(RelaSocialCardActivity.class, WAIT).getStringExtra("centerUrl"));
    }

    @Test
    public void theQueryOpenedAfterBindingIsTheRelatives() throws Exception {
        AppRun.click(bindLiSi().findViewById(R.id.success_return_query));
        QueryMainActivity query = arrived(QueryMainActivity.class);
        // The query screen names the relative, not the signed-in user, as the person being
        // queried.
        assertEquals("当前查询人：李四", text(query, R.id.current_query_man_name));
        // Only the minutes are checked, so the seconds that pass while the test runs do not
        // matter.
        assertTrue(text(query, R.id.remain_time_tv).startsWith("剩余时间：29:"));
    }

    @Test
    public void theRemainingTimeIsTheSameInAZoneHalfAnHourOffTheHour() throws Exception {
        // Kolkata is offset by a half hour from UTC. The remaining time must still read 29 minutes
        // there, so the countdown's arithmetic cannot be affected by the zone. The previous
        // default is restored in finally so later tests keep their zone even if an assertion
        // fails.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            AppRun.click(bindLiSi().findViewById(R.id.success_return_query));
            QueryMainActivity query = arrived(QueryMainActivity.class);
            assertTrue(text(query, R.id.remain_time_tv).startsWith("剩余时间：29:"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void whoAddedMeListsTheOwnerAndEndingItRemovesThem() throws Exception {
        // Seeds a link where user 2 added the signed-in user 1, so this link appears on the second
        // tab rather than the user's own list.
        ObjectNode rel = AppRun.SERVER.state().withArray("relatives").addObject();
        rel.put("id", 1).put("ownerId", 2).put("bindUserId", 1).put("userName", "张三").put("idNumber", "371428196005050016").put("bindStatus", "1");

        RelaSocialCardActivity list = open("/rela/view/relaSocialCard", RelaSocialCardActivity.class);
        assertTrue(AppRun.until(() -> list.findViewById(R.id.relative_member_type_tab) != null, WAIT));
        AppRun.settle(1000); // both lists' answers land (each shows the relatives' page again and resumes it)
        android.support.design.widget.TabLayout tabs = list.findViewById(R.id.relative_member_type_tab);
        tabs.getTabAt(1).select();
        // The row must show the owner's name rather than the stored userName of the added person.
        assertTrue(AppRun.until(() -> lists(list, "李四"), WAIT));

        // Deleting from this tab ends the link, leaving the server array empty.
        row(list.findViewById(R.id.relative_member_list), 0).performLongClick();
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));
        assertTrue(AppRun.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertEquals(0, AppRun.SERVER.state().withArray("relatives").size());
    }

    @Test
    public void aFrequentContactSwipedOpenAndDeletedLeavesTheList() throws Exception {
        UsualContactActivity contacts = open("/rela/view/contact", UsualContactActivity.class);
        RecyclerView list = contacts.findViewById(R.id.usual_contact_list);
        // Both seeded contacts must be listed before the swipe; the first check lays the list out
        // so its rows exist.
        assertTrue(AppRun.until(() -> AppRun.texts(laidOut(list)).contains("王五") && AppRun.texts(list).contains("赵六"), WAIT));

        View first = row(list, 0);
        // The swipe runs through the vertical middle of the first row.
        float y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 600, then moves at 550, 500 … 300 (six events, timed t+50 to t+300), then up
        // at 300 at t+400: a 300 px drag to the left.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
        for (int x = 550; x >= 300; x -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 300, y, 0));
        AppRun.settle(400);
        // The row is fully open when it has scrolled exactly the width of its delete button.
        assertEquals(first.findViewById(R.id.tv_delete).getWidth(), first.getScrollX());
        AppRun.click(first.findViewById(R.id.tv_delete));
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));
        // After confirming, the deleted contact disappears from the list and the other contact
        // becomes the first stored entry.
        assertTrue(AppRun.until(() -> !AppRun.texts(laidOut(list)).contains("王五"), WAIT));
        assertEquals("赵六", AppRun.SERVER.state().withArray("frequentContacts").get(0).path("userName").asText());
    }

    // --- how a user moves through the island

    /** Opens a declared route with what the island's own links carry: the session, the user, the place. */
    private <T extends Activity> T open(String path, Class<T> type) throws Exception {
        // Carries the same extras the app's own links pass, so the opened screen has a session, a
        // user and a place.
        ARouter.getInstance().build(path)
                .withString("Authorization", token)
                .withSerializable("currentUser", AppSingleton.getInstance().getCurrentUserInfo())
                .withSerializable("select_location", AppSingleton.getInstance().getSelectedLocation())
                .withString("deviceToken", AppSingleton.getInstance().getDeviceToken())
                .navigation();
        return arrived(type);
    }

    /** The screen of that type a route opened without an activity of its own (from the application); others started meanwhile (the recognizer's) are passed over. */
    private static <T extends Activity> T arrived(Class<T> type) throws Exception {
        // Waits up to WAIT for an activity of that type; activities of other types started in the
        // meantime do not satisfy it.
        return AppRun.opened(type, WAIT);
    }

    /**
     * The add form is reached the way a user reaches it: the cards screen's add button on an empty
     * account.
     */
    private AddRelaActivity openAdd() throws Exception {
        RelaSocialCardActivity cards = open("/rela/view/relaSocialCard", RelaSocialCardActivity.class);
        assertTrue(AppRun.until(() -> cards.findViewById(R.id.no_rela_card_add) != null, WAIT));
        AppRun.click(cards.findViewById(R.id.no_rela_card_add));
        return AppRun.waitFor(cards, AddRelaActivity.class, WAIT);
    }

    /** Adds 李四, confirms and passes the recognition: the result screen once the bind has answered. */
    private RecognizeResultActivity bindLiSi() throws Exception {
        AddRelaActivity add = openAdd();
        fill(add, "李四", LI_SI_ID);
        // Confirming with a known ID leads to the confirm screen, whose button hands off to
        // recognition.
        AppRun.click(add.findViewById(R.id.confirm_add_rela));
        ConfirmAddActivity confirm = AppRun.waitFor(add, ConfirmAddActivity.class, WAIT);
        AppRun.click(confirm.findViewById(R.id.goto_recognize));
        // the recognizer, once the face matched, opens the result the island declares
        ARouter.getInstance().build("/rela/view/recognizeResult").withLong("userId", 2L).withInt("recognizeStatus", 0).navigation();
        RecognizeResultActivity result = arrived(RecognizeResultActivity.class);
        // The result screen shows the success text only after the bind request has answered, so
        // callers can rely on the server state.
        assertTrue(AppRun.until(() -> "绑定成功！".equals(text(result, R.id.tv_status)), WAIT));
        return result;
    }

    /** Name, ID number, one insurance type and the relation. */
    private void fill(AddRelaActivity add, String name, String idNumber) throws Exception {
        ((EditText) add.findViewById(R.id.add_relative_name)).setText(name);
        ((EditText) add.findViewById(R.id.add_relative_id_card)).setText(idNumber);
        // The insurance type picker is a separate screen; the first entry of its endowment list is
        // checked and confirmed, then its result is handed back.
        AppRun.click(add.findViewById(R.id.add_insurance_type));
        SelectInsuranceTypeActivity types = AppRun.waitFor(add, SelectInsuranceTypeActivity.class, WAIT);
        AppRun.click(row(types.findViewById(R.id.relative_endowment_insurance_list), 0).findViewById(R.id.checkable_relative_insurance_type));
        AppRun.click(types.findViewById(R.id.relative_action_confirm_insurance_type));
        returnTo(add, types);
        // The relation is chosen from an alert dialog list; clicking item 0 takes the first
        // relation, and the short settle lets the choice reach the form.
        AppRun.click(add.findViewById(R.id.add_relative));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppRun.settle(100);
    }

    private void pick(Activity screen, int column, String name) throws Exception {
        RecyclerView list = screen.findViewById(column);
        // Waits until the column offers the name, since each column loads after the previous
        // choice.
        assertTrue(AppRun.until(() -> AppRun.texts(laidOut(list)).contains(name), WAIT));
        // Walks every adapter position; row() can read each one because laidOut gives the list
        // room for all its rows.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = row(list, i);
            // Texts are trimmed before comparing, so surrounding whitespace in the row does not
            // stop a match.
            if (AppRun.texts(item).trim().equals(name)) {
                AppRun.click(item);
                return;
            }
        }
        // Reaching here means no row matched, which fails the test with the missing name.
        throw new AssertionError(name + " not offered");
    }

    /** The finished screen's result, delivered to the one that asked for it. */
    private static void returnTo(Activity caller, Activity finished) throws Exception {
        // A result can only be delivered from a screen that has finished.
        assertTrue(finished.isFinishing());
        // Hands the finished screen's code and data to the caller as its result, so the caller's
        // handler runs as it would on a device.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppRun.settle(100);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; laying the
        // list out first gives each row a holder as long as the rows fit in 1920 px.
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether the relatives' list on that screen shows the text. */
    private static boolean lists(Activity screen, String text) {
        RecyclerView rows = screen.findViewById(R.id.relative_member_list);
        // When the screen shows its no-relatives page there is no list, so the answer is false
        // rather than an exception.
        return rows != null && AppRun.texts(laidOut(rows)).contains(text);
    }

    /** The list laid out tall enough to hold every row. */
    private static RecyclerView laidOut(RecyclerView list) {
        // Exact 1080×1920 specs give the list a fixed size whatever the test's screen is, so every
        // row is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
