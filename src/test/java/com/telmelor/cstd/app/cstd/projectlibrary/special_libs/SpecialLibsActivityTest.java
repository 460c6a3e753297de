/*
 * Drives the topic library screen and its customization screen under Robolectric against
 * TestServer. Before each screen is built, a token written to shared preferences chooses which
 * user the server answers for. Screens built by open() are recorded so tearDown can end them. The
 * helpers tab, dot and count find a tab by its label, read its unread marker, and wait for a
 * page's list before reading its total. Server replies arrive after the click or setup that asks
 * for them, so every check on loaded data waits through TestServer.await first.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.special_libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.cstd.app.cstd.projectlibrary.CustomizationActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The topic libraries screen as the home tab starts it, on the stand-in server's libraries. */
@RunWith(RobolectricTestRunner.class)
public class SpecialLibsActivityTest {

    /**
     * Holds the controllers of the screens open() built in the current test, so that tearDown can
     * walk them.
     */
    private final List<ActivityController<SpecialLibsActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Touches the shared server at the start of each test so it exists before any screen sends
        // a request; the returned instance is not kept.
        TestServer.get();
    }

    /** the screens end, so that they no longer take the login event of later tests */
    @After
    public void tearDown() {
        for (ActivityController<SpecialLibsActivity> controller : opened) {
            // Takes each screen through pause, stop and destroy in that order.
            controller.pause().stop().destroy();
        }
    }

    private SpecialLibsActivity open(String token) {
        // commit() writes synchronously, so the token is in place before setup() lets the screen
        // send its first requests.
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", token).commit();
        Intent intent = new Intent().putExtra("LibType", "1").putExtra("title", "专题库");
        // setup() runs create, start, resume and visible, so the screen is live and has sent its
        // requests by the time this returns.
        opened.add(Robolectric.buildActivity(SpecialLibsActivity.class, intent).setup());
        // The controller just added is the last one in the list, so this returns the screen just
        // built.
        return opened.get(opened.size() - 1).get();
    }

    private static View tab(SpecialLibsActivity activity, String name) throws Exception {
        View tabs = activity.findViewById(R.id.lib_tab_third);
        // Waits for the label to appear inside the tab strip, then returns the label's parent,
        // which is the tab row holding both the label and its dot.
        TestServer.await(() -> TestServer.viewWithText(tabs, name) != null);
        return (View) TestServer.viewWithText(tabs, name).getParent();
    }

    private static int dot(View tab) {
        // The dot is read as the tab row's second child, so this helper depends on the child order
        // of the tab layout.
        return ((ViewGroup) tab).getChildAt(1).getVisibility();
    }

    /** the count of the shown tab's list, once its page has loaded */
    private static String count(SpecialLibsActivity activity, int page) throws Exception {
        ViewPager pager = activity.findViewById(R.id.custom_lib_viewpager);
        // A page counts as loaded once the pager has a child at that index and that child's list
        // has at least one row, so a page with no results never passes this wait.
        TestServer.await(() -> pager.getChildCount() > page && ((ListView) pager.getChildAt(page).findViewById(R.id.prolib_listview)).getCount() > 0);
        return ((TextView) pager.getChildAt(page).findViewById(R.id.patent_list_count)).getText().toString();
    }

    @Test
    public void tabsShowTheLibrariesAndOpeningAnUnreadOneClearsItsDot() throws Exception {
        SpecialLibsActivity activity = open("tk-zhang-7f3a");
        // For this user, 固态电池 is expected to show no dot and 电池热管理 a visible one.
        View read = tab(activity, "固态电池");
        View unread = tab(activity, "电池热管理");
        assertEquals(View.GONE, dot(read));
        assertEquals(View.VISIBLE, dot(unread));

        // Clicking the unread tab must hide its dot. A freshly opened screen for the same user
        // must also show it hidden, which checks that the read state was stored and not only
        // changed in the view.
        unread.performClick();
        TestServer.await(() -> dot(unread) == View.GONE);
        assertEquals(View.GONE, dot(tab(open("tk-zhang-7f3a"), "电池热管理")));
    }

    @Test
    public void aTabListsItsLibraryAndTheStatusFilterNarrowsIt() throws Exception {
        SpecialLibsActivity activity = open("tk-zhang-7f3a");
        tab(activity, "固态电池");
        // Before any filter is applied, the first page lists 5 patents.
        assertEquals("5", count(activity, 0));

        ((CheckBox) activity.findViewById(R.id.youxiao_lib)).setChecked(true);
        // Checking the box only stages the filter; confirm_lib applies it and reloads the page,
        // and the count then falls from 5 to 2.
        activity.findViewById(R.id.confirm_lib).performClick();
        ViewPager pager = activity.findViewById(R.id.custom_lib_viewpager);
        TestServer.await(() -> "2".equals(((TextView) pager.getChildAt(0).findViewById(R.id.patent_list_count)).getText().toString()));
        ListView list = pager.getChildAt(0).findViewById(R.id.prolib_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking the first row must start the details screen with that row's patent number in
        // the pn extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatentDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("CN112345678A", details.getStringExtra("pn"));
    }

    @Test
    public void customizingAddsALibraryThatTheTabsShowAfterSaving() throws Exception {
        SpecialLibsActivity activity = open("tk-wang-3d0e");
        // This user has chosen no libraries yet, so the screen shows its none_select_lib state.
        TestServer.await(() -> activity.findViewById(R.id.none_select_lib).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.add_patent_lib).performClick();
        // The add button starts customization for a result; its intent is replayed into a
        // CustomizationActivity that the test builds.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        CustomizationActivity customize = Robolectric.buildActivity(CustomizationActivity.class, request).setup().get();
        View tree = customize.findViewById(R.id.list_base);
        // Clicking 电力电子 expands it, and its child 电池管理系统 appears once loaded; clicking the child
        // puts its name in the title.
        TestServer.await(() -> TestServer.viewWithText(tree, "电力电子") != null);
        ((View) TestServer.viewWithText(tree, "电力电子").getParent()).performClick();
        TestServer.await(() -> TestServer.viewWithText(tree, "电池管理系统") != null);
        ((View) TestServer.viewWithText(tree, "电池管理系统").getParent()).performClick();
        assertEquals("电池管理系统", ((TextView) customize.findViewById(R.id.title_tv)).getText().toString());

        customize.findViewById(R.id.rl_close).performClick();
        TestServer.await(() -> customize.isFinishing());
        // Closing customization finishes it with result code 1. The test hands that code back by
        // calling onActivityResult directly, after which the new tab shows 4 patents.
        assertEquals(1, shadowOf(customize).getResultCode());
        activity.onActivityResult(0, 1, null);
        tab(activity, "电池管理系统");
        assertEquals("4", count(activity, 0));
    }

    @Test
    public void aLibraryAddedByItsButtonAndDeletedFromTheBarIsNoLongerMarked() throws Exception {
        Intent request = new Intent().putExtra("LibType", "1");
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "tk-zhao-55aa").commit();
        // Customization is opened on its own with LibType 1, for a different user, with no library
        // screen in front of it.
        CustomizationActivity customize = Robolectric.buildActivity(CustomizationActivity.class, request).setup().get();
        View tree = customize.findViewById(R.id.list_base);
        TestServer.await(() -> TestServer.viewWithText(tree, "电力电子") != null);
        ((View) TestServer.viewWithText(tree, "电力电子").getParent()).performClick();
        TestServer.await(() -> TestServer.viewWithText(tree, "电池管理系统") != null);
        View row = (View) TestServer.viewWithText(tree, "电池管理系统").getParent();
        // rl_add in the child row adds that library; imbtn then removes it from the bar again.
        row.findViewById(R.id.rl_add).performClick();
        customize.findViewById(R.id.imbtn).performClick();
        ((View) TestServer.viewWithText(tree, "电力电子").getParent()).performClick();
        ((View) TestServer.viewWithText(tree, "电力电子").getParent()).performClick();
        // Collapsing and re-expanding the parent rebuilds the child row, and its black text shows
        // it is no longer marked as chosen.
        TestServer.await(() -> TestServer.viewWithText(tree, "电池管理系统") != null);
        assertEquals(Color.BLACK, ((TextView) TestServer.viewWithText(tree, "电池管理系统")).getCurrentTextColor());
    }

    @Test
    public void aFailedLoadOfTheChosenLibrariesSaysSo() throws Exception {
        // a pick whose topic is gone breaks the stand-in's reply, so the request fails on the network
        JsonObject pick = new JsonObject();
        pick.addProperty("userid", "1004");
        pick.addProperty("libFlag", "1");
        pick.addProperty("id", "gone");
        // The pick goes into the shared server data, so the finally block removes it; otherwise
        // later tests would load it too.
        TestServer.get().data("libraries").add(pick);
        try {
            DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "tk-zhao-55aa").commit();
            Robolectric.buildActivity(CustomizationActivity.class, new Intent().putExtra("LibType", "1")).setup();
            TestServer.await(() -> "网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestServer.get().data("libraries").remove(pick);
        }
    }

    @Test
    public void clearingAllAndChangingTheNationRebuildTheFilter() throws Exception {
        SpecialLibsActivity activity = open("tk-zhang-7f3a");
        tab(activity, "固态电池");
        assertEquals("5", count(activity, 0));
        ViewPager pager = activity.findViewById(R.id.custom_lib_viewpager);
        TextView count = pager.getChildAt(0).findViewById(R.id.patent_list_count);
        // shenzhong_lib narrows the 5 patents to 2.
        CheckBox pending = activity.findViewById(R.id.shenzhong_lib);
        pending.setChecked(true);
        activity.findViewById(R.id.confirm_lib).performClick();
        TestServer.await(() -> "2".equals(count.getText().toString()));
        activity.findViewById(R.id.clearall_lib).performClick();
        // clearall_lib must uncheck the status box checked earlier.
        assertFalse(pending.isChecked());
        ((CheckBox) activity.findViewById(R.id.select_gongkai_lib)).setChecked(true);
        // Checking select_gongkai_lib must leave select_shenqing_lib unchecked.
        assertFalse(((CheckBox) activity.findViewById(R.id.select_shenqing_lib)).isChecked());
        activity.findViewById(R.id.confirm_lib).performClick();
        // With no status filter, confirming brings the count back to 5.
        TestServer.await(() -> "5".equals(count.getText().toString()));

        // Lays out the screen so the nation RecyclerView has created child rows; until then
        // getChildAt returns null.
        TestServer.layout(activity);
        RecyclerView nations = activity.findViewById(R.id.rv_nation_lib);
        // Choosing the third nation narrows the list to 1 patent.
        nations.getChildAt(2).performClick();
        activity.findViewById(R.id.confirm_lib).performClick();
        TestServer.await(() -> "1".equals(count.getText().toString()));
        // Deselecting the third nation and choosing the second must store only "(pn = EP)" under
        // country, so the stored condition reflects the current choice alone.
        nations.getChildAt(2).performClick();
        nations.getChildAt(1).performClick();
        activity.findViewById(R.id.confirm_lib).performClick();
        assertEquals("(pn = EP)", DeviceUtil.getSharedString(activity, "country"));
    }
}
