/*
 * Covers the system message screen opened from the bell, the online-business notice tab and the
 * unread count. Tests seed a signed-in user and server data, open the screens, and check both what
 * is shown and what the app reported back, such as read marks. messageTab hosts the notice tab on
 * its own, and pullUp plays the user's drag that loads the next page. A server failure is made by
 * swapping a list in the server state for the marker "down", and undone by setting the saved list
 * back.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SystemMessageActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SystemMessageDetailActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.calvatix.socialsecurity.xiajin.app.view.fragment.main.MessageFragment;
import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: system messages from the home screen's bell. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    @Test
    public void readingAMessageClearsItsUnreadCount() throws Exception {
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        // One unread notice is seeded for this user, so the count is 1 once the app has fetched
        // it.
        assertTrue(AppRun.until(() -> CommonSingleton.INSTANCE.getNewsCounts() == 1, 5000));

        AppRun.click(main.findViewById(R.id.main_menu_message));
        SystemMessageActivity messages = AppRun.waitFor(main, SystemMessageActivity.class, 3000);
        assertTrue(AppRun.until(() -> AppRun.texts(messages.getWindow().getDecorView()).contains("养老保险待遇认证提醒"), 5000));
        // the notice board's tab beside it
        assertTrue(AppRun.texts(messages.getWindow().getDecorView()).contains("关于2025年度城乡居民养老保险缴费的通知"));

        RecyclerView list = messages.findViewById(R.id.order_message_list);
        // The click goes to the row's card_view, which opens the detail.
        AppRun.click(list.getChildAt(0).findViewById(R.id.card_view));
        SystemMessageDetailActivity detail = AppRun.waitFor(messages, SystemMessageDetailActivity.class, 3000);
        assertTrue(AppRun.texts(detail.getWindow().getDecorView()).contains("您本年度的养老保险待遇资格认证尚未完成"));
        // Opening the detail marks the notice read on the server; the flag is polled because the
        // request runs in the background.
        assertTrue(AppRun.until(() -> AppRun.SERVER.state().withArray("notices").get(0).path("markRead").asBoolean(), 3000));

        // back on the home screen the count is asked for again
        Instrumentation system = new Instrumentation();
        // Pausing and resuming the main screen makes it ask for the count again; the count is now
        // 0, so the new-message marker is hidden.
        system.callActivityOnPause(main);
        system.callActivityOnResume(main);
        assertTrue(AppRun.until(() -> CommonSingleton.INSTANCE.getNewsCounts() == 0, 5000));
        assertEquals(View.GONE, main.findViewById(R.id.new_msg_view).getVisibility());
    }

    @Test
    public void onlineBusinessNoticesAreListedReadAndSearched() throws Exception {
        AppRun.signedIn("13800000001");
        AppRun.launchToMain();
        // The tab's requests need the login, so the test waits for it before building the tab.
        assertTrue(AppRun.until(() -> Boolean.TRUE.equals(AppSingleton.getInstance().getLogin()), 5000));
        FragmentActivity screen = messageTab();
        View root = screen.getWindow().getDecorView();
        assertTrue(AppRun.until(() -> AppRun.texts(root).contains("您申请的灵活就业人员参保登记已审核通过。"), 5000));

        RecyclerView list = screen.findViewById(R.id.message_tab_list);
        AppRun.click(list.getChildAt(0));
        // Tapping a row opens a dialog with the notice's title and marks the notice read on the
        // server, where isRead becomes "1".
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("业务办理通知"));
        assertTrue(AppRun.until(() -> "1".equals(AppRun.SERVER.state().withArray("bizNotifies").get(0).path("isRead").asText()), 3000));
        AppRun.dialog().dismiss();

        ((EditText) screen.findViewById(R.id.message_search_input)).setText("户口簿");
        AppRun.click(screen.findViewById(R.id.message_action_search));
        // The keyword search replaces the list, so the earlier notice is gone and only matching
        // ones remain.
        assertTrue(AppRun.until(() -> !AppRun.texts(list).contains("业务办理通知"), 3000));
        assertTrue(AppRun.texts(list).contains("材料补正通知"));
    }

    /** Nothing in the app hosts the online-business notice tab: a plain screen does. */
    private static FragmentActivity messageTab() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        // The app theme is set before setup creates the screen, so the fragment's views are
        // inflated under it.
        host.get().setTheme(R.style.AppTheme);
        FragmentActivity screen = host.setup().get();
        // commitNow adds the fragment at once, so its views can be found as soon as this returns.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        return screen;
    }

    /** The user scrolls the list to its end and pulls up once more. */
    private static void pullUp(RecyclerView list) throws InterruptedException {
        // Scrolling far past any list length puts the list at its end, where one more drag asks
        // for the next page.
        list.scrollBy(0, 100000);
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // The events go to the list's parent, which handles the pull; they share down time t and
        // move from y 400 to y 100, an upward drag of 300 pixels.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
        AppRun.settle(100);
    }

    @Test
    public void theNoticeBoardKeepsItsListAndLoadsTheNextPageAfterOneFailed() throws Exception {
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        ArrayNode board = AppRun.SERVER.state().withArray("noticeMessages");
        // Nine notices, ids 3 to 11, join the ones already seeded; the first page holds 10 rows,
        // which leaves one for the next page, for 11 in all.
        for (int i = 3; i <= 11; i++) {
            board.addObject().put("id", String.valueOf(i)).put("title", "第" + i + "号公告").put("message", "公告内容")
                    .put("createTime", "2023-12-01 08:00").put("isJump", 0);
        }
        AppRun.click(main.findViewById(R.id.main_menu_message));
        SystemMessageActivity messages = AppRun.waitFor(main, SystemMessageActivity.class, 3000);
        RecyclerView list = messages.findViewById(R.id.message_list);
        assertTrue(AppRun.until(() -> list.getAdapter().getItemCount() == 10, 5000));

        // the next page fails once: the first page stays on screen
        AppRun.SERVER.state().put("noticeMessages", "down");
        // Clears earlier toasts so the wait below sees only the toast of the failed page.
        ShadowToast.reset();
        pullUp(list);
        assertTrue(AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertTrue(list.isShown());
        assertEquals(10, list.getAdapter().getItemCount());

        // pulling up again loads it
        AppRun.SERVER.state().set("noticeMessages", board);
        pullUp(list);
        // Once the list is restored, the same pull loads the last notice.
        assertTrue(AppRun.until(() -> list.getAdapter().getItemCount() == 11, 5000));
    }

    @Test
    public void aSearchShowsItsResultsAfterTheListFailedToLoad() throws Exception {
        AppRun.signedIn("13800000001");
        AppRun.launchToMain();
        assertTrue(AppRun.until(() -> Boolean.TRUE.equals(AppSingleton.getInstance().getLogin()), 5000));
        ArrayNode notifies = AppRun.SERVER.state().withArray("bizNotifies");
        AppRun.SERVER.state().put("bizNotifies", "down");
        FragmentActivity screen = messageTab();
        View root = screen.getWindow().getDecorView();
        // The first load fails, so the tab shows its retry text instead of a list.
        assertTrue(AppRun.until(() -> AppRun.texts(root).contains("加载失败，点击重试"), 5000));

        AppRun.SERVER.state().set("bizNotifies", notifies);
        ((EditText) screen.findViewById(R.id.message_search_input)).setText("户口簿");
        AppRun.click(screen.findViewById(R.id.message_action_search));
        RecyclerView list = screen.findViewById(R.id.message_tab_list);
        assertTrue(AppRun.until(() -> AppRun.texts(list).contains("材料补正通知"), 3000));
    }

    @Test
    public void theBellAsksToLogInFirst() throws Exception {
        MainActivity main = AppRun.launchToMain();

        AppRun.click(main.findViewById(R.id.main_menu_message));

        // While signed out, the bell only shows a toast, and the next activity started is the
        // login screen.
        assertEquals("请登录后操作", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
