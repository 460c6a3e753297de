/*
 * Starts MainActivity from the launch intent the package manager returns, as a device launcher
 * would. Native graphics mode lets the decor view draw into a real bitmap. After two seconds of
 * wall-clock waiting, the screen is drawn into a 1080 by 1920 PNG, and a printed line reports
 * which screen was opened.
 */
package com.telmelor.cstd.app.cstd.index;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the Application and the launcher activity from the manifest, under
 * Robolectric, against the stand-in server; logged out as a new user is, or logged in with the
 * token that the setting cstd.start.token gives. The screen is saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void theAppStartsFromItsLauncher() throws Exception {
        String api = TestServer.get().url();
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", System.getProperty("cstd.start.token", "")).commit();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible();
        long settled = System.currentTimeMillis() + 2000;
        // Waits on wall-clock time instead of a UI condition, giving start-up requests time to
        // finish.
        TestServer.await(() -> System.currentTimeMillis() > settled);

        TestServer.layout(controller.get());
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        controller.get().getWindow().getDecorView().draw(new Canvas(shot));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file shows the PNG was written.
        assertTrue(png.length() > 0);
        String opened = "the home tab";
        // Drains every started intent. The last one with a component names the screen shown, and
        // if none started, the default text stays.
        for (Intent next; (next = org.robolectric.Shadows.shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                opened = next.getComponent().getShortClassName();
            }
        }
        System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getName() + " and "
                + controller.get().getClass().getName() + " against the stand-in API at " + api
                + ", showing " + opened + "; the screen is in " + png.getAbsolutePath());
    }
}
