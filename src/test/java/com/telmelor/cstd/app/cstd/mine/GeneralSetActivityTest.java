/*
 * Drives the version check in the general settings. When the server announces version 24, the
 * screen toasts that the app is current. When it announces 25, the screen shows a dialog whose
 * 立即更新 button downloads the package. After 下载完成, the downloaded UpdateRelease.apk is removed from
 * the external cache directory.
 */
package com.telmelor.cstd.app.cstd.mine;

import static org.junit.Assert.assertFalse;

import android.view.View;

import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update check of the general settings against the version the server announces. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSetActivityTest {

    @Test
    public void anEqualVersionToastsAndANewerOneOffersADownloadThatIsDeletedWhenItDoesNotMatch() throws Exception {
        // Announcing 24 gives the "already newest" toast, so 24 is taken as equal to the app's own
        // version.
        TestServer.get().setAppVersion(24);
        GeneralSetActivity settings = Robolectric.setupActivity(GeneralSetActivity.class);
        settings.findViewById(R.id.rl_version).performClick();
        TestServer.await(() -> "当前版本是最新版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        TestServer.get().setAppVersion(25);
        settings.findViewById(R.id.rl_version).performClick();
        View[] update = new View[1];
        // Searches every dialog shown so far for one still showing with a 立即更新 button; earlier
        // dialogs may remain in the list.
        TestServer.await(() -> {
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                View button = TestServer.viewWithText(dialog.getWindow().getDecorView(), "立即更新");
                if (button != null && dialog.isShowing()) {
                    update[0] = button;
                }
            }
            return update[0] != null;
        });
        update[0].performClick();
        TestServer.await(() -> "下载完成".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The package does not match what the app expects, so the test waits until the file is
        // gone.
        TestServer.await(() -> !new File(settings.getExternalCacheDir(), "UpdateRelease.apk").exists());
        TestServer.get().setAppVersion(24);
        assertFalse(new File(settings.getExternalCacheDir(), "UpdateRelease.apk").exists());
    }
}
