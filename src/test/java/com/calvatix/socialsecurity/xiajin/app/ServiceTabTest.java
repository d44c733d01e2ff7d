/*
 * Robolectric tests of the main screen's second tab, which shows services by area. Each test
 * starts from a fresh install and optionally signs a user in. serviceTab then launches main, waits
 * for the home list, switches to the second tab and waits for the category list before any
 * assertion runs. The tests cover four cases: the area menu and pending-business strip for a
 * signed-in user, changing area through the chooser dialog and keeping that choice, the toast when
 * the server state lacks a second-level page, and the login link offered when signed out.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calvatix.socialsecurity.module_common.util.PreferencesUtil;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.CategorySecondMenuActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: the service tab (menu by area, second-level menu, pending-business strip). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ServiceTabTest {

    /**
     * Runs before every test, so each test builds its own starting state instead of relying on
     * what another test left behind.
     */
    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    /**
     * Opens the service tab with the sign-in state requested. It first waits until the login flag
     * equals signedIn and the home list shows 社保查询. It then taps the second tab and waits for
     * 就业创业. Either wait fails the test after 5 s rather than returning a half-loaded screen.
     */
    private static MainActivity serviceTab(boolean signedIn) throws Exception {
        if (signedIn) {
            // Must come before launchToMain, because the wait below expects getLogin to equal
            // signedIn as soon as main is up.
            AppRun.signedIn("13800000001");
        }
        MainActivity main = AppRun.launchToMain();
        // Comparing getLogin with signedIn also fails a signed-out run in which the app still
        // believes a user is signed in.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getLogin() == signedIn
                && MainTabs.text(main.findViewById(R.id.main_rv), "社保查询") != null, 5000));
        AppRun.click(main.findViewById(R.id.main_second_tab));
        // 就业创业 belongs to the default area's menu, and choosingAnotherArea relies on it
        // disappearing to know that the new area's menu has replaced it.
        assertTrue(AppRun.until(() -> MainTabs.text(main.findViewById(R.id.category_rv), "就业创业") != null, 5000));
        return main;
    }

    @Test
    public void signedInTheServiceTabShowsTheAreasMenuAndPendingBusinessAndOpensASecondMenu() throws Exception {
        MainActivity main = serviceTab(true);

        // The header shows the default area and the name of the signed-in user.
        assertEquals("夏津县", ((TextView) main.findViewById(R.id.location_tv)).getText().toString());
        assertEquals("张三", ((TextView) main.findViewById(R.id.user_name_tv)).getText().toString());
        String menu = AppRun.texts(main.findViewById(R.id.category_rv));
        assertTrue(menu, menu.contains("社会保险") && menu.contains("参保及缴费记录") && menu.contains("个人账户回款"));
        // The pending strip appears only after its data arrives, so its visibility is polled
        // rather than asserted at once.
        assertTrue(AppRun.until(() -> main.findViewById(R.id.business_sl).isShown(), 3000));
        String pending = AppRun.texts(main.findViewById(R.id.user_business_rv));
        assertTrue(pending, pending.contains("城乡居民养老保险参保登记"));
        assertFalse("a completed business is not pending", pending.contains("待遇申领"));

        MainTabs.tapItem(main.findViewById(R.id.category_rv), "办事指南");
        // The second-level screen takes the tapped item's label as its title and lists that page's
        // entries, such as 参保登记须知.
        CategorySecondMenuActivity second = AppRun.waitFor(main, CategorySecondMenuActivity.class, 3000);
        assertTrue(AppRun.until(() -> MainTabs.text(MainTabs.root(second), "参保登记须知") != null, 5000));
        assertEquals("办事指南", ((TextView) second.findViewById(R.id.menu_child_title_tv)).getText().toString());
    }

    @Test
    public void choosingAnotherAreaShowsItsMenuAndKeepsTheChoice() throws Exception {
        MainActivity main = serviceTab(false);

        // Tapping the location label opens the area chooser dialog. The settle calls give the
        // expandable list time to lay out its rows before getChildAt reads them.
        AppRun.click(main.findViewById(R.id.location_tv));
        Dialog sheet = AppRun.dialog();
        ExpandableListView areas = sheet.findViewById(R.id.area_expandable_list);
        AppRun.settle(100);
        // Positions count visible flat rows: the group at position 1 expands, and its counties
        // then follow it, so position 3 is one of its counties.
        areas.performItemClick(areas.getChildAt(1), 1, 1); // 德州市 opens its counties
        AppRun.settle(100);
        areas.performItemClick(areas.getChildAt(3), 3, 3); // 武城县

        // The default menu's item vanishing is the signal that the chosen area's menu has loaded.
        assertTrue(AppRun.until(() -> MainTabs.text(main.findViewById(R.id.category_rv), "就业创业") == null, 5000));
        assertEquals("武城县", ((TextView) main.findViewById(R.id.location_tv)).getText().toString());
        assertTrue(AppRun.texts(main.findViewById(R.id.category_rv)).contains("联系我们"));
        // The choice persists as the area code stored under Current_City_Code in preferences, and
        // the chooser closes after it.
        assertEquals("371428", PreferencesUtil.getInstance().getParam("Current_City_Code", ""));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aSecondMenuTheServerLacksShowsItsMessage() throws Exception {
        ((ObjectNode) AppRun.SERVER.state().path("cardMenus").path("371427").path("pages")).remove("guide");
        // The removal above drops the guide page from the menu data kept under that area code, so
        // tapping 办事指南 opens the second menu, which finds no page and reports this by toast.
        MainActivity main = serviceTab(false);

        MainTabs.tapItem(main.findViewById(R.id.category_rv), "办事指南");
        AppRun.waitFor(main, CategorySecondMenuActivity.class, 3000);
        assertTrue(AppRun.until(() -> "该地区暂未开通网上服务".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void notSignedInThereIsNoPendingBusinessAndTheHeaderOffersLogin() throws Exception {
        MainActivity main = serviceTab(false);

        // Signed out, the pending strip is GONE and tapping the header goes to LoginActivity.
        assertEquals(View.GONE, main.findViewById(R.id.business_sl).getVisibility());
        AppRun.click(main.findViewById(R.id.info_cl));
        AppRun.waitFor(main, LoginActivity.class, 3000);
    }
}
