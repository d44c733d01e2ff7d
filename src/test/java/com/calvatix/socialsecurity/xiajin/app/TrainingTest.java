/*
 * Robolectric tests of the training flow. It runs from the home list's 职业培训 item to the course
 * list, then into a course's detail, which shows a not-signed-up or a signed-up fragment. From
 * there the user can play catalogue videos whose study time the server records, take chapter tests
 * and report a course. The app hands sign-up, tests, my-training and reports to JsBridgeWebViewAct
 * pages. The tests play those pages' part themselves: page posts to the server's training API with
 * the stored token, and fromPage calls the app's bridge handlers. read looks study progress up
 * directly in the server's training reads.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_video.widget.AliyunVodPlayerView;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.modules.employment.ui.AliyunPlayerActivity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.ui.AlreadySignUpFragment;
import com.calvatix.socialsecurity.xiajin.app.modules.training.ui.CourseListActivity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.ui.MajorDetailActivity;
import com.calvatix.socialsecurity.xiajin.app.modules.training.ui.NotSignUpFragment;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.JsBridgeWebViewAct;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: training courses — the course list, signing up, studying a catalogue video, chapter tests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TrainingTest {

    /**
     * Authorization value for page, set by courses or by the test that signs in itself; page must
     * not run before one of these in the same test.
     */
    private String token;

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    /** Signed in, from the home tab's 职业培训 to the course list, showing every course. */
    private CourseListActivity courses(String phone) throws Exception {
        // Keeps the token that signedIn returns so that page can send it as the Authorization
        // header.
        token = AppRun.signedIn(phone);
        MainActivity main = AppRun.launchToMain();
        View home = main.findViewById(R.id.main_rv);
        // Waits for the user info and not only the sign-in flag, because the training entry checks
        // the profile, as the idNumber test shows.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getCurrentUserInfo() != null && MainTabs.text(home, "职业培训") != null, 5000));
        MainTabs.tapItem(home, "职业培训");
        CourseListActivity list = AppRun.waitFor(main, CourseListActivity.class, 3000);
        // 育婴员 is one course of the list, and its appearance marks the list as loaded.
        assertTrue(AppRun.until(() -> MainTabs.text(MainTabs.root(list), "育婴员") != null, 5000));
        return list;
    }

    /** Taps a course of the list and opens its detail. */
    private static MajorDetailActivity course(CourseListActivity list, String name) throws Exception {
        MainTabs.tapItem(MainTabs.root(list), name);
        MajorDetailActivity detail = AppRun.waitFor(list, MajorDetailActivity.class, 3000);
        // This wait's result is not asserted: a detail showing the name or a signed-up fragment
        // counts as loaded, and otherwise the method still returns after 5 s.
        AppRun.until(() -> MainTabs.text(MainTabs.root(detail), name) != null
                || fragment(detail, AlreadySignUpFragment.class) != null, 5000);
        return detail;
    }

    /**
     * Returns the first fragment of the type that is added and not hidden, or null, so a removed
     * or hidden fragment is not reported as current. The activity must be a MajorDetailActivity,
     * or the cast throws.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((MajorDetailActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** What the training web page does on the server with the user's token: a POST of its JSON. */
    private JsonNode page(String path, JSONObject body) throws Exception {
        // Builds the URL from the server's base URL and the mobile training path and sends token
        // as Authorization. The whole body is written before getInputStream sends the request and
        // parses the JSON reply; an error status throws from getInputStream instead of returning
        // JSON.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.SERVER.baseUrl() + "/training/v1.0/mobile/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new com.fasterxml.jackson.databind.ObjectMapper().readTree(c.getInputStream());
    }

    /** The web page calls one of the app's bridge handlers. */
    private static void fromPage(Activity web, String handler, String data) throws Exception {
        // Finds the first BridgeWebView under the decor view and hands it a JSON message naming
        // the handler and its data, as the page would. The settle then lets the handler's work
        // run.
        BridgeWebView view = find(web.getWindow().getDecorView(), BridgeWebView.class);
        view.handleMessage(new JSONObject().put("handlerName", handler).put("data", data).toString());
        AppRun.settle(100);
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the server's read record for user id 1 and the given resource, or null when none
     * exists yet.
     */
    private static JsonNode read(String resourceId) {
        for (JsonNode r : AppRun.SERVER.state().path("training").path("reads")) {
            if (r.path("userId").asLong() == 1 && r.path("resourceId").asText().equals(resourceId)) {
                return r;
            }
        }
        return null;
    }

    /** In a signed-up course's catalogue, taps a video; the player starts. */
    private static AliyunVodPlayerView play(MajorDetailActivity detail, String item) throws Exception {
        // The signed-up fragment is required, so calling play on a course the user has not joined
        // fails here.
        AlreadySignUpFragment signedUp = fragment(detail, AlreadySignUpFragment.class);
        assertNotNull(signedUp);
        View catalog = signedUp.getView().findViewById(R.id.course_detail_vp);
        // the course's read history, once it is in, no longer moves the player to the video it names
        assertTrue(AppRun.until(() -> MainTabs.text(catalog, item) != null
                && ReflectionHelpers.getField(signedUp, "mVideoUrl") != null, 5000));
        // Tapping the item starts that video in the fragment's own video_view. That view is
        // returned so tests can use its play controls.
        MainTabs.tapItem(catalog, item);
        return signedUp.getView().findViewById(R.id.video_view);
    }

    @Test
    public void signingUpForACourseMovesItFromTheSignUpViewToTheSignedUpView() throws Exception {
        CourseListActivity list = courses("13800000001");
        String shown = AppRun.texts(MainTabs.root(list));
        // The list shows every course from the server's categories, plus the audit notice for the
        // course already approved.
        assertTrue(shown, shown.contains("低压电工作业") && shown.contains("家政服务员") && shown.contains("电工"));
        assertTrue(shown, shown.contains("您报名的低压电工作业审核通过~"));

        // The user has not signed up for 家政服务员, so the detail shows NotSignUpFragment and 立即报名.
        MajorDetailActivity detail = course(list, "家政服务员");
        assertNotNull(fragment(detail, NotSignUpFragment.class));
        TextView signUp = detail.findViewById(R.id.study_tv);
        assertEquals("立即报名", signUp.getText().toString());
        AppRun.click(signUp);
        JsBridgeWebViewAct web = AppRun.waitFor(detail, JsBridgeWebViewAct.class, 3000);
        // The sign-up page URL carries the course id and the native platform flag.
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/#/pages/cart/organization?isAppOpen=true&platform=native&id=102"));

        // the sign-up page enrols the user and hands back to the app
        assertEquals(0, page("api/courseEnroll", new JSONObject().put("courseId", "102")).path("resultCode").asInt());
        // After the page enrols the user, backToNative with data 2 closes the web page. The detail
        // then switches to AlreadySignUpFragment and lists the course's catalogue.
        fromPage(web, "backToNative", "2");

        assertTrue(web.isFinishing());
        assertTrue(AppRun.until(() -> fragment(detail, AlreadySignUpFragment.class) != null, 5000));
        assertNull(fragment(detail, NotSignUpFragment.class));
        View signedUp = fragment(detail, AlreadySignUpFragment.class).getView();
        assertTrue(AppRun.until(() -> MainTabs.text(signedUp, "1.居室保洁") != null, 5000));
    }

    @Test
    public void aFailedCourseListLoadOffersARetryThatShowsTheCourses() throws Exception {
        // the course categories cannot be read for now: the stand-in answers with a server error
        ObjectNode training = AppRun.SERVER.state().with("training");
        // Keeps the categories node so it can be restored. A plain string put in its place makes
        // the categories request fail.
        JsonNode categories = training.remove("categories");
        training.put("categories", "unavailable");
        token = AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        View home = main.findViewById(R.id.main_rv);
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getCurrentUserInfo() != null && MainTabs.text(home, "职业培训") != null, 5000));
        MainTabs.tapItem(home, "职业培训");
        CourseListActivity list = AppRun.waitFor(main, CourseListActivity.class, 3000);
        assertTrue(AppRun.until(() -> MainTabs.text(MainTabs.root(list), "加载失败，点击重试") != null, 5000));

        // Restoring the categories before tapping retry lets the same list load the courses.
        training.set("categories", categories);
        AppRun.click(MainTabs.text(MainTabs.root(list), "加载失败，点击重试"));
        assertTrue(AppRun.until(() -> MainTabs.text(MainTabs.root(list), "育婴员") != null, 5000));
    }

    @Test
    public void playingACatalogueVideoReportsTheStudyTimeTheServerKeeps() throws Exception {
        MajorDetailActivity detail = course(courses("13800000001"), "低压电工作业");
        // No read record exists for this video before it is played.
        assertNull(read("r1012"));

        // a VOD video: its play credential comes from the VOD server, then it plays
        play(detail, "2.触电急救");
        // Both values are in milliseconds of playback: 1000 at the first report, then 6000 after a
        // further 5.2 s, with progress equal to time.
        assertTrue(AppRun.until(() -> read("r1012") != null, 5000));
        assertEquals(1000, read("r1012").path("readTime").asLong());
        AppRun.settle(5200);
        assertEquals(6000, read("r1012").path("readTime").asLong());
        assertEquals(6000, read("r1012").path("readPrecess").asLong());
    }

    @Test
    public void aChapterTestAnsweredWrongStopsTheVideoForTheTestAgain() throws Exception {
        MajorDetailActivity detail = course(courses("13800000001"), "低压电工作业");
        AliyunVodPlayerView player = play(detail, "1.安全用电常识");

        // at 10 s the chapter's test is due: the video stops for it
        assertTrue(AppRun.until(() -> AppRun.dialog() != null, 15000));
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("节点小测验"));
        // The progress reached when the test dialog appears is kept to compare with the next
        // report.
        long stoppedAt = read("r1011").path("readPrecess").asLong();
        assertTrue(stoppedAt >= 10000);
        AppRun.click(MainTabs.text(AppRun.dialog().getWindow().getDecorView(), "开始测验"));
        JsBridgeWebViewAct web = AppRun.waitFor(detail, JsBridgeWebViewAct.class, 3000);
        // The test page URL names the resource and the course, and lists the same resource as the
        // exam to take.
        assertTrue(web.getIntent().getStringExtra("url"), web.getIntent().getStringExtra("url")
                .contains("/#/pages/common/test-question/index?isAppOpen=true&resourceId=r1011&courseId=101&examResourceIds=r1011"));

        // one of two answers is wrong
        JsonNode result = page("api/examQuestion/answer", new JSONObject().put("courseId", "101").put("resourceId", "r1011")
                .put("answers", new JSONObject().put("q1", "A").put("q2", "A"))).path("data");
        // One right answer out of two does not pass.
        assertEquals(1, result.path("right").asInt());
        assertFalse(result.path("passed").asBoolean());
        // backToNative with data 0 returns to the video with no dialog left open.
        fromPage(web, "backToNative", "0");

        // back at the video the user plays on; the next report finds the test not passed
        assertNull(AppRun.dialog());
        // Playing on leads to another report, which finds the test still not passed and stops the
        // video with the same dialog. Progress has moved past stoppedAt, and the player offers 播放
        // again.
        AppRun.click(MainTabs.text(player, "播放"));
        assertTrue(AppRun.until(() -> AppRun.dialog() != null, 15000));
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("节点小测验"));
        assertTrue(read("r1011").path("readPrecess").asLong() > stoppedAt);
        assertNotNull(MainTabs.text(player, "播放"));
    }

    @Test
    public void aCourseThatNeedsAnAuditWaitsForItAfterSigningUp() throws Exception {
        // 育婴员 needs an audit before the user can study.
        MajorDetailActivity detail = course(courses("13800000001"), "育婴员");
        AppRun.click(detail.findViewById(R.id.study_tv));
        JsBridgeWebViewAct web = AppRun.waitFor(detail, JsBridgeWebViewAct.class, 3000);
        // The first enrolment's reply is not checked; the second shows that the server refuses a
        // duplicate.
        page("api/courseEnroll", new JSONObject().put("courseId", "103"));
        // a second sign-up is refused
        assertEquals("您已报名该课程", page("api/courseEnroll", new JSONObject().put("courseId", "103")).path("message").asText());
        fromPage(web, "backToNative", "2");

        TextView signUp = detail.findViewById(R.id.study_tv);
        // After enrolment the button reads 正在审核中..., the signed-up fragment is absent, and tapping
        // the button starts nothing.
        assertTrue(AppRun.until(() -> "正在审核中...".equals(signUp.getText().toString()), 5000));
        assertNull(fragment(detail, AlreadySignUpFragment.class));
        AppRun.click(signUp);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aChapterTestOpensOnceItsVideoIsStudiedEnough() throws Exception {
        CourseListActivity list = courses("13800000001");
        MajorDetailActivity detail = course(list, "低压电工作业");
        // Before any study, the second chapter's test shows 您还没有学习课时内容 and opens nothing.
        RecyclerView tests = practice(detail);
        AppRun.click(tests.getChildAt(1).findViewById(R.id.practice_tv));
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("您还没有学习课时内容"));
        assertNull(shadowOf(detail).getNextStartedActivity());
        AppRun.dialog().dismiss();

        // the second chapter's test asks for 1% of its 12-minute video: 7.2 s
        play(detail, "3.万用表的使用");
        // Polls until the second chapter's video has at least 7200 ms of progress; the 15 s limit
        // covers those 7.2 s plus start-up.
        assertTrue(AppRun.until(() -> read("r1021") != null && read("r1021").path("readPrecess").asLong() >= 7200, 15000));
        // The detail is finished and opened again, so the chapter tests load afresh with the new
        // progress.
        detail.finish();

        MajorDetailActivity again = course(list, "低压电工作业");
        tests = practice(again);
        AppRun.click(tests.getChildAt(1).findViewById(R.id.practice_tv));
        JsBridgeWebViewAct web = AppRun.waitFor(again, JsBridgeWebViewAct.class, 3000);
        // The second chapter's test now opens its page with the chapter and course ids.
        assertTrue(web.getIntent().getStringExtra("url").contains("/#/pages/common/test-question/index?chapterId=r1021&courseId=101"));
        // the first chapter's test is still locked
        AppRun.click(tests.getChildAt(0).findViewById(R.id.practice_tv));
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("您还没有学习课时内容"));
    }

    /** The signed-up course's 练习 tab: its chapter tests. */
    private static RecyclerView practice(MajorDetailActivity detail) throws Exception {
        // Switches the signed-up fragment to 练习 and waits for the second chapter's heading before
        // returning the list, so its rows exist: index 0 is the first chapter and index 1 the
        // second.
        View signedUp = fragment(detail, AlreadySignUpFragment.class).getView();
        AppRun.click(MainTabs.text(signedUp, "练习"));
        assertTrue(AppRun.until(() -> MainTabs.text(signedUp, "第二章 电工仪表") != null, 5000));
        return signedUp.findViewById(R.id.course_test_rv);
    }

    @Test
    public void anAccountWithoutItsIdNumberIsAskedToCompleteItsProfileFirst() throws Exception {
        ((ObjectNode) AppRun.SERVER.state().withArray("users").get(0)).put("idNumber", "");
        // With the first user's ID number blanked above, tapping 职业培训 shows the incomplete-profile
        // dialog and opens no activity.
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        View home = main.findViewById(R.id.main_rv);
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getCurrentUserInfo() != null && MainTabs.text(home, "职业培训") != null, 5000));
        MainTabs.tapItem(home, "职业培训");
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("您注册的信息不完善"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void myTrainingPageOpensTheVideoBeingStudiedInTheNativePlayer() throws Exception {
        CourseListActivity list = courses("13800000001");
        // Adds a study record for a course video, so that openNativeVideo given only the courseId
        // can find the video to resume.
        AppRun.SERVER.state().with("training").withArray("reads").addObject().put("userId", 1).put("courseId", "101")
                .put("resourceId", "r1012").put("readTime", 60000).put("readPrecess", 60000).put("lastModifyTime", "2026-12-01 10:00:00.000");
        AppRun.click(list.findViewById(R.id.mine_img));
        JsBridgeWebViewAct web = AppRun.waitFor(list, JsBridgeWebViewAct.class, 3000);
        assertTrue(web.getIntent().getStringExtra("url").contains("/#/pages/mine/training/index"));

        // Given a courseId, openNativeVideo plays the recorded video in AliyunPlayerActivity.
        // Given a vodId the server lacks, the player opens but a toast shows the error with its
        // code.
        fromPage(web, "openNativeVideo", new JSONObject().put("courseId", "101").toString());
        AliyunPlayerActivity player = AppRun.waitFor(web, AliyunPlayerActivity.class, 3000);
        AliyunVodPlayerView video = player.findViewById(R.id.video_view);
        // the study record names a VOD video: its play credential is fetched, then it plays
        assertTrue(AppRun.until(() -> MainTabs.text(video, "暂停") != null, 5000));

        // a video the VOD server doesn't have
        fromPage(web, "openNativeVideo", new JSONObject().put("vodId", "vod-9").toString());
        AppRun.waitFor(web, AliyunPlayerActivity.class, 3000);
        assertTrue(AppRun.until(() -> "视频不存在(-63001)".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aCourseIsReportedWithAReasonFromTheServersDictionary() throws Exception {
        MajorDetailActivity detail = course(courses("13800000001"), "低压电工作业");
        // The report sheet lists reasons from the server's dictionary. Picking one closes the
        // sheet and opens the report page with that reason's dicCode and the course id.
        AppRun.click(detail.findViewById(R.id.report_img));
        View sheet = AppRun.dialog().getWindow().getDecorView();
        assertTrue(AppRun.until(() -> MainTabs.text(sheet, "视频无法播放") != null, 3000));
        MainTabs.tapItem(sheet, "视频无法播放");
        JsBridgeWebViewAct web = AppRun.waitFor(detail, JsBridgeWebViewAct.class, 3000);
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/#/pages/common/report?dicCode=2&type=course&isAppOpen=true&platform=native&id=101"));
        assertNull(AppRun.dialog());
    }
}
