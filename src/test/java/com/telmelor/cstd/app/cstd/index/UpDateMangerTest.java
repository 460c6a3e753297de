/*
 * Checks that the update package reaches the install step whole. The manager's install hook is
 * overridden to record the length of the file it is handed, then the update dialog is started
 * against the stub server. The test waits for that length and compares it with the length of the
 * served package file.
 */
package com.telmelor.cstd.app.cstd.index;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.telmelor.cstd.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The update download as the install check receives it. */
@RunWith(RobolectricTestRunner.class)
public class UpDateMangerTest {

    @Test
    public void theInstallCheckReadsTheWholeDownloadedPackage() throws Exception {
        long served = new File("stubs/server/cstd/server/files/app/CSTD.apk").length();
        // Starts at -1 so the wait can tell a call that has not happened yet from a zero-length
        // file.
        long[] received = {-1};
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TestServer.get();
        UpDateManger manager = new UpDateManger(activity) {
            @Override
            protected void installApk(String filePath) {
                received[0] = new File(filePath).length();
                super.installApk(filePath);
            }
        };
        manager.showUpdateDialog();
        TestServer.await(() -> received[0] >= 0);
        assertEquals(served, received[0]);
    }
}
