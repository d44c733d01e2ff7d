package com.calvatix.socialsecurity.xiajin.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.calvatix.socialsecurity.module_common.CommonConfig;
import com.calvatix.socialsecurity.module_common.CommonSingleton;
import com.calvatix.socialsecurity.module_common.util.SystemUtil;
import com.calvatix.socialsecurity.xiajin.app.core.AppSingleton;
import com.calvatix.socialsecurity.xiajin.app.util.OthersUtils;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.MainActivity;
import com.calvatix.socialsecurity.xiajin.app.view.activity.main.SplashActivity;
import com.calvatix.stubs.server.BackendServer;
import com.hwangjr.rxbus.RxBus;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.netease.nim.uikit.api.NimUIKit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does against the backend stand-in: one stand-in for the whole test JVM (on
 * the port the build's http.proxyPort names), reset to its seed for each test, and the app's process
 * state as at a fresh start.
 */
public final class AppRun {

    public static final BackendServer SERVER = startServer();

    private AppRun() {
    }

    private static BackendServer startServer() {
        try {
            return BackendServer.start(BackendServer.DEFAULT_PORT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A fresh install and process: the stand-in at its seed, the app's statics as at process start,
     * the user's grants, and the configuration centre's "common_server" choice, which the stand-in answers.
     */
    public static Application freshInstall() throws Exception {
        SERVER.reset();
        Application app = RuntimeEnvironment.getApplication();
        Field firstEnter = SplashActivity.class.getDeclaredField("firstEnter");
        firstEnter.setAccessible(true);
        firstEnter.set(null, true);
        // the singleton as the Application's onCreate (already run for this test) leaves it
        String deviceToken = AppSingleton.getInstance().getDeviceToken();
        Field instance = AppSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Constructor<AppSingleton> create = AppSingleton.class.getDeclaredConstructor();
        create.setAccessible(true);
        instance.set(null, create.newInstance());
        AppSingleton.getInstance().setAppContext(app);
        AppSingleton.getInstance().setDeviceToken(deviceToken);
        CommonSingleton.INSTANCE.setToken(null);
        CommonConfig.INSTANCE.setHasLoginSkip(false);
        NimUIKit.logout();
        // the event bus as at process start: screens of earlier tests no longer answer its events
        ReflectionHelpers.setStaticField(RxBus.class, "sBus", null);
        ReflectionHelpers.setStaticField(OthersUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(SystemUtil.class, "lastClickTime", 0L);
        // ARouter keeps the Application of its first init for navigation() without a context
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.getSharedPreferences("usingServerPreference", Context.MODE_PRIVATE).edit()
                .putString("usingServer", "common_server").commit();
        return app;
    }

    /** Signs the user of that phone in as the app keeps a session: the token the stand-in issued, in the app's preferences. */
    public static String signedIn(String phone) {
        ObjectNode user = null;
        for (Object u : SERVER.state().withArray("users")) {
            if (((ObjectNode) u).path("phone").asText().equals(phone)) {
                user = (ObjectNode) u;
            }
        }
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        SERVER.state().with("tokens").put(token, user.path("id").asLong());
        RuntimeEnvironment.getApplication().getSharedPreferences("token_preference", Context.MODE_PRIVATE).edit()
                .putString("token", token).commit();
        return token;
    }

    /** Opens the launcher activity, agrees to the terms as the user does and waits for the main screen. */
    public static MainActivity launchToMain() throws Exception {
        Activity splash = launch();
        settle(1500);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.center_button_text));
        MainActivity main = waitFor(splash, MainActivity.class, 15000);
        if (!TextUtils.isEmpty(AppSingleton.getInstance().getToken())) {
            // signed in, the main screen's start loads the user's information
            until(() -> AppSingleton.getInstance().getCurrentUserInfo() != null, 5000);
        }
        return main;
    }

    /** Opens the manifest's MAIN/LAUNCHER activity. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper and background requests run until the condition holds or the time is up. */
    public static boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        // the looper's time and, on a busy machine, the background requests' real time
        long deadline = System.currentTimeMillis() + millis;
        for (long t = 0; t < millis || System.currentTimeMillis() < deadline; t += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    public static void settle(long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // as long again by the clock for background requests, the looper's time standing
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for `from` to start an activity of the given type and brings it up, as the system would. */
    public static <T extends Activity> T waitFor(Activity from, Class<T> type, long millis) throws InterruptedException {
        return opened(type, millis);
    }

    /** Waits for the app to open a screen of this type (from any activity or its Application context: ARouter) and brings it up. */
    public static <T extends Activity> T opened(Class<T> type, long millis) throws InterruptedException {
        return Robolectric.buildActivity(type, startedIntent(type, millis)).setup().get();
    }

    /** The next screen of this type the app starts, not brought up; the screens of other types started before it are passed over. */
    public static Intent startedIntent(Class<? extends Activity> type, long millis) throws InterruptedException {
        Intent[] started = new Intent[1];
        until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        }, millis);
        if (started[0] == null) {
            throw new AssertionError("the app did not open " + type.getSimpleName());
        }
        return started[0];
    }

    /** The dialog on screen, if any. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Every text shown under the view, in layout order: what a user reads on that screen or dialog. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof android.widget.TextView && root.isShown()) {
            out.append(((android.widget.TextView) root).getText()).append('\n');
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    public static void click(View view) throws InterruptedException {
        view.performClick();
        settle(100);
    }

    /** The dialog on screen that holds the view, also when another dialog (a pop-up notice) lies above it. */
    public static Dialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }
}
