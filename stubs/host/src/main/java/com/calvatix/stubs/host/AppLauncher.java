package com.calvatix.stubs.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calvatix.stubs.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher of the README's start command (host part under Robolectric, not a test): starts the
 * backend stand-in, points the app at it (the configuration centre's "common_server" choice), opens
 * the manifest's MAIN/LAUNCHER activity with native graphics, answers the start's dialogs as a user
 * would (agree to the terms, close a notice), follows each screen the start opens until the main
 * screen, opens each of its tabs, and writes a PNG of every screen and dialog to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowTextWebView.class)
public class AppLauncher {

    private final File screens = new File("target/screens");
    private final Set<Object> captured = new HashSet<>();
    private int shot;

    @Test
    public void launch() throws Exception {
        BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT);
        try {
            screens.mkdirs();
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            app.getSharedPreferences("usingServerPreference", Context.MODE_PRIVATE).edit()
                    .putString("usingServer", "common_server").commit();

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(app, info.activityInfo.name);
            Activity current = start(launch);
            for (int step = 0; step < 600 && !current.getClass().getSimpleName().equals("MainActivity"); step++) {
                settle(200);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing() && captured.add(dialog)) {
                    capture(dialog.getWindow().getDecorView(), current.getClass().getSimpleName() + "-dialog");
                    click(dialog.getWindow().getDecorView(), "center_button_text", "dialog_action_close");
                }
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next != null) {
                    capture(current.getWindow().getDecorView(), current.getClass().getSimpleName());
                    current = start(next);
                }
            }
            settle(3000);
            capture(current.getWindow().getDecorView(), current.getClass().getSimpleName());
            for (String tab : new String[]{"main_second_tab", "main_info_tab", "main_third_tab", "main_first_tab"}) {
                if (click(current.getWindow().getDecorView(), tab)) {
                    settle(2000);
                    capture(current.getWindow().getDecorView(), current.getClass().getSimpleName() + "-" + tab);
                }
            }
            System.out.println("launcher: ended on " + current.getClass().getName() + ", screens in " + screens.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper and the background requests run for the given time. */
    private void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private boolean click(View root, String... idNames) {
        for (String name : idNames) {
            int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                return true;
            }
        }
        return false;
    }

    private void capture(View root, String name) throws IOException {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("launcher: " + file);
    }
}
