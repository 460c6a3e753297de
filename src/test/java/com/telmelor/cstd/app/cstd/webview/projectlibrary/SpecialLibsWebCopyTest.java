/*
 * Exercises SpecialLibsActivity with library type 1, where each ViewPager page lists a library's
 * patents under a count label. open() stores a session token, builds the screen and waits until
 * the first page shows 5 patents. Each test then drives that page and closes the controller at the
 * end. The tests cover the filter popup narrowing the page, switching between the navigation list
 * and the related-patents list, a related answer arriving after switching back, and a reload once
 * no library is left.
 */
package com.telmelor.cstd.app.cstd.webview.projectlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.patent.patentlist.view.XPopupPatentListFilterRightView;
import com.telmelor.cstd.app.cstd.webview.projectlibrary.special_libs.SpecialLibsActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The older topic-library screen: its filter popup and the related-patents tab of a library. */
@RunWith(RobolectricTestRunner.class)
public class SpecialLibsWebCopyTest {

    /**
     * Reads a page's count label; it is used both as a wait condition and in asserts.
     */
    private static String count(View page) {
        return ((TextView) page.findViewById(R.id.patent_list_count)).getText().toString();
    }

    /** the web copy of the topic libraries for user 1001, its first tab loaded */
    private static ActivityController<SpecialLibsActivity> open() throws Exception {
        TestServer.get();
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "tk-zhang-7f3a").commit();
        Intent intent = new Intent().putExtra("LibType", "1").putExtra("title", "专题库");
        ActivityController<SpecialLibsActivity> controller = Robolectric.buildActivity(SpecialLibsActivity.class, intent).setup();
        ViewPager pager = controller.get().findViewById(R.id.custom_lib_viewpager);
        // The page exists only once the pager has attached a child, so both conditions are checked
        // together; 5 is the first library's count before any filter.
        TestServer.await(() -> pager.getChildCount() > 0 && "5".equals(count(pager.getChildAt(0))));
        return controller;
    }

    @Test
    public void filterPopupNarrowsTheTabAndTheRelatedTabListsSimilarPatents() throws Exception {
        ActivityController<SpecialLibsActivity> controller = open();
        SpecialLibsActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.custom_lib_viewpager);
        View page = pager.getChildAt(0);

        activity.findViewById(R.id.prolib_filter).performClick();
        View decor = activity.getWindow().getDecorView();
        TestServer.await(() -> decor.findViewById(R.id.youxiao) != null);
        // The walk climbs from the checkbox up its parents to the XPopupPatentListFilterRightView,
        // so the confirm_lib lookup below stays inside the popup.
        View popup = decor.findViewById(R.id.youxiao);
        while (!(popup instanceof XPopupPatentListFilterRightView)) {
            popup = (View) popup.getParent();
        }
        ((CheckBox) popup.findViewById(R.id.youxiao)).setChecked(true);
        // Ticking youxiao and confirming narrows the 5 patents to 2.
        popup.findViewById(R.id.confirm_lib).performClick();
        TestServer.await(() -> "2".equals(count(page)));

        page.findViewById(R.id.tv_related_patent).performClick();
        ListView list = page.findViewById(R.id.prolib_listview);
        // Waiting for the count to leave 2 makes sure the related list has replaced the navigation
        // list before it is read.
        TestServer.await(() -> !"2".equals(count(page)));
        // the stand-in ranks patents sharing words with the listed titles: all 30 share "电池"
        assertEquals("30", count(page));
        assertEquals(30, list.getAdapter().getCount());
        assertTrue(page.findViewById(R.id.tv_navigation_patent).isShown());
        // Switching back is asserted with no wait, so the 2 filtered rows must return at once
        // rather than after a reload.
        page.findViewById(R.id.tv_navigation_patent).performClick();
        assertEquals(2, list.getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void theRelatedListArrivingAfterSwitchingBackLeavesTheNavigationList() throws Exception {
        ActivityController<SpecialLibsActivity> controller = open();
        View page = ((ViewPager) controller.get().findViewById(R.id.custom_lib_viewpager)).getChildAt(0);
        page.findViewById(R.id.tv_related_patent).performClick();
        page.findViewById(R.id.tv_navigation_patent).performClick();
        // The related request is still pending when the test switches back; two seconds of wall
        // time let it answer, yet the page must keep the navigation list of 5.
        long answered = System.currentTimeMillis() + 2000;
        TestServer.await(() -> System.currentTimeMillis() > answered);
        assertEquals("5", count(page));
        assertEquals(5, ((ListView) page.findViewById(R.id.prolib_listview)).getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void aReloadWithNoLibraryLeftHidesTheFilterButton() throws Exception {
        ActivityController<SpecialLibsActivity> controller = open();
        SpecialLibsActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prolib_filter).getVisibility());
        JsonArray libraries = TestServer.get().data("libraries");
        // The server's library list is emptied in place, and the deep copy keeps the entries for
        // restoring.
        JsonArray kept = libraries.deepCopy();
        while (libraries.size() > 0) {
            libraries.remove(0);
        }
        try {
            // The result callback is called directly with the screen's R request code to make it
            // reload against the now-empty list.
            activity.onActivityResult(SpecialLibsActivity.R, 1, null);
            TestServer.await(() -> activity.findViewById(R.id.none_select_lib).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.prolib_filter).getVisibility());
        } finally {
            // Restoring in finally keeps the shared server data whole even when an assertion
            // fails.
            libraries.addAll(kept);
        }
        controller.pause().stop().destroy();
    }
}
