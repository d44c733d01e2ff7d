/*
 * Robolectric tests for choosing the service area. Each test starts from a fresh install, a
 * cleared route selection and a signed-in user on the main screen, then reaches the area picker
 * through a service web page link. One test searches for an area, picks the result and checks that
 * the home screen takes it after resuming. The other checks that, when locating fails, the
 * current-address entry stays waiting and tapping it chooses nothing.
 */
package com.calvatix.dolphin.module_route;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatix.dolphin.module_route.view.LocationSearchActivity;
import com.calvatix.dolphin.module_route.view.SelectLocationActivity;
import com.calvatix.socialsecurity.xiajin.app.AppRun;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.SimpleWebActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 35: choose the place (search an area, or pick it from the province → city → county lists). */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationTest {

    /**
     * Upper bound in milliseconds, passed to AppRun.until and AppRun.waitFor.
     */
    private static final long WAIT = 10000;

    private MainActivity main;

    @Before
    public void signedInAtMain() throws Exception {
        AppRun.freshInstall();
        RouteSingleton.Companion.getINSTANCE().setSelectedLocation(null); // as at process start
        AppRun.signedIn("13800000001");
        main = AppRun.launchToMain();
        // Waits for the user info to load so each test starts from a loaded home screen.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getCurrentUserInfo() != null, WAIT));
    }

    @Test
    public void searchingAnAreaAndChoosingItSetsThePlaceTheHomeThenTakes() throws Exception {
        // The home screen's default county before any choice is made.
        assertEquals("夏津县", AppSingleton.getInstance().getSelectedLocation().getCounty());
        SelectLocationActivity select = reselectAreaFromAServicePage();

        AppRun.click(select.findViewById(R.id.location_search));
        LocationSearchActivity search = AppRun.waitFor(select, LocationSearchActivity.class, WAIT);
        EditText box = find(search.findViewById(R.id.action_search_location), EditText.class);
        box.setText("德城");
        // Only a key-down Enter is sent, and results are expected from that alone.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView results = search.findViewById(R.id.location_search_result);
        // Polls and lays the list out again each time, because the RecyclerView binds item views
        // only after a measure and layout pass.
        assertTrue(AppRun.until(() -> AppRun.texts(laidOut(results)).contains("德城区"), WAIT));
        // Expects exactly one result, whose three text views read province, city and county.
        assertEquals("山东省\n德州市\n德城区\n", AppRun.texts(results));
        AppRun.click(results.findViewHolderForAdapterPosition(0).itemView);
        // The picked result returns to the selector, which must finish after storing the choice.
        returnTo(select, search);
        assertTrue(select.isFinishing());
        // The route singleton already holds the choice before the home screen has seen it.
        assertEquals("德城区", RouteSingleton.Companion.getINSTANCE().getSelectedLocation().getCounty());

        // back on the home, which reloads the user and takes the place kept for them
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Drives pause and resume through Instrumentation, which calls the lifecycle callbacks
        // directly without an activity controller.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        assertTrue(AppRun.until(() -> "德城区".equals(AppSingleton.getInstance().getSelectedLocation().getCounty()), WAIT));
        assertEquals("德州市", AppSingleton.getInstance().getSelectedLocation().getCity());
    }

    @Test
    public void withoutAFixTheCurrentPlaceStaysUnchosen() throws Exception {
        SelectLocationActivity select = reselectAreaFromAServicePage();

        // With no location service in the test, the selector shows a toast that starts with the
        // failure prefix.
        assertTrue(AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("定位失败:"), WAIT));
        TextView here = select.findViewById(R.id.current_address);
        // The current-address line keeps its loading placeholder.
        assertEquals("正在获取...", here.getText().toString());
        AppRun.click(here);
        // Tapping the placeholder neither closes the selector nor fills in the selected address.
        assertFalse(select.isFinishing());
        assertEquals("", ((TextView) select.findViewById(R.id.current_selected_address)).getText().toString());
    }

    /** A service's web page whose link asks to choose the area again, tapped by the user. */
    private SelectLocationActivity reselectAreaFromAServicePage() throws Exception {
        // Opens the web page activity on the test server's check page.
        SimpleWebActivity web = Robolectric.buildActivity(SimpleWebActivity.class, new Intent(main, SimpleWebActivity.class)
                .putExtra("detailUrl", AppRun.SERVER.baseUrl() + "/h5/check")).setup().get();
        WebView page = web.findViewById(R.id.simple_web_view);
        // Calls the page's WebViewClient directly with the reselect link, as if the user tapped
        // it; the web activity must then finish and start the selector.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, AppRun.SERVER.baseUrl() + "/h5/reason/reselect_area");
        assertTrue(web.isFinishing());
        SelectLocationActivity select = AppRun.waitFor(web, SelectLocationActivity.class, WAIT);
        assertFalse(select.isFinishing());
        return select;
    }

    private static void returnTo(Activity caller, Activity finished) throws Exception {
        assertTrue(finished.isFinishing());
        // Robolectric does not deliver activity results on its own, so the finished activity's
        // result code and intent are passed to the caller here.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Lets work posted from onActivityResult run.
        AppRun.settle(100);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A fixed 1080x1920 size so that the list's items get real bounds.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first: returns the root itself when it matches, otherwise the first match
        // among its descendants, or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
