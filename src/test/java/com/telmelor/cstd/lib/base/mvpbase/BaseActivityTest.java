/*
 * Tests two things BaseActivity does, through the empty PlainActivity subclass: deciding from a
 * JSON reply whether the session has expired, and reacting to a lost connection. The expiry check
 * runs on both an activity and a BaseFragment, which must give the same answers.
 */
package com.telmelor.cstd.lib.base.mvpbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * An empty subclass, so the base class can be launched as a real activity.
     */
    public static class PlainActivity extends BaseActivity {
    }

    @Test
    public void sessionExpiresOnlyOnFailureWithErrorType2AndNeverInCheckMode() {
        BaseActivity activity = Robolectric.setupActivity(PlainActivity.class);
        BaseFragment fragment = new BaseFragment();
        String expired = "{\"success\":false,\"errorType\":2}";
        assertTrue(activity.isSessionExpired(expired, false));
        assertTrue(fragment.isSessionExpired(expired, false));
        // Passing true as the second argument gives false even for the expiring reply.
        assertFalse(activity.isSessionExpired(expired, true));
        assertFalse(fragment.isSessionExpired(expired, true));
        // Each half of the rule is tested alone: success true with errorType 2 gives false, and so
        // does success false with errorType 3; text that is not JSON also gives false instead of
        // throwing.
        assertFalse(activity.isSessionExpired("{\"success\":true,\"errorType\":2}", false));
        assertFalse(activity.isSessionExpired("{\"success\":false,\"errorType\":3}", false));
        assertFalse(fragment.isSessionExpired("not json", false));
    }

    @Test
    public void losingTheNetworkShowsAToast() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Robolectric.setupActivity(PlainActivity.class);
        // No toast exists before the change, so the later text can only come from the broadcast.
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Idling the main looper delivers the connectivity broadcast to the activity before the
        // toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("当前手机无网络，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
