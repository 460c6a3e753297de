/*
 * Starts MainActivity under different stored tokens and checks the login screen, the four bottom
 * tabs, exiting on a second back press and the update dialog. start stores the token, builds and
 * sets up the activity, then waits half a second of wall-clock time so start-up replies can
 * arrive. tearDown resets the server's app version to 24 after each test, undoing the 25 that the
 * update test sets, and destroys the activity.
 */
package com.telmelor.cstd.app.cstd.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The main screen on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        TestServer.get().setAppVersion(24);
        // controller is set by start, which every test calls, so it is not null here.
        controller.pause().stop().destroy();
    }

    private MainActivity start(String token) throws Exception {
        TestServer.get();
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", token).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        long settled = System.currentTimeMillis() + 500;
        TestServer.await(() -> System.currentTimeMillis() > settled);
        return controller.get();
    }

    private static Dialog updateDialog() {
        // Only a dialog that is still showing and contains the 立即更新 text counts as the update
        // prompt; dismissed dialogs are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && TestServer.viewWithText(dialog.getWindow().getDecorView(), "立即更新") != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void loggedOutOneLoginScreenOpensOverItAndLoggingInShowsHome() throws Exception {
        // An empty token is the logged-out case; the home fragment, tag "0", still loads its ten
        // news rows.
        MainActivity main = start("");
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        TestServer.await(() -> ((RecyclerView) main.findViewById(R.id.rv_new)).getAdapter().getItemCount() == 10);
        List<Intent> logins = TestServer.openedLogins(main);
        // Exactly one login screen is started, and the main screen stays open under it.
        assertEquals(1, logins.size());
        assertFalse(main.isFinishing());
        assertNull(updateDialog());

        // The main screen is paused while the login screen is used, as when it is covered, and
        // resumed afterwards.
        controller.pause();
        TestServer.logIn(Robolectric.buildActivity(LoginActivity.class, logins.get(0)).setup().get(), "13800000001", "123456");
        controller.resume();
        TestServer.await(() -> true);
        // After logging in, no further login screen is started and home is still the visible
        // fragment.
        assertTrue(TestServer.openedLogins(main).isEmpty());
        assertFalse(main.isFinishing());
        assertTrue(home.isVisible());
    }

    @Test
    public void loggedInItShowsHomeAndEachTabIsMadeOnceAndKept() throws Exception {
        MainActivity main = start("tk-zhang-7f3a");
        assertTrue(TestServer.openedLogins(main).isEmpty());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                main.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(home.isVisible());
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        // The search, news and mine tabs map to fragment tags 1, 2 and 3 in this order. Each
        // selection must show its fragment and hide home.
        int[] tabs = {R.id.action_search, R.id.action_news, R.id.action_mine};
        for (int i = 0; i < tabs.length; i++) {
            bar.setSelectedItemId(tabs[i]);
            TestServer.await(() -> true);
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i + 1));
            assertTrue(shown.isVisible());
            assertFalse(home.isVisible());
        }
        // Views from each tab's layout are still found after switching away, so earlier tabs were
        // kept, not removed.
        assertNotNull(main.findViewById(R.id.frame_layout_retrieval));
        assertNotNull(main.findViewById(R.id.news_tablayout));
        assertNotNull(main.findViewById(R.id.tv_nickname));
        bar.setSelectedItemId(R.id.action_lib);
        TestServer.await(() -> true);
        // Returning to the library tab shows the same home instance, not a new one.
        assertSame(home, main.getSupportFragmentManager().findFragmentByTag("0"));
        assertTrue(home.isVisible());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        MainActivity main = start("tk-zhang-7f3a");
        main.onBackPressed();
        // The first back press only shows the toast and leaves the activity open.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerServerVersionShowsTheUpdateDialogAtStart() throws Exception {
        // A server version of 25, above the 24 restored in tearDown, must bring up the update
        // dialog during start.
        TestServer.get().setAppVersion(25);
        start("tk-zhang-7f3a");
        TestServer.await(() -> updateDialog() != null);
    }
}
