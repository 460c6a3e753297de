/*
 * Runs the home tab hosted by TestServer.host as a logged-in user, with setUp waiting for the
 * first ten news rows before any test runs. Tests change the server's JSON data in place through
 * TestServer.get().data and restore it in finally blocks, so later tests see the original menus
 * and news. They cover the library menu grid, loading more news through a pull-up whose first try
 * fails, the search screens reached from the inspiration button, a spoken query, and pull-down
 * refreshes that add or remove every library.
 */
package com.telmelor.cstd.app.cstd.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.patent.FindInspirationActivity;
import com.telmelor.cstd.app.cstd.patent.findlist.FindListActivity;
import com.telmelor.cstd.app.cstd.projectlibrary.special_libs.SpecialLibsActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The home tab, hosted as the main screen hosts it, on the stand-in server as user 1001. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "tk-zhang-7f3a").commit();
        controller = TestServer.host(new HomeFragment());
        activity = controller.get();
        // Every test starts from exactly ten rows, so the pull-up test can expect twelve after one
        // more page.
        TestServer.await(() -> news().getAdapter() != null && news().getAdapter().getItemCount() == 10);
    }

    private RecyclerView news() {
        return activity.findViewById(R.id.rv_new);
    }

    @Test
    public void theMenuOffersTheServersLibrariesAndOpensOne() throws Exception {
        ViewPager menus = activity.findViewById(R.id.vp_menu);
        // The menu pager's first page is a grid; a count of two means the served menu list has
        // been applied.
        TestServer.await(() -> menus.getChildCount() > 0 && ((GridView) menus.getChildAt(0)).getCount() == 2);
        GridView grid = (GridView) menus.getChildAt(0);
        // The view for position 1 is made from the adapter instead of taken from the grid, so the
        // click does not depend on the grid having laid out its children.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent library = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecialLibsActivity.class.getName(), library.getComponent().getClassName());
        assertEquals("2", library.getStringExtra("LibType"));
        assertEquals("电力电子专题库", library.getStringExtra("title"));
    }

    @Test
    public void loadingMoreAppendsTheNextPageAndAnOpenedTitleTurnsGrey() throws Exception {
        // the oldest article breaks the stand-in's reply, so the first pull-up fails on the network
        JsonObject oldest = TestServer.get().data("homeNews").get(0).getAsJsonObject();
        oldest.add("id", new JsonObject());
        try {
            TestServer.pullUpAtTheEnd(activity, news(), activity.findViewById(R.id.home_spring));
            // A translation of zero means the list has come back to rest after the failed load.
            TestServer.await(() -> news().getTranslationY() == 0);
        } finally {
            // Restoring the id in finally keeps the data valid even if the wait times out, both
            // for the retry below and for other tests.
            oldest.addProperty("id", "h01");
        }
        TestServer.pullUpAtTheEnd(activity, news(), activity.findViewById(R.id.home_spring));
        // After the successful retry the list holds the first ten rows plus two more.
        TestServer.await(() -> news().getAdapter().getItemCount() == 12);

        news().scrollToPosition(0);
        TestServer.layout(activity);
        // Scrolling to the top and laying out gives row 0 a view holder; its article id must be
        // h12.
        news().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals("h12", article.getStringExtra("newsId"));
        // The grey colour is checked after a pause and resume of the host, with row 0 looked up
        // again.
        controller.pause().resume();
        TestServer.layout(activity);
        TextView title = (TextView) TestServer.viewWithText(news().findViewHolderForAdapterPosition(0).itemView, "年度专利报告");
        assertEquals(Color.parseColor("#aeaeae"), title.getCurrentTextColor());
    }

    @Test
    public void findInspirationListsRelatedPatentsAndKeepsTheSentence() throws Exception {
        activity.findViewById(R.id.ib_inspiration).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Built from the intent the inspiration button started; the same intent is reused at the
        // end to open a second instance.
        FindInspirationActivity find = Robolectric.buildActivity(FindInspirationActivity.class, open).setup().get();
        ((EditText) find.findViewById(R.id.et_find_inspiration)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ((EditText) find.findViewById(R.id.et_find_inspiration)).setText("钠离子电池负极");
        ((EditText) find.findViewById(R.id.et_find_inspiration)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // A search is first sent with an empty field, then the sentence is typed and searched
        // again; the next started activity must be the result list.
        Intent search = shadowOf(find).getNextStartedActivity();
        assertEquals(FindListActivity.class.getName(), search.getComponent().getClassName());
        FindListActivity list = Robolectric.buildActivity(FindListActivity.class, search).setup().get();
        ListView patents = list.findViewById(R.id.find_list);
        TestServer.await(() -> patents.getCount() > 0);
        // The first adapter item is cast to PatentItem and must carry this patent number.
        assertEquals("CN115002468A", ((com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem) patents.getAdapter().getItem(0)).getPatentNumber());

        // A fresh instance on the same intent must list the searched sentence in its history, so
        // the history outlives the first instance.
        FindInspirationActivity again = Robolectric.buildActivity(FindInspirationActivity.class, open).setup().get();
        View history = again.findViewById(R.id.history_record_id);
        TestServer.await(() -> TestServer.viewWithText(history, "钠离子电池负极") != null);
    }

    @Test
    public void aSpokenSentenceIsSearchedOnceItsLastResultArrives() throws Exception {
        // The microphone needs RECORD_AUDIO, which is granted before the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File heard = new File(activity.getCacheDir(), "heard.txt");
        Files.write(heard.toPath(), "钠离子 电池".getBytes(StandardCharsets.UTF_8));
        // The system property points at a file holding the heard text, written with a space
        // between its two parts.
        System.setProperty("cstd.microphone.text", heard.getPath());
        FindInspirationActivity find = Robolectric.setupActivity(FindInspirationActivity.class);
        View mic = find.findViewById(R.id.iv_button);
        long t = SystemClock.uptimeMillis();
        // Presses the mic button at the view origin and releases it half a second later.
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 0, 0, 0));
        TestServer.await(() -> shadowOf(find).peekNextStartedActivity() != null);
        // The started search carries the heard text with its space removed.
        assertEquals("钠离子电池", shadowOf(find).getNextStartedActivity().getStringExtra("sentence"));
    }

    @Test
    public void aPullDownShowsTheLibrariesAddedSince() throws Exception {
        ViewPager menus = activity.findViewById(R.id.vp_menu);
        TestServer.await(() -> menus.getChildCount() > 0 && ((GridView) menus.getChildAt(0)).getCount() == 2);
        // The served menu list is the array the server replies from, so appending five entries
        // with ids 3 to 7 makes seven libraries.
        JsonArray served = TestServer.get().data("homeMenus");
        for (int i = 3; i <= 7; i++) {
            JsonObject menu = new JsonObject();
            menu.addProperty("id", String.valueOf(i));
            menu.addProperty("name", "专题库" + i);
            served.add(menu);
        }
        try {
            pullDown();
            TestServer.await(() -> {
                TestServer.layout(activity);
                // 专题库6 is one of the added entries; it must be shown, not merely present in the
                // pager.
                View added = TestServer.viewWithText(menus, "专题库6");
                return added != null && added.isShown();
            });
        } finally {
            for (int i = 3; i <= 7; i++) {
                // Removes the last five entries, exactly those appended above, leaving the
                // original two.
                served.remove(served.size() - 1);
            }
        }
    }

    private void pullDown() {
        // Lays out first so the spring view has a size before the drag from 300 to 1300 runs.
        TestServer.layout(activity);
        TestServer.drag(activity.findViewById(R.id.home_spring), 300, 1300);
    }

    @Test
    public void aPullDownWithNoLibrariesLeftEmptiesTheMenu() throws Exception {
        ViewPager menus = activity.findViewById(R.id.vp_menu);
        TestServer.await(() -> menus.getChildCount() > 0);
        JsonArray served = TestServer.get().data("homeMenus");
        // A deep copy, so emptying served does not also empty the saved entries.
        JsonArray kept = served.deepCopy();
        while (served.size() > 0) {
            served.remove(0);
        }
        try {
            pullDown();
            // The adapter reporting zero pages, and no child views after layout, means the menu
            // was emptied instead of keeping its old pages.
            TestServer.await(() -> menus.getAdapter().getCount() == 0);
            TestServer.layout(activity);
            assertEquals(0, menus.getChildCount());
        } finally {
            // Puts every original entry back in its original order.
            served.addAll(kept);
        }
    }
}
