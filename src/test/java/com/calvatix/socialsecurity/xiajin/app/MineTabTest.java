/*
 * Checks the mine tab for a signed-in user, whose name and masked ID number are shown in place of
 * the login entry. It also checks a signed-out user, for whom the tab offers login and the
 * settings entry asks to sign in.
 */
package com.calvatix.socialsecurity.xiajin.app;

import android.view.View;
import android.widget.TextView;

import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mine tab: the signed-in user, or the way to sign in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Before
    public void freshInstall() throws Exception {
        AppRun.freshInstall();
    }

    @Test
    public void theMineTabShowsTheSignedInUser() throws Exception {
        AppRun.signedIn("13800000001");
        MainActivity main = AppRun.launchToMain();
        // The header is read only after the app reports the login.
        assertTrue(AppRun.until(() -> AppSingleton.getInstance().getLogin(), 5000));

        AppRun.click(main.findViewById(R.id.main_third_tab));
        assertEquals("张三", ((TextView) main.findViewById(R.id.mine_user_name)).getText().toString());
        // The ID number is shown masked, with only its leading and trailing digits visible.
        assertEquals("371428********0016", ((TextView) main.findViewById(R.id.mine_id_number)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
    }

    @Test
    public void signedOutTheMineTabOffersLoginAndItsEntriesAskForIt() throws Exception {
        MainActivity main = AppRun.launchToMain();

        AppRun.click(main.findViewById(R.id.main_third_tab));
        assertTrue(main.findViewById(R.id.tv_login).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.mine_user_name).getVisibility());
        // While nobody is signed in, the settings entry shows the sign-in toast and opens the
        // login screen.
        AppRun.click(main.findViewById(R.id.settings_container));
        assertEquals("请登录后操作", ShadowToast.getTextOfLatestToast());
        AppRun.waitFor(main, LoginActivity.class, 3000);
    }
}
