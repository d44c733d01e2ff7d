package com.calvatix.socialsecurity.xiajin.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.bean.UserInfo;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.core.BizUtil;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.pay.RecognizeManListAct;
import com.calvatix.socialsecurity_recognize.activity.RegisterAndRecognizeActivity;
import com.calvatix.socialsecurity_recognize.flow.main.RecognizeMainActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13, 14 and 15: real-name and qualification authentication by face, for oneself and for others, and collection. */
@RunWith(RobolectricTestRunner.class)
public class RecognizeTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
        // ARouter keeps the Application of its first init for navigation() without a context
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext",
                RuntimeEnvironment.getApplication());
    }

    @After
    public void putTheCameraDown() {
        System.clearProperty("stubs.camera.picture");
    }

    @Test
    public void aRetiredUserAuthenticatesFromHomeAndThePassIsRecorded() throws Exception {
        long t0 = System.currentTimeMillis();
        Activity retired = openQualificationAuthentication("13800000001");
        System.out.println("TIMING open " + (System.currentTimeMillis() - t0));
        assertTrue(AppRun.texts(retired.getWindow().getDecorView()).contains("城乡居民基本养老保险待遇资格认证"));

        cameraSees("zhangsan.png");
        RegisterAndRecognizeActivity recognizer = startAuthentication(retired);
        System.out.println("TIMING recognizer " + (System.currentTimeMillis() - t0));
        AppRun.click(recognizer.findViewById(R.id.action_confirm_tips));

        assertTrue(AppRun.until(() -> dialogSays("认证已通过"), 20000));
        System.out.println("TIMING passed " + (System.currentTimeMillis() - t0));
        JsonNode record = lastRecord();
        System.out.println("RECORD " + record);
        assertEquals(1, record.path("userId").asInt());
        assertEquals("retired", record.path("businessType").asText());
        assertEquals(1, record.path("certificationResult").asInt());
        assertTrue(record.path("compareScore").asDouble() > 70);
    }

    @Test
    public void anotherPersonsFaceDoesNotPass() throws Exception {
        AppRun.SERVER.state().with("certification").with("strategy").put("maxTimeoutLength", 3);
        Activity retired = openQualificationAuthentication("13800000001");

        cameraSees("wangxiuying.png");
        RegisterAndRecognizeActivity recognizer = startAuthentication(retired);
        AppRun.click(recognizer.findViewById(R.id.action_confirm_tips));

        assertTrue(AppRun.until(() -> onScreen().contains("如果3次不通过则需使用“申请帮助”。"), 60000));
        assertEquals(0, AppRun.SERVER.state().withArray("authRecords").size());
    }

    @Test
    public void anAgentIsAuthenticatedWithTheBackCamera() throws Exception {
        Activity retired = openQualificationAuthentication("13800000001");
        chooseAgent(retired, "王秀英");
        assertTrue(AppRun.until(() -> onScreen().contains("身份证：371428194803030024"), 3000));

        cameraSees("wangxiuying.png");
        RegisterAndRecognizeActivity recognizer = startAuthentication(retired);
        AppRun.click(recognizer.findViewById(R.id.action_confirm_tips));

        assertTrue(AppRun.until(() -> dialogSays("认证已通过"), 20000));
        JsonNode record = lastRecord();
        assertEquals(3, record.path("userId").asInt());
        assertEquals(1, record.path("operatorId").asInt());
        assertEquals(1, record.path("certificationResult").asInt());
    }

    // ---- helpers ----

    /** Signs in, opens the app and taps the home screen's qualification authentication ("000"). */
    private Activity openQualificationAuthentication(String phone) throws Exception {
        AppRun.signedIn(phone);
        long t0 = System.currentTimeMillis();
        MainActivity main = AppRun.launchToMain();
        System.out.println("TIMING main " + (System.currentTimeMillis() - t0));
        AppRun.settle(1000);
        UserInfo user = new UserInfo();
        user.setUserId(1L);
        user.setUserName("张三");
        user.setIdNumber("371428196005050016");
        AppSingleton.getInstance().setCurrentUserInfo(user);
        AppSingleton.getInstance().setLogin(true);
        BizUtil.doItemClickAction(main, "native", "{\"target\":\"000\"}", "待遇认证", null);
        Activity recognize = AppRun.waitFor(main, RecognizeMainActivity.class, 5000);
        assertTrue(AppRun.until(() -> recognize.findViewById(R.id.recognize_retired_action_to_authenticate) != null
                && recognize.findViewById(R.id.recognize_retired_action_to_authenticate).isShown(), 5000));
        return recognize;
    }

    private RegisterAndRecognizeActivity startAuthentication(Activity retired) throws Exception {
        AppRun.click(retired.findViewById(R.id.recognize_retired_action_to_authenticate));
        RegisterAndRecognizeActivity recognizer = AppRun.waitFor(retired, RegisterAndRecognizeActivity.class, 5000);
        assertTrue(AppRun.until(() -> recognizer.findViewById(R.id.camera_tips_container).isShown(), 10000));
        return recognizer;
    }

    /** Opens the list of people the user authenticates for, picks one and confirms. */
    private void chooseAgent(Activity retired, String name) throws Exception {
        AppRun.click(retired.findViewById(R.id.recognize_retired_check_user));
        RecognizeManListAct list = AppRun.waitFor(retired, RecognizeManListAct.class, 5000);
        RecyclerView members = list.findViewById(R.id.active_member);
        assertTrue(AppRun.until(() -> members.getChildCount() > 0, 5000));
        for (int i = 0; i < members.getChildCount(); i++) {
            if (AppRun.texts(members.getChildAt(i)).contains(name)) {
                AppRun.click(members.getChildAt(i));
            }
        }
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));
        assertTrue(list.isFinishing());
        shadowOf(retired).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        AppRun.settle(500);
    }

    private static void cameraSees(String picture) throws Exception {
        File file = new File(RecognizeTest.class.getResource("/camera/" + picture).toURI());
        System.setProperty("stubs.camera.picture", file.getAbsolutePath());
    }

    private static boolean dialogSays(String text) {
        return AppRun.dialog() != null && AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains(text);
    }

    /** Every text on screen: the activity and the windows above it (pop-ups, dialogs). */
    private static String onScreen() {
        StringBuilder all = new StringBuilder();
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : new ArrayList<>(roots)) {
            all.append(AppRun.texts(root));
        }
        return all.toString();
    }

    private static JsonNode lastRecord() {
        JsonNode records = AppRun.SERVER.state().withArray("authRecords");
        assertTrue(records.size() > 0);
        return records.get(records.size() - 1);
    }
}
