/*
 * Checks that WebImageSaver fetches a PNG from the test server and writes it into the incopat
 * folder of the external cache, ending with the 图片保存成功 (image saved) toast.
 */
package com.telmelor.cstd.app.cstd.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.lib.base.widget.PhotoPopupWindow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebImageSaverTest {

    @Test
    public void aWebImageIsDownloadedAndSavedToTheGallery() throws Exception {
        // The image URL is built by swapping the /appcustom/ path in the server's URL for the
        // figure file's path.
        String url = TestServer.get().url().replace("/appcustom/", "/files/fig/fig_blue.png");
        // Storage permission is granted up front, so saving does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the system's part: FileDownloader's download service, bound as Android binds it
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class);
        // Robolectric does not start a service when it is bound, so the download service is set up
        // here and its binder is registered for that component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(bind));
        Activity activity = Robolectric.setupActivity(Activity.class);
        new WebImageSaver().requestSaveImage(new PhotoPopupWindow(), activity, url);
        TestServer.await(() -> "图片保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // listFiles gives null if the folder was never made, so a failed save ends in an exception
        // here rather than a count mismatch.
        File[] saved = new File(activity.getExternalCacheDir(), "incopat").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
