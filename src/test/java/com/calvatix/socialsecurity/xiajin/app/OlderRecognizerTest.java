package com.calvatix.socialsecurity.xiajin.app;

import android.app.Activity;

import com.calvatix.socialsecurity_recognize.widget.DetectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 13 through the older recogniser (the strategy's faceSdkVersion "-1"): its photo, taken by the camera and turned
 * upright with a Matrix, is compared by the server with the photo on file. Robolectric's legacy Bitmap does not draw
 * through a Matrix, so these run with NATIVE graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderRecognizerTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    @After
    public void putTheCameraDown() {
        System.clearProperty("stubs.camera.picture");
    }

    @Test
    public void theOlderRecognizerHasTheServerPassTheFaceOnFile() throws Exception {
        AppRun.click(olderRecognizer("zhangsan.png").findViewById(R.id.action_capture));

        assertTrue(AppRun.until(() -> RecognizeTest.onScreen().contains("已提交，请耐心等待结果。"), 30000));
        assertEquals("server", RecognizeTest.lastRecord().path("authType").asText());
        assertEquals(1, RecognizeTest.lastRecord().path("certificationResult").asInt());
    }

    @Test
    public void theOlderRecognizerRefusesAnotherPersonsFace() throws Exception {
        int seeded = AppRun.SERVER.state().withArray("authRecords").size();
        AppRun.click(olderRecognizer("wangxiuying.png").findViewById(R.id.action_capture));

        assertTrue(AppRun.until(() -> RecognizeTest.onScreen().contains("数据上传失败，请返回重试"), 30000));
        assertEquals(seeded, AppRun.SERVER.state().withArray("authRecords").size());
    }

    // ---- the user's way there ----

    /** The retired user's authentication with the strategy naming the older recogniser ("-1"), the camera on a face. */
    private static DetectorActivity olderRecognizer(String picture) throws Exception {
        AppRun.SERVER.state().with("certification").put("faceSdkVersion", "-1");
        Activity retired = RecognizeTest.openQualificationAuthentication("13800000001");
        RecognizeTest.cameraSees(picture);
        AppRun.click(retired.findViewById(R.id.recognize_retired_action_to_authenticate));
        DetectorActivity detector = MainTabs.openedByApp(DetectorActivity.class, 5000);
        assertTrue(AppRun.until(() -> ReflectionHelpers.getField(detector, "mImageNV21") != null, 5000));
        return detector;
    }
}
