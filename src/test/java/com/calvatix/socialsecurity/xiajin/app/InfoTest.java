/*
 * Exercises the about screen's update check and agreement, the contact and laws lists, and the H5
 * page hosts against the test server. Tests change the server state before opening a screen, act
 * through views found by id or by shown text, and then check what the app started, loaded or
 * saved. Robolectric's WebView renders nothing, so fetch reads the pages directly to check their
 * content. tap, find and search are shared by the list tests; search always drives the input with
 * id law_search_view on the screen it is given.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.xiajin.app.service.DownloadService;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.AboutActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.ContactUsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.JsBridgeWebViewAct;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.LawsActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.WebViewActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 33 (contact us), 34 (about, agreements, manual update check) and 36 (web pages: agreements, laws, an H5 page's download). */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    @Test
    public void aboutChecksForUpdateAndDownloadsTheOfferedPackage() throws Exception {
        MainActivity main = AppRun.launchToMain();
        // The offered version is added before the about screen opens; its description is what the
        // update dialog shows below.
        AppRun.SERVER.state().withArray("appVersions").addObject().put("version", "1.1")
                .put("path", "/files/app/xiajin-1.1.apk").put("specification", "修复已知问题").put("mandatory", "NO");
        AboutActivity about = openAbout(main);

        AppRun.click(about.findViewById(R.id.about_check_version));
        // until polls for a dialog holding update_description; that dialog is looked up again at
        // each later use.
        assertTrue(AppRun.until(() -> AppRun.dialogWith(R.id.update_description) != null, 5000));
        assertEquals("修复已知问题", ((TextView) AppRun.dialogWith(R.id.update_description).findViewById(R.id.update_description)).getText().toString());
        AppRun.click(AppRun.dialogWith(R.id.update_description).findViewById(R.id.action_update_immediately));

        // the package downloaded, the app goes on to installing it (here: the unknown-sources setting)
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent; getNextStartedActivity takes it off
        // the queue, so it is captured in the same call that tests it.
        assertTrue(AppRun.until(() -> (next[0] = shadowOf(about).getNextStartedActivity()) != null, 10000));
        // Installing starts with the unknown-sources settings screen here, so that action shows
        // the download has finished.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next[0].getAction());
        // The package is saved in the public Downloads folder under the name social-update.apk,
        // not the offered path's file name.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "social-update.apk");
        assertEquals("xiajin social security 1.1 package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void withoutANewerVersionTheCheckSaysSo() throws Exception {
        // No appVersions entry is added, so the check finds nothing newer.
        AboutActivity about = openAbout(AppRun.launchToMain());

        AppRun.click(about.findViewById(R.id.about_check_version));

        assertTrue(AppRun.until(() -> AppRun.dialog() != null
                && AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains("当前已是最新版本"), 5000));
    }

    @Test
    public void theAgreementOpensAsAWebPageOfTheStaticServer() throws Exception {
        AboutActivity about = openAbout(AppRun.launchToMain());

        AppRun.click(about.findViewById(R.id.user_agreement_tv));
        SimpleWebActivity web = AppRun.waitFor(about, SimpleWebActivity.class, 3000);

        String url = shadowOf((WebView) web.findViewById(R.id.simple_web_view)).getLastLoadedUrl();
        // The agreement is served by the "static-app-server" host under /files/html.
        assertEquals(ExtensionsKt.getServerHosts().get("static-app-server") + "/files/html/user_agreement.html", url);
        assertTrue(fetch(url).contains("用户协议"));
    }

    @Test
    public void contactUsListsTheAreasPhones() throws Exception {
        MainActivity main = AppRun.launchToMain();

        assertTrue(AppRun.until(() -> AppRun.texts(main.getWindow().getDecorView()).contains("联系我们"), 5000));
        // The contact entry is on the home screen; tap climbs from its text to the nearest
        // ancestor that has a click listener.
        tap(main.getWindow().getDecorView(), "联系我们");
        ContactUsActivity contact = AppRun.waitFor(main, ContactUsActivity.class, 3000);

        // Waiting for a county phone makes sure the list has loaded before the whole screen's text
        // is read once.
        assertTrue(AppRun.until(() -> AppRun.texts(contact.getWindow().getDecorView()).contains("0534-3225678"), 5000));
        String shown = AppRun.texts(contact.getWindow().getDecorView());
        // the general phones and those of the selected county (the default, 夏津县), not another county's
        assertTrue(shown.contains("社保咨询\n0534-3221234"));
        assertTrue(shown.contains("就业服务\n0534-3228888"));
        assertFalse(shown.contains("武城县"));

        // a search for a type no contact has leaves the list empty
        search(contact, "养老");
        // With no matches the list view is hidden, not left empty on screen.
        assertEquals(View.GONE, contact.findViewById(R.id.notice_history_list).getVisibility());
    }

    @Test
    public void lawsListOpensALawsTextAndSearchesTitles() throws Exception {
        AppRun.launchToMain();
        // The laws screen is built directly; launchToMain still runs first so the app is set up.
        Activity laws = Robolectric.buildActivity(LawsActivity.class).setup().get();
        assertTrue(AppRun.until(() -> AppRun.texts(laws.getWindow().getDecorView()).contains("中华人民共和国社会保险法"), 5000));

        // The search narrows the titles, so the national law is gone and the first row is a match.
        search(laws, "山东");
        assertFalse(AppRun.texts(laws.getWindow().getDecorView()).contains("中华人民共和国社会保险法"));
        RecyclerView list = laws.findViewById(R.id.laws_list);
        AppRun.click(list.getChildAt(0));

        SimpleWebActivity web = AppRun.waitFor(laws, SimpleWebActivity.class, 3000);
        String url = shadowOf((WebView) web.findViewById(R.id.simple_web_view)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("可以在户籍地参加城乡居民养老保险"));
    }

    @Test
    public void aFileAnH5PageOffersIsDownloaded() throws Exception {
        AppRun.launchToMain();
        JsBridgeWebViewAct page = Robolectric.buildActivity(JsBridgeWebViewAct.class, new Intent(RuntimeEnvironment.getApplication(),
                JsBridgeWebViewAct.class).putExtra("url", AppRun.SERVER.baseUrl() + "/files/html/law-1.html")).setup().get();

        // the page calls the app's "downloadFile" handler
        String url = AppRun.SERVER.baseUrl() + "/files/html/law-2.html";
        ((BridgeWebView) page.findViewById(R.id.webView)).handleMessage(new JSONObject().put("handlerName", "downloadFile")
                .put("data", new JSONObject().put("url", url).toString()).toString());
        // Robolectric only records a started service, so the test takes its intent and runs
        // DownloadService itself with flags 0 and start id 1.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

        // The saved file keeps the URL's last path segment, law-2.html.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "law-2.html");
        // The toast that names the saved path marks the end of the download, so the file is read
        // only after it appears.
        assertTrue(AppRun.until(() -> ShadowToast.showedToast("文件已保存到：" + file.getAbsolutePath()), 5000));
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("可以在户籍地参加城乡居民养老保险"));
    }

    @Test
    public void anH5PageTurnedWithTheDeviceIsShownOnce() throws Exception {
        AppRun.launchToMain();
        ActivityController<JsBridgeWebViewAct> page = Robolectric.buildActivity(JsBridgeWebViewAct.class, new Intent(RuntimeEnvironment.getApplication(),
                JsBridgeWebViewAct.class).putExtra("url", AppRun.SERVER.baseUrl() + "/files/html/law-1.html")).setup();

        // recreate runs the destroy-and-create cycle of a rotation; the container must then hold
        // one child, not the old fragment plus a new one.
        page.recreate();
        AppRun.settle(200);

        assertEquals(1, ((ViewGroup) page.get().findViewById(R.id.bridge_fragment_container)).getChildCount());
    }

    @Test
    public void aMenuPageWithoutTopBarGetsTheSessionTokenFromTheApp() throws Exception {
        String token = AppRun.signedIn("13800000001");
        String url = AppRun.SERVER.baseUrl() + "/files/html/law-1.html";
        // a service channel on the home screen opening a page without top bar
        ((ObjectNode) AppRun.SERVER.state().withArray("homePage").get(0)).withArray("children").addObject()
                .put("id", "19").put("parentId", 1).put("name", "政策解读").put("action", "webview")
                .put("url", new JSONObject().put("url", url).put("showTopbar", "0").toString());
        // The channel is added to the first home group before launch so that the home screen lists
        // it; with showTopbar "0", WebViewActivity is expected to open.
        MainActivity main = AppRun.launchToMain();
        assertTrue(AppRun.until(() -> AppRun.texts(main.getWindow().getDecorView()).contains("政策解读"), 5000));
        tap(main.getWindow().getDecorView(), "政策解读");
        WebViewActivity web = AppRun.waitFor(main, WebViewActivity.class, 3000);
        WebView view = web.findViewById(R.id.social_web_view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // the page asks the app's "Mobile" object for the token
        Object mobile = shadowOf(view).getJavascriptInterface("Mobile");
        // The interface is looked up by its JavaScript name and getToken(String) is called through
        // reflection, as the page's script would call it.
        java.lang.reflect.Method getToken = mobile.getClass().getMethod("getToken", String.class);
        // setAccessible lets the call go through even when the object's class is not public.
        getToken.setAccessible(true);
        assertEquals(token, getToken.invoke(mobile, ""));
        AppRun.settle(100);
        // Besides returning the token, the call makes the view load a javascript: URL that passes
        // the token to ssiidTokenCallback; settle gives that load time to happen.
        assertEquals("javascript:ssiidTokenCallback(\"" + token + "\")", shadowOf(view).getLastLoadedUrl());
    }

    private static AboutActivity openAbout(MainActivity main) throws Exception {
        AppRun.click(main.findViewById(R.id.main_third_tab));
        AppRun.click(main.findViewById(R.id.system_about_item));
        return AppRun.waitFor(main, AboutActivity.class, 3000);
    }

    /** Taps the item that shows the text. */
    private static void tap(View root, String text) throws InterruptedException {
        View found = find(root, text);
        // Climbs from the matched text to the nearest ancestor with a click listener, since a row
        // often takes the tap on a container.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        AppRun.click(found);
    }

    private static View find(View root, String text) {
        // Only a shown TextView whose text is exactly this matches, so hidden copies on other tabs
        // are skipped.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Searches depth-first in child order, so the first match in layout order wins; returns
        // null when nothing matches.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void search(Activity screen, String key) throws InterruptedException {
        EditText input = screen.findViewById(R.id.law_search_view);
        input.setText(key);
        // The search starts through the keyboard's search action, then the screen is given time to
        // reload its list.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle(200);
    }

    /** What the page at that address holds, as a browser fetches it. */
    private static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop; each chunk of up to 4096
        // bytes is appended as it arrives.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
