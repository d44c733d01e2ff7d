/*
 * Tests the information tab's portal page and both directions of its bridge under Robolectric.
 * Each test opens the tab with infoTab and replays the page's load through pageLoads before any
 * messages flow. fromPage and goToNative feed the bridge as the page would. toPage reads back only
 * the last script the bridge evaluated, so each check of an answer must come right after the call
 * that produced it.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.view.View;
import android.webkit.WebView;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SystemMessageActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the information tab, the portal page in the bridge web view. Robolectric's WebView runs no
 * JavaScript: the page's side is played through the view's client (page events), the bridge's
 * handleMessage (a message from the page) and the script the bridge last evaluated (what reached the page).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {

    @Before
    public void freshInstall() throws Exception {
        // Runs before every test so that login state and server data cannot carry over from one
        // test to the next.
        AppRun.freshInstall();
    }

    private static BridgeWebView infoTab(MainActivity main) throws Exception {
        AppRun.click(main.findViewById(R.id.main_info_tab));
        return main.findViewById(R.id.webView);
    }

    private static void pageLoads(WebView webView) throws InterruptedException {
        ShadowWebView page = shadowOf(webView);
        // Started and then finished, in that order, is a load as the app sees it; per the first
        // test's comment, the app's queued calls reach the page only once the page's bridge is
        // ready.
        page.getWebViewClient().onPageStarted(webView, page.getLastLoadedUrl(), null);
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        // Gives the app time to handle work posted by the two events before the caller asserts.
        AppRun.settle(100);
    }

    /** A message from the page to the app, as the page's bridge posts it. */
    private static void fromPage(BridgeWebView webView, String handler, String data, String callbackId) throws Exception {
        // putOpt drops callbackId when it is null, so such a message expects no answer; with
        // "js_1" the reply carries responseId "js_1".
        webView.handleMessage(new JSONObject().put("handlerName", handler).put("data", data).putOpt("callbackId", callbackId).toString());
        AppRun.settle(100);
    }

    /** The page's goToNative call with its target instruction. */
    private static void goToNative(BridgeWebView webView, JSONObject instruction) throws Exception {
        // The instruction is serialized into the target field, so the data is JSON holding a JSON
        // string, e.g. {"target":"{\"target\":\"message\"}"}.
        fromPage(webView, "goToNative", new JSONObject().put("target", instruction.toString()).toString(), null);
    }

    /** The message the bridge last handed to the page's dispatcher. */
    private static JSONObject toPage(WebView webView) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // Takes the text between the first '(' and the last ')', which is the script's quoted
        // argument: for f("{\"data\":\"hello\"}") it is "{\"data\":\"hello\"}".
        String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        // Wrapping the literal in brackets lets JSONArray parse it and undo its escaping, giving
        // the string {"data":"hello"}, which is then parsed as the message.
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }

    @Test
    public void theInfoTabShowsThePortalAndItsBridgeCarriesCallsBothWays() throws Exception {
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        // Waits until the app reports the stored login before opening the tab, so the bridge calls
        // below run for a signed-in user.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getLogin(), 5000));
        BridgeWebView webView = infoTab(main);
        // The portal address comes from the host table under "local-portal-server", not from the
        // test server's base URL.
        assertEquals(ExtensionsKt.getServerHosts().get("local-portal-server"), shadowOf(webView).getLastLoadedUrl());

        pageLoads(webView);
        assertEquals(View.VISIBLE, webView.getVisibility());
        // the app's calls waited for the page's bridge and reached it, the last one being its greeting
        assertEquals("hello", toPage(webView).getString("data"));

        // getDomain takes no data; its responseData is itself a JSON string of hosts, so it is
        // parsed again below to read "local-app-server".
        fromPage(webView, "getDomain", "", "js_1");
        JSONObject answer = toPage(webView);
        assertEquals("js_1", answer.getString("responseId"));
        assertEquals(AppRun.SERVER.baseUrl(), new JSONObject(answer.getString("responseData")).getString("local-app-server"));

        goToNative(webView, new JSONObject().put("target", "message"));
        AppRun.waitFor(main, SystemMessageActivity.class, 3000);
    }

    @Test
    public void aPortalThatFailsToLoadOffersARetry() throws Exception {
        MainActivity main = AppRun.launchToMain();
        BridgeWebView webView = infoTab(main);

        ShadowWebView page = shadowOf((WebView) webView);
        page.getWebViewClient().onPageStarted(webView, page.getLastLoadedUrl(), null);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, reported between start and finish as a failed
        // load would be; the finished event that follows must not show the view again.
        page.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        assertEquals(View.GONE, webView.getVisibility());

        // The retry text sits in the web view's parent; clicking it reloads the page, and a clean
        // start/finish pair then shows the view.
        AppRun.click(MainTabs.text((View) webView.getParent(), "加载失败，点击重试"));
        pageLoads(webView);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void pageLinksToNoTargetOrToAPersonalScreenWhenSignedOut() throws Exception {
        MainActivity main = AppRun.launchToMain();
        BridgeWebView webView = infoTab(main);
        pageLoads(webView);

        // Data "{}" has no target field, so the app shows a toast instead of navigating.
        fromPage(webView, "goToNative", "{}", null);
        assertEquals("正在建设中", ShadowToast.getTextOfLatestToast());

        // Target "2004" is a personal screen; while signed out, the app shows the sign-in toast
        // and opens the login screen.
        goToNative(webView, new JSONObject().put("target", "2004"));
        assertEquals("请登录后操作", ShadowToast.getTextOfLatestToast());
        AppRun.waitFor(main, LoginActivity.class, 3000);
    }

    @Test
    public void thePortalsFaceCheckAnswersASignedOutUser() throws Exception {
        MainActivity main = AppRun.launchToMain();
        BridgeWebView webView = infoTab(main);
        pageLoads(webView);

        // For a signed-out user, startAuth with callback "js_2" answers with result false.
        fromPage(webView, "startAuth", "{}", "js_2");
        JSONObject answer = toPage(webView);
        assertEquals("js_2", answer.getString("responseId"));
        assertFalse(new JSONObject(answer.getString("responseData")).getBoolean("result"));
    }
}
