/*
 * Runs real-name authentication, qualification authentication for oneself and for agents, and ID
 * card and face collection end to end under Robolectric. The camera is pointed at a test resource
 * picture through the "stubs.camera.picture" property, and each test checks what reaches
 * AppRun.SERVER's authRecords and certification data. Navigation starts at
 * openQualificationAuthentication or startRealNameAuthentication, both going through the home
 * screen. Screens that finish with a result (the agent list and the certificate camera) hand it
 * back through returnResult, because the test delivers the result to the asking screen by hand.
 * Setup also clears the face server and restarts the RxJava schedulers so that nothing carries
 * over from an earlier test.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.RecognizeManListAct;
import com.calvatix.socialsecurity_recognize.activity.RegisterAndRecognizeActivity;
import com.calvatix.socialsecurity_recognize.faceserver.FaceServer;
import com.calvatix.socialsecurity_recognize.flow.collect.CollectTipActivity;
import com.calvatix.socialsecurity_recognize.flow.identify.IdCardCaptureActivity;
import com.calvatix.socialsecurity_recognize.flow.main.RecognizeMainActivity;
import com.example.administrator.customcamera.CameraActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 13, 14 and 15: real-name authentication, qualification authentication for oneself and for others, and the
 * collection of ID card and face, with the camera looking at a picture (the run supplies it) and the face engine
 * stand-in working on the frames.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizeTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
        // a fresh process: no faces registered (a recogniser clears them when it is destroyed), no timers running
        FaceServer.getInstance().unInit();
        // Shutting down before starting replaces the scheduler pools, so delayed work queued by an
        // earlier test does not fire in this one.
        Schedulers.shutdown();
        Schedulers.start();
    }

    @After
    public void putTheCameraDown() {
        // Without this, a later test would see the previous test's picture unless it sets its own.
        System.clearProperty("stubs.camera.picture");
    }

    @Test
    public void aRetiredUserAuthenticatesFromHomeAndThePassIsRecorded() throws Exception {
        Activity retired = openQualificationAuthentication("13800000001");
        assertTrue(onScreen().contains("企业职工基本养老保险待遇资格认证"));
        // The notice is loaded after the screen opens, hence the poll rather than a direct check.
        assertTrue(AppRun.until(() -> onScreen().contains("每年需进行一次待遇资格认证，认证通过后方可继续领取养老金。"), 3000));

        cameraSees("zhangsan.png");
        RegisterAndRecognizeActivity recognizer = startAuthentication(retired);
        // Confirming the tips starts recognition on the frames from the picture. The 30 seconds
        // cover the face engine working in the background.
        AppRun.click(recognizer.findViewById(R.id.action_confirm_tips));

        assertTrue(AppRun.until(() -> onScreen().contains("认证已通过"), 30000));
        JsonNode record = lastRecord();
        assertEquals(1, record.path("userId").asInt());
        assertEquals("retired", record.path("businessType").asText());
        assertEquals(1, record.path("certificationResult").asInt());
        // The test requires only a score above 70 for the matching face.
        assertTrue(record.path("compareScore").asDouble() > 70);
    }

    @Test
    public void anotherPersonsFaceDoesNotPass() throws Exception {
        int seeded = AppRun.SERVER.state().withArray("authRecords").size();
        // Sets maxTimeoutLength to 3, the number the failure notice then names. The 60-second wait
        // allows for the failed rounds.
        AppRun.SERVER.state().with("certification").with("strategy").put("maxTimeoutLength", 3);
        Activity retired = openQualificationAuthentication("13800000001");

        cameraSees("wangxiuying.png");
        RegisterAndRecognizeActivity recognizer = startAuthentication(retired);
        AppRun.click(recognizer.findViewById(R.id.action_confirm_tips));

        assertTrue(AppRun.until(() -> onScreen().contains("如果3次不通过则需使用“申请帮助”。"), 60000));
        // A refused face must leave the record count unchanged.
        assertEquals(seeded, AppRun.SERVER.state().withArray("authRecords").size());
    }

    @Test
    public void someoneWithoutAPensionIsNotOfferedTheAuthentication() throws Exception {
        AppRun.signedIn("13800000002");
        Activity retired = AppRun.waitFor(tapOnHome("待遇认证"), RecognizeMainActivity.class, 5000);

        assertTrue(AppRun.until(() -> onScreen().contains("您暂时无法进行认证，请稍候再试!"), 5000));
        // The action is present in the layout but must not be shown to this user.
        assertTrue(!retired.findViewById(R.id.recognize_retired_action_to_authenticate).isShown());
    }

    @Test
    public void anAgentIsAuthenticatedWithTheBackCamera() throws Exception {
        Activity retired = openQualificationAuthentication("13800000001");
        chooseAgent(retired, "王秀英");
        // Waits for the chosen agent's ID number to appear on the screen.
        assertTrue(AppRun.until(() -> onScreen().contains("身份证：37142819550315002X"), 3000));

        cameraSees("wangxiuying.png");
        RegisterAndRecognizeActivity recognizer = startAuthentication(retired);
        AppRun.click(recognizer.findViewById(R.id.action_confirm_tips));

        assertTrue(AppRun.until(() -> onScreen().contains("认证已通过"), 30000));
        JsonNode record = lastRecord();
        assertEquals(3, record.path("userId").asInt());
        // The record belongs to the agent (userId 3), and the signed-in user 1 is recorded as
        // operator.
        assertEquals(1, record.path("operatorId").asInt());
        assertEquals(1, record.path("certificationResult").asInt());
    }

    @Test
    public void realNameAuthenticationFromTheHomeIsSubmittedForReview() throws Exception {
        ObjectNode lisi = (ObjectNode) AppRun.SERVER.state().withArray("users").get(1);
        // realStatus -1 makes the home screen show the not-authenticated banner that
        // startRealNameAuthentication waits for.
        lisi.put("realStatus", -1);
        AppRun.signedIn("13800000002");
        cameraSees("zhangsan.png");
        RegisterAndRecognizeActivity recognizer = startRealNameAuthentication();

        AppRun.click(recognizer.findViewById(R.id.action_capture));

        assertTrue(AppRun.until(() -> onScreen().contains("已提交，请耐心等待结果。"), 10000));
        JsonNode record = lastRecord();
        assertEquals(2, record.path("userId").asInt());
        assertEquals("universal", record.path("businessType").asText());
        assertEquals("server", record.path("authType").asText());
        assertEquals(0, record.path("certificationResult").asInt());
        // lisi is the live node inside the server state, so this reads the change the server made
        // on submission, from -1 to 0.
        assertEquals(0, lisi.path("realStatus").asInt());
    }

    @Test
    public void aFrameWithoutAFaceIsRefused() throws Exception {
        ((ObjectNode) AppRun.SERVER.state().withArray("users").get(1)).put("realStatus", -1);
        int seeded = AppRun.SERVER.state().withArray("authRecords").size();
        AppRun.signedIn("13800000002");
        cameraSees("door.png");
        RegisterAndRecognizeActivity recognizer = startRealNameAuthentication();

        AppRun.click(recognizer.findViewById(R.id.action_capture));

        // A frame without a face gives only a toast. The count check below shows that nothing was
        // recorded.
        assertTrue(AppRun.until(() -> "未检测到人脸".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(seeded, AppRun.SERVER.state().withArray("authRecords").size());
    }

    @Test
    public void anAgentWithoutAPhotoOnFileHasIdCardAndFaceCollected() throws Exception {
        IdCardCaptureActivity idCard = idCardCaptureOfAnAgentWithoutAPhoto();

        AppRun.click(idCard.findViewById(R.id.action_submit_id_card_photos));
        // Submitting before both sides are photographed is refused at once with a toast.
        assertEquals("请先拍照", ShadowToast.getTextOfLatestToast());
        takePhoto(idCard, R.id.take_front_photo);
        takePhoto(idCard, R.id.take_backend_photo);
        AppRun.click(idCard.findViewById(R.id.action_submit_id_card_photos));
        // On success the app moves to the collect tip screen. The toast checked next is the
        // upload's message.
        CollectTipActivity tip = AppRun.waitFor(idCard, CollectTipActivity.class, 10000);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        AppRun.click(tip.findViewById(R.id.action_collect_tip_start_collect));
        RegisterAndRecognizeActivity recognizer = MainTabs.openedByApp(RegisterAndRecognizeActivity.class, 5000);
        assertTrue(AppRun.until(() -> recognizer.findViewById(R.id.action_capture).isShown(), 5000));
        AppRun.click(recognizer.findViewById(R.id.action_capture));

        assertTrue(AppRun.until(() -> onScreen().contains("已提交，请耐心等待结果。"), 30000));
        JsonNode record = lastRecord();
        assertEquals(4, record.path("userId").asInt());
        assertEquals("collect", record.path("authType").asText());
        assertEquals(0, record.path("certificationResult").asInt());
        // The agent's entry is at index 3 of certification.persons. It must hold the two ID card
        // sides and one collected face image.
        JsonNode person = AppRun.SERVER.state().path("certification").path("persons").get(3);
        assertEquals(2, person.path("idCardImages").size());
        assertEquals(1, person.path("collectedImages").size());
    }

    @Test
    public void idCardPhotosSubmittedAgainAfterARefusalAreSentOnce() throws Exception {
        IdCardCaptureActivity idCard = idCardCaptureOfAnAgentWithoutAPhoto();
        ArrayNode persons = AppRun.SERVER.state().with("certification").withArray("persons");
        // Removes the agent's entry so the server finds no insurance for the first submission. The
        // removed node is kept and put back at the same index afterwards.
        JsonNode person = persons.remove(3);

        takePhoto(idCard, R.id.take_front_photo);
        takePhoto(idCard, R.id.take_backend_photo);
        AppRun.click(idCard.findViewById(R.id.action_submit_id_card_photos));
        assertTrue(AppRun.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("未查询到参保信息"), 10000));
        persons.insert(3, person);
        takePhoto(idCard, R.id.take_front_photo);
        takePhoto(idCard, R.id.take_backend_photo);
        AppRun.click(idCard.findViewById(R.id.action_submit_id_card_photos));

        AppRun.waitFor(idCard, CollectTipActivity.class, 10000);
        // The reinserted node holds exactly two images, so the retry sends the two sides once and
        // the refused attempt added nothing to it.
        assertEquals(2, person.path("idCardImages").size());
    }

    /** 张大山 has no photo on file, so authenticating him as agent asks for his ID card first. */
    private IdCardCaptureActivity idCardCaptureOfAnAgentWithoutAPhoto() throws Exception {
        Activity retired = openQualificationAuthentication("13800000001");
        chooseAgent(retired, "张大山");
        // The picture is set before the tap, so the capture screens opened by the tap see it.
        cameraSees("zhangdashan.png");
        AppRun.click(retired.findViewById(R.id.recognize_retired_action_to_authenticate));
        return MainTabs.openedByApp(IdCardCaptureActivity.class, 5000);
    }

    @Test
    public void aQueuedDetectionShowsItsVerdictOnceTheQueueHasRun() throws Exception {
        // With identifySeconds at 0 the server's verdict is ready when the app asks again, so
        // "认证成功" is shown and the record passes.
        AppRun.SERVER.state().with("certification").put("identifySeconds", 0);
        detectInTheQueue();

        assertTrue(AppRun.until(() -> onScreen().contains("认证成功"), 30000));
        assertEquals(1, lastRecord().path("certificationResult").asInt());
    }

    @Test
    public void aDetectionStillQueuedMayBeLate() throws Exception {
        // With the seeded identifySeconds the verdict is not ready, so the app shows the
        // possible-delay notice and the record stays at result 0.
        detectInTheQueue();

        assertTrue(AppRun.until(() -> onScreen().contains("结果可能存在延迟，请返回主页稍后再进行查询"), 30000));
        assertEquals(0, lastRecord().path("certificationResult").asInt());
    }

    // ---- the user's way there ----

    /** The retired user's own face, in a business whose flow has the server detect it after the client ("CS"). */
    private static void detectInTheQueue() throws Exception {
        // The flow code "CS" is put under the "retired" business before the app reads the
        // strategy. The resulting record's authType is "clientServer".
        AppRun.SERVER.state().with("certification").with("flows").put("retired", "CS");
        Activity retired = openQualificationAuthentication("13800000001");
        cameraSees("zhangsan.png");
        AppRun.click(startAuthentication(retired).findViewById(R.id.action_confirm_tips));
        // Waits for the dialog holding tv_auth_result, which appears once the client side has
        // finished.
        assertTrue(AppRun.until(() -> AppRun.dialogWith(R.id.tv_auth_result) != null, 30000));
        assertEquals("clientServer", lastRecord().path("authType").asText());
    }

    /** Signs in, opens the app and taps the home screen's qualification authentication ("000"). */
    static Activity openQualificationAuthentication(String phone) throws Exception {
        AppRun.signedIn(phone);
        Activity recognize = AppRun.waitFor(tapOnHome("待遇认证"), RecognizeMainActivity.class, 5000);
        // The button shows only after the screen has loaded the user's status, so the helper
        // returns a screen ready to use.
        assertTrue(AppRun.until(() -> recognize.findViewById(R.id.recognize_retired_action_to_authenticate).isShown(), 5000));
        return recognize;
    }

    private static MainActivity tapOnHome(String item) throws Exception {
        MainActivity main = AppRun.launchToMain();
        View home = main.findViewById(R.id.main_rv);
        // Waits for the signed-in flag and for the home item, since the home list is filled
        // asynchronously.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getLogin() && MainTabs.text(home, item) != null, 5000));
        // Dismisses a pop-up that may cover the home list after launch.
        if (AppRun.dialog() != null) {
            AppRun.dialog().dismiss();
        }
        MainTabs.tapItem(home, item);
        return main;
    }

    /** The home screen's "not authenticated" banner, as a signed-in user without real-name authentication sees it. */
    private static RegisterAndRecognizeActivity startRealNameAuthentication() throws Exception {
        MainActivity main = AppRun.launchToMain();
        // All four conditions must hold before the banner is tapped: auth status "-1", user info
        // loaded, and the banner existing and shown.
        assertTrue(AppRun.until(() -> "-1".equals(AppSingleton.getInstance().getAuthStatus())
                && AppSingleton.getInstance().getCurrentUserInfo() != null
                && main.findViewById(R.id.not_recognize_img) != null && main.findViewById(R.id.not_recognize_img).isShown(), 5000));
        if (AppRun.dialog() != null) {
            AppRun.dialog().dismiss();
        }
        AppRun.click(main.findViewById(R.id.not_recognize_img));
        RegisterAndRecognizeActivity recognizer = MainTabs.openedByApp(RegisterAndRecognizeActivity.class, 5000);
        assertTrue(AppRun.until(() -> recognizer.findViewById(R.id.action_capture).isShown(), 5000));
        return recognizer;
    }

    private static RegisterAndRecognizeActivity startAuthentication(Activity retired) throws Exception {
        AppRun.click(retired.findViewById(R.id.recognize_retired_action_to_authenticate));
        RegisterAndRecognizeActivity recognizer = MainTabs.openedByApp(RegisterAndRecognizeActivity.class, 5000);
        // The tips container showing marks the recognizer as ready to take the confirm tap, which
        // may take up to 10 seconds.
        assertTrue(AppRun.until(() -> recognizer.findViewById(R.id.camera_tips_container).isShown(), 10000));
        return recognizer;
    }

    /** Opens the list of the people the user authenticates for, picks one and confirms. */
    private static void chooseAgent(Activity retired, String name) throws Exception {
        AppRun.click(retired.findViewById(R.id.recognize_retired_check_user));
        RecognizeManListAct list = AppRun.waitFor(retired, RecognizeManListAct.class, 5000);
        RecyclerView members = list.findViewById(R.id.active_member);
        // The member list is filled asynchronously, so it waits for at least one row.
        assertTrue(AppRun.until(() -> members.getChildCount() > 0, 5000));
        // Every row whose text contains the name is clicked, so names that match several rows each
        // get a click.
        for (int i = 0; i < members.getChildCount(); i++) {
            if (AppRun.texts(members.getChildAt(i)).contains(name)) {
                AppRun.click(members.getChildAt(i));
            }
        }
        // The choice is confirmed in a dialog, after which the list finishes with a result.
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));
        returnResult(list, retired);
    }

    /** Takes a picture with the certificate camera and brings it back to the screen that asked. */
    private static void takePhoto(Activity from, int button) throws Exception {
        AppRun.click(from.findViewById(button));
        // The camera finishes with a result, which is handed back to the screen that opened it.
        returnResult(AppRun.waitFor(from, CameraActivity.class, 3000), from);
        AppRun.settle(500);
    }

    private static void returnResult(Activity finished, Activity to) throws Exception {
        // Confirms the screen has finished before its result is read.
        assertTrue(finished.isFinishing());
        Intent result = shadowOf(finished).getResultIntent();
        // Passes the finished screen's own starting intent, so the receiving screen can match the
        // result to its request, together with the result code and data.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), result);
        AppRun.settle(500);
    }

    // ---- what the user sees, what the stand-in holds ----

    static void cameraSees(String picture) throws Exception {
        // Looks the picture up on the classpath under /camera/. A missing resource makes
        // getResource return null and this line fails.
        File file = new File(RecognizeTest.class.getResource("/camera/" + picture).toURI());
        System.setProperty("stubs.camera.picture", file.getAbsolutePath());
    }

    /** Every text on screen: the activities and the windows above them (pop-ups, dialogs). */
    static String onScreen() {
        StringBuilder all = new StringBuilder();
        // Reads the window manager's list of root views by reflection. This includes dialogs and
        // pop-ups, which an activity's own view tree does not contain.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        // Iterates over a copy, so the loop walks a snapshot of the list.
        for (View root : new ArrayList<>(roots)) {
            all.append(AppRun.texts(root));
        }
        return all.toString();
    }

    static JsonNode lastRecord() {
        JsonNode records = AppRun.SERVER.state().withArray("authRecords");
        // Fails with an assertion on an empty list rather than reading position -1.
        assertTrue(records.size() > 0);
        return records.get(records.size() - 1);
    }
}
