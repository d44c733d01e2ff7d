/*
 * Drives the employment screen under Robolectric. openEmployment adds a home entry to the server
 * state, signs in, taps the entry and fires the page-load callbacks by hand. Each test then plays
 * the page's side, sending bridge messages through fromPage and reading the bridge's replies with
 * toPage. The tests cover the chat panel toggles, recording or picking a video followed by the
 * network prompt and the upload, the camera-permission path for photos, cancelling an upload, an
 * IM kick-out and sign-in again, and the input checks on chat and share requests. Every test
 * begins with AppRun.freshInstall in the @Before method.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.modules.employment.ui.EmploymentMainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.hwangjr.rxbus.RxBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 25: employment (home "招聘求职"): its page in the bridge web view, the IM chat list, the video résumé
 * recorded, handed to the VOD upload with the credentials the stand-in issued, and shared. Robolectric's
 * WebView runs no JavaScript: the page's side is played through the bridge (see InfoTabTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EmploymentTest {

    @Before
    public void freshInstall() throws Exception {
        // Runs before every test, so each test starts from whatever install state
        // AppRun.freshInstall builds rather than one left over from an earlier test.
        AppRun.freshInstall();
    }

    /** Signs in, opens the employment entry the home page's "最新服务" offers, and lets its page load. */
    private static EmploymentMainActivity openEmployment() throws Exception {
        // Index 1 of homePage is the group whose children are edited here, and this happens before
        // launchToMain so the home list the app loads already holds the new entry.
        ArrayNode latest = (ArrayNode) AppRun.SERVER.state().withArray("homePage").get(1).withArray("children");
        // The url field is itself a JSON string, and its {host} part is turned into the server's
        // base URL, as the loaded-URL assertion below checks against baseUrl() + "/employment".
        latest.addObject().put("id", "29").put("parentId", 2).put("name", "招聘求职").put("sort", 0).put("remarks", "岗位与在线沟通")
                .put("action", "native").put("url", "{\"target\":\"006\",\"isOpen\":\"1\",\"url\":\"{host}/employment\"}")
                .putArray("children");
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        View home = main.findViewById(R.id.main_rv);
        // Polls up to 5000 ms for two things at once: IM info in the singleton and the rendered
        // tile; the chat checks later in the tests rely on that IM info already being set.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getImInfo() != null && MainTabs.text(home, "招聘求职") != null, 5000));
        MainTabs.tapItem(home, "招聘求职");
        EmploymentMainActivity employment = AppRun.waitFor(main, EmploymentMainActivity.class, 3000);
        WebView webView = employment.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(webView);
        assertEquals(AppRun.SERVER.baseUrl() + "/employment", page.getLastLoadedUrl());
        // Robolectric's WebView never calls its WebViewClient by itself, so the start and finish
        // callbacks are fired here, in that order, to let the activity run its page-loaded
        // handling.
        page.getWebViewClient().onPageStarted(webView, page.getLastLoadedUrl(), null);
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        AppRun.settle(100);
        return employment;
    }

    /**
     * Builds the JSON a page would send, {handlerName, data, callbackId}, and hands it straight to
     * BridgeWebView.handleMessage; putOpt leaves the callbackId key out entirely when null is
     * passed.
     */
    private static void fromPage(Activity activity, String handler, String data, String callbackId) throws Exception {
        ((BridgeWebView) activity.findViewById(R.id.webView)).handleMessage(new JSONObject()
                .put("handlerName", handler).put("data", data).putOpt("callbackId", callbackId).toString());
        // 100 ms of settling lets work the handler posted run before the caller asserts.
        AppRun.settle(100);
    }

    /** The message the bridge last handed to the page. */
    private static JSONObject toPage(Activity activity) throws Exception {
        // Only the most recently evaluated script is read, so this sees just the latest message
        // the bridge sent, and it throws if none has been sent yet.
        String script = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastEvaluatedJavascript();
        // The bridge's script calls a function with one JSON-escaped string literal, and the text
        // between the first '(' and the last ')' is that literal, quotes included.
        String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        // Wrapping the literal in [ ] and parsing it as a JSONArray unescapes it into plain JSON
        // text, which the outer JSONObject then parses into the message.
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }

    @Test
    public void aRecordedVideoIsUploadedWithTheCredentialsTheServerIssuedAndItsIdGoesToThePage() throws Exception {
        EmploymentMainActivity employment = openEmployment();
        assertEquals(View.VISIBLE, employment.findViewById(R.id.webView).getVisibility());

        // the page's message tab shows the recent chats of the signed-in IM account
        fromPage(employment, "switchIM", "{\"isOpen\":true}", null);
        assertTrue(employment.findViewById(R.id.messages_fragment).isShown());
        assertTrue(AppRun.texts(employment.findViewById(R.id.messages_fragment)).contains("暂无会话"));
        fromPage(employment, "switchIM", "{\"isOpen\":false}", null);
        assertEquals(View.GONE, employment.findViewById(R.id.msg_linear).getVisibility());

        // isCamera 0 leads to ACTION_VIDEO_CAPTURE here, while isCamera 1 in the offline test
        // opens ACTION_GET_CONTENT; js_3 is the id the final answer must carry.
        fromPage(employment, "recordVideo", "{\"isCamera\":0}", "js_3");
        ShadowActivity.IntentForResult capture = shadowOf(employment).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // 150 × 1024 = 153600 bytes of zeros give the upload a known size, checked against the
        // server's record below.
        File video = new File(employment.getCacheDir(), "resume.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[150 * 1024]);
        }
        // The result is delivered against the capture request's own intent so the activity matches
        // it to the request it started.
        shadowOf(employment).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // on mobile data the app asks first
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.dialog_content_text) != null, 3000));
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("当前网络不是wifi"));
        // Confirming the mobile-data prompt lets the upload go ahead.
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));

        // withArray returns the live array inside the server state, so the polling lambda below
        // sees entries as the server adds them.
        JsonNode videos = AppRun.SERVER.state().withArray("vodVideos");
        // Waits up to 10 s for exactly one video whose status has reached Normal, meaning the
        // upload finished on the server side and did not only start.
        assertTrue(AppRun.until(() -> videos.size() == 1 && "Normal".equals(videos.get(0).path("status").asText()), 10000));
        // userId 1 is the account signed in by openEmployment; the other test files expect id 1
        // for the same number.
        assertEquals(1, videos.get(0).path("userId").asLong());
        // The recorded size must match the file exactly, 153600 bytes here.
        assertEquals(video.length(), videos.get(0).path("size").asLong());
        String videoId = videos.get(0).path("videoId").asText();
        // toPage throws while no script has been evaluated or the last one is not a reply, so any
        // exception counts as not yet.
        assertTrue(AppRun.until(() -> {
            try {
                return "js_3".equals(toPage(employment).optString("responseId"));
            } catch (Exception e) {
                return false;
            }
        }, 3000));
        // The reply's responseData is the bare video id, equal to the videoId the server stored.
        assertEquals(videoId, toPage(employment).getString("responseData"));
    }

    @Test
    public void aPhotoThePageAsksForBeforeTheCameraIsAllowedIsPickedOnceItIsAndAPickWithNoFileIsAnswered() throws Exception {
        EmploymentMainActivity employment = openEmployment();
        // With CAMERA denied, the takePhoto request below has to ask for the permission before it
        // opens anything.
        shadowOf(employment.getApplication()).denyPermissions(Manifest.permission.CAMERA);

        // isCamera 1 ends in a gallery pick (ACTION_PICK) once the permission is granted, yet the
        // camera permission is still requested first.
        fromPage(employment, "takePhoto", "{\"isCamera\":1}", "js_5");
        ShadowActivity.PermissionsRequest asked = shadowOf(employment).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // what has opened so far: the system's permission dialog
        while (shadowOf(employment).getNextStartedActivityForResult() != null) {
        }

        // the user allows the camera
        shadowOf(employment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer the permission request itself, so the activity's callback is
        // called directly with GRANTED, matching the grant made just above.
        employment.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppRun.settle(100);
        ShadowActivity.IntentForResult pick = shadowOf(employment).getNextStartedActivityForResult();
        // Because the loop above drained every earlier intent, a non-null result here can only be
        // what the grant started.
        assertNotNull(pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // a picked item the media store has no file for: the page still gets its answer, with no image
        shadowOf(employment).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picker/0/42")));
        // Both assertions read the same last script: a reply to js_5 whose data is an empty
        // object, with no image.
        assertEquals("js_5", toPage(employment).optString("responseId"));
        assertEquals("{}", toPage(employment).getString("responseData"));
    }

    @Test
    public void offlineTheUploadWaitsForARetryAndOnWifiAPickedVideoGoesWithoutAsking() throws Exception {
        EmploymentMainActivity employment = openEmployment();
        // The connectivity shadow lets the test switch the active network between none and Wi-Fi
        // while the activity is running.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) employment.getSystemService(Context.CONNECTIVITY_SERVICE));
        File video = new File(employment.getCacheDir(), "picked.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 64 × 1024 = 65536 bytes, sent twice in this test.
            out.write(new byte[64 * 1024]);
        }

        fromPage(employment, "recordVideo", "{\"isCamera\":1}", "js_4");
        ShadowActivity.IntentForResult pick = shadowOf(employment).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Going offline before the picked result arrives makes the app's network check, run when
        // the video comes back, find no active network.
        network.setActiveNetworkInfo(null);
        shadowOf(employment).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("您的网络状况不佳"));
        // Confirming retries the check, and with the network still null the same prompt comes
        // back.
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));
        // still offline: asked again, nothing sent
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("您的网络状况不佳"));
        // Nothing has reached the server while offline.
        assertEquals(0, AppRun.SERVER.state().withArray("vodVideos").size());

        // A connected Wi-Fi network info makes the next retry pass.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // This retry finds Wi-Fi and starts the upload.
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));
        JsonNode videos = AppRun.SERVER.state().withArray("vodVideos");
        assertTrue(AppRun.until(() -> videos.size() == 1 && "Normal".equals(videos.get(0).path("status").asText()), 10000));

        // on Wi-Fi the next video goes without a question
        fromPage(employment, "recordVideo", "{\"isCamera\":1}", "js_5");
        // Wi-Fi is still the active network, so the picked video goes straight to upload with no
        // dialog in between.
        shadowOf(employment).receiveResult(shadowOf(employment).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        // The new upload is index 1, and the first one stays at index 0.
        assertTrue(AppRun.until(() -> videos.size() == 2 && "Normal".equals(videos.get(1).path("status").asText()), 10000));
        // Both entries hold the same 65536-byte file.
        assertEquals(video.length(), videos.get(1).path("size").asLong());
    }

    @Test
    public void afterAnUploadIsCancelledThePageCanStillAskToChat() throws Exception {
        EmploymentMainActivity employment = openEmployment();
        fromPage(employment, "recordVideo", "{\"isCamera\":0}", "js_6");
        ShadowActivity.IntentForResult capture = shadowOf(employment).getNextStartedActivityForResult();
        File video = new File(employment.getCacheDir(), "cancelled.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64 * 1024]);
        }
        // The dialog shown next is the mobile-data prompt, as in the first test.
        shadowOf(employment).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertTrue(AppRun.until(() -> AppRun.dialog() != null && AppRun.dialog().findViewById(R.id.dialog_content_text) != null, 3000));
        // Confirming starts processing the video, which the back key below then interrupts.
        AppRun.dialog().findViewById(R.id.positive_button_text).performClick();
        // while the video is processed the user goes back and cancels
        AppRun.dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back opens a 是否取消 confirmation instead of closing at once, and confirming it cancels the
        // upload.
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("是否取消"));
        AppRun.click(AppRun.dialog().findViewById(R.id.positive_button_text));

        // A chat request with both userId and userName set, sent after the cancel; the test only
        // checks that the activity is still running 300 ms later.
        fromPage(employment, "switchIM", "{\"userId\":\"hr1001\",\"userName\":\"夏津县人力资源市场\"}", null);
        AppRun.settle(300);
        assertFalse(employment.isFinishing());
    }

    @Test
    public void aKickedOutIMAccountOffersToSignInAgain() throws Exception {
        EmploymentMainActivity employment = openEmployment();
        fromPage(employment, "switchIM", "{\"isOpen\":true}", null);

        // The flag is set before the event is posted so that whatever handles the event sees the
        // kicked-out state in the singleton; the tag string must match the one the activity
        // subscribes to.
        AppSingleton.getInstance().setImIsKickOut(true);
        RxBus.get().post("im_account_kick_out", "kick out");
        AppRun.settle(100);
        // The kick-out hides the chat list and shows the error panel in its place.
        assertEquals(View.GONE, employment.findViewById(R.id.messages_fragment).getVisibility());
        assertTrue(employment.findViewById(R.id.im_error_linear).isShown());
        // chatting with a recruiter first asks to sign in again
        fromPage(employment, "switchIM", "{\"userId\":\"hr1001\",\"userName\":\"夏津县人力资源市场\"}", null);
        assertTrue(AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("您的账号在其它手机登录"));
        // Declining leaves the error panel up, so signing in again is done through login_im_tv.
        AppRun.click(AppRun.dialog().findViewById(R.id.negative_button_text));

        AppRun.click(employment.findViewById(R.id.login_im_tv));
        // A successful IM sign-in brings the chat list back and hides the error panel.
        assertTrue(AppRun.until(() -> employment.findViewById(R.id.messages_fragment).isShown(), 3000));
        assertEquals(View.GONE, employment.findViewById(R.id.im_error_linear).getVisibility());
    }

    @Test
    public void thePageCanChatOnlyWithANamedUserAndShareOnlyWithAnAddressAndTitle() throws Exception {
        EmploymentMainActivity employment = openEmployment();

        // An empty userName is refused with a toast.
        fromPage(employment, "switchIM", "{\"userId\":\"hr1001\",\"userName\":\"\"}", null);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        // A share with a title but no webUrl is refused.
        fromPage(employment, "shareContent", "{\"title\":\"招聘会\"}", null);
        assertEquals("分享地址不能为空", ShadowToast.getTextOfLatestToast());

        fromPage(employment, "shareContent", "{\"webUrl\":\"" + AppRun.SERVER.baseUrl() + "/employment?id=5\",\"title\":\"招聘会\"}", null);
        // A share with both webUrl and title opens a sheet whose share_rv lists the targets.
        View sheet = AppRun.dialog().findViewById(R.id.share_rv);
        MainTabs.tapItem(sheet, "微信好友");
        // The expected toast starts with WEIXIN 分享失败, which shows the tap reached the share
        // attempt; String.valueOf turns a null toast into "null" so startsWith never throws.
        assertTrue(AppRun.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("WEIXIN 分享失败"), 3000));
    }
}
