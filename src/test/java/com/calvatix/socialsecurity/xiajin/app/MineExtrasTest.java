/*
 * Opens the mine tab's business list, training and QR code entries as a signed-in user and checks
 * where each one leads. loadedUrl waits for the bridge page host to load an address. fetch then
 * reads that address over HTTP to check the page itself, since Robolectric's WebView renders
 * nothing. The QR dialog's picture is found as an ImageView without an id.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.widget.ImageView;

import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.JsBridgeWebViewAct;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 30: the mine tab's other entries: my business list, my training and the app's QR code. */
@RunWith(RobolectricTestRunner.class)
public class MineExtrasTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    private static String loadedUrl(JsBridgeWebViewAct page) throws InterruptedException {
        String[] url = new String[1];
        // The array lets the lambda keep the URL; if none loads within 3000 ms, null is returned
        // and the caller's equality check fails.
        AppRun.until(() -> (url[0] = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl()) != null, 3000);
        return url[0];
    }

    private static String fetch(String url) throws Exception {
        // NO_PROXY sends the request straight to the test server; any status other than 200 fails
        // the test.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection(java.net.Proxy.NO_PROXY);
        assertEquals(200, http.getResponseCode());
        // The \A delimiter matches only at the start of the input, so next returns the whole body
        // as one token.
        try (InputStream in = http.getInputStream(); Scanner text = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return text.next();
        }
    }

    @Test
    public void theMineTabOpensMyBusinessListMyTrainingAndTheAppQrCode() throws Exception {
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getLogin(), 5000));
        AppRun.click(main.findViewById(R.id.main_third_tab));

        AppRun.click(main.findViewById(R.id.my_business_list));
        String list = loadedUrl(AppRun.waitFor(main, JsBridgeWebViewAct.class, 3000));
        assertEquals(AppRun.SERVER.baseUrl() + "/task/TaskPage", list);
        assertTrue(fetch(list).contains("我的办件"));

        AppRun.click(main.findViewById(R.id.my_training));
        // Training opens a hash route on the test server with isAppOpen and platform query
        // parameters.
        assertEquals(AppRun.SERVER.baseUrl() + "/#/pages/mine/training/index?isAppOpen=true&platform=native",
                loadedUrl(AppRun.waitFor(main, JsBridgeWebViewAct.class, 3000)));

        AppRun.click(main.findViewById(R.id.app_qr_code));
        android.app.Dialog qr = AppRun.dialog();
        assertTrue(AppRun.texts(qr.getWindow().getDecorView()).contains("APP二维码"));
        ImageView image = findImage(qr.getWindow().getDecorView());
        // The image is filled in asynchronously, so the test waits for a drawable.
        assertTrue(AppRun.until(() -> image.getDrawable() != null, 5000));
    }

    /** The dialog's picture: the ImageView the app made, which has no id. */
    private static ImageView findImage(android.view.View root) {
        // The first ImageView without an id, in depth-first order, is taken as the code image;
        // returns null when there is none.
        if (root instanceof ImageView && root.getId() == android.view.View.NO_ID) {
            return (ImageView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ImageView found = findImage(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
