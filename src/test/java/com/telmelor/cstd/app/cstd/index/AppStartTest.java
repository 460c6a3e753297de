package com.telmelor.cstd.app.cstd.index;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.lib.base.mvpbase.BaseApplication;
import com.telmelor.cstd.lib.base.mvpbase.PresenterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start: the Application from the manifest starts under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestStarts() {
        String api = TestServer.get().url();
        Object app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertSame(app, BaseApplication.getInstance());
        assertNotNull(MyApplication.wxApi);
        assertSame(app, PresenterManager.getInstance().getAppContext());
        System.out.println("Started " + app.getClass().getName() + " under Robolectric against the stand-in API at "
                + api + " (no launcher activity is in the build yet: the Application alone).");
    }
}
