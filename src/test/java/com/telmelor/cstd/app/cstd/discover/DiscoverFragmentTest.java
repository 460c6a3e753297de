/*
 * Drives the news tab inside a host activity built by TestServer.host, after a login token is
 * stored in the app preferences. Each test waits on the UI through TestServer.await instead of
 * asserting at once, because tabs, lists and grids fill from server replies. The first test checks
 * the followed-column tabs, a column's news rows and the intent a tapped row starts. The second
 * subscribes and reorders in ColumnSelectActivity and expects the tabs to follow once the host
 * resumes. The third uses the column manager on its own across a pause and resume.
 */
package com.telmelor.cstd.app.cstd.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.news.ColumnSelectActivity;
import com.telmelor.cstd.app.cstd.news.newsdetails.NewsDetailActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The news tab, hosted as the main screen hosts it, on the stand-in server's columns and news. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    /**
     * Stores the token before the fragment is hosted, so the fragment's first requests carry it.
     * The controller is kept so tests can pause and resume the host later.
     */
    private void open(String token) {
        TestServer.get();
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", token).commit();
        controller = TestServer.host(new DiscoverFragment());
        activity = controller.get();
    }

    /** the tab titles once they read as expected */
    private void awaitTabs(String... titles) throws Exception {
        // The tab layout's first child is the strip that holds one view per tab, so its child
        // count is the tab count.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.news_tablayout)).getChildAt(0);
        TestServer.await(() -> {
            // A strip with more or fewer tabs than titles fails at once. Otherwise tab i must
            // contain a view reading titles[i], so the order counts as well as the set.
            if (strip.getChildCount() != titles.length) {
                return false;
            }
            for (int i = 0; i < titles.length; i++) {
                if (TestServer.viewWithText(strip.getChildAt(i), titles[i]) == null) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void theTabShowsTheFollowedColumnsAndAColumnsNewsOpenAnArticle() throws Exception {
        open("tk-zhang-7f3a");
        awaitTabs("行业动态", "政策法规");
        // The list may not exist until the first column's page is made, hence the null check
        // before counting three rows.
        TestServer.await(() -> activity.findViewById(R.id.news_list) != null
                && ((ListView) activity.findViewById(R.id.news_list)).getCount() == 3);
        ListView list = activity.findViewById(R.id.news_list);
        // Lays out so that getChildAt returns row views; before layout the list has no children to
        // read.
        TestServer.layout(activity);
        TextView title = list.getChildAt(0).findViewById(R.id.news_title_a);
        int comments = 0;
        // The expected count comes from what the server recorded: each recorded comment whose
        // consultId is n102 adds one, so two such comments make the first row read "2".
        for (JsonElement comment : TestServer.get().recorded("comments")) {
            comments += "n102".equals(comment.getAsJsonObject().get("consultId").getAsString()) ? 1 : 0;
        }
        assertEquals(String.valueOf(comments), ((TextView) list.getChildAt(0).findViewById(R.id.tv_comment)).getText().toString());
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        // Tapping the first row greys its title and starts the detail screen. The row is fetched
        // again after layout because its view may have been rebound.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestServer.layout(activity);
        assertEquals(Color.parseColor("#aeaeae"), ((TextView) list.getChildAt(0).findViewById(R.id.news_title_a)).getCurrentTextColor());
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("钠离子电池出货量翻番", article.getStringExtra("title"));
        assertEquals("n102", article.getStringExtra("newsId"));
        assertEquals("c1", article.getStringExtra("lanmuid"));
        assertEquals(TestServer.get().url().replace("http://", "").replace("/appcustom/", "/news/n102"),
                article.getStringExtra("contentUrl"));
    }

    /** the news the pager shows on this page, once it is shown */
    private void awaitPage(int page, String title) throws Exception {
        ViewPager pager = activity.findViewById(R.id.viewpager_news);
        // Without a smooth scroll the page is selected at once. Each poll then requires the title
        // to be shown with a non-empty visible rectangle, which a neighbouring page kept laid out
        // off screen does not satisfy.
        pager.setCurrentItem(page, false);
        TestServer.await(() -> {
            TestServer.layout(activity);
            View shown = TestServer.viewWithText(pager, title);
            return shown != null && shown.isShown() && shown.getGlobalVisibleRect(new Rect());
        });
    }

    /**
     * Waits for a cell with the text, then looks it up again, since await does not hand back the
     * view it found.
     */
    private static View cell(GridView grid, String name) throws Exception {
        TestServer.await(() -> TestServer.viewWithText(grid, name) != null);
        return TestServer.viewWithText(grid, name);
    }

    @Test
    public void subscribingAndReorderingInTheColumnManagerIsWhatTheTabsShowNext() throws Exception {
        open("tk-li-91c2");
        awaitTabs("行业动态", "政策法规", "技术前沿");
        awaitPage(1, "专利审查指南修订发布");
        // The add button starts the column manager, which is built from that exact started intent
        // so it gets the same extras.
        activity.findViewById(R.id.add_lanmu).performClick();
        ColumnSelectActivity manager = Robolectric.buildActivity(ColumnSelectActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        GridView others = manager.findViewById(R.id.column__otherGridView);
        GridView mine = manager.findViewById(R.id.column_draggrid);
        View subscribe = cell(others, "专利运营");
        // Clicking a cell in the other-columns grid subscribes it; the same name must then appear
        // in the user's own grid.
        others.performItemClick(subscribe, others.getPositionForView(subscribe), 0);
        cell(mine, "专利运营");

        // long-press 技术前沿 and drag it onto 政策法规
        TestServer.await(() -> mine.getChildCount() == 4);
        View from = mine.getChildAt(2);
        View to = mine.getChildAt(1);
        mine.getOnItemLongClickListener().onItemLongClick(mine, from, 2, 0);
        long now = SystemClock.uptimeMillis();
        // Both events land two pixels inside the target cell's top-left corner, so the drop falls
        // on position 1.
        mine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to.getLeft() + 2, to.getTop() + 2, 0));
        mine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to.getLeft() + 2, to.getTop() + 2, 0));
        TestServer.await(() -> "技术前沿".equals(((TextView) mine.getChildAt(1).findViewById(R.id.text_item)).getText().toString()));

        manager.findViewById(R.id.column_back).performClick();
        TestServer.await(() -> manager.isFinishing());
        // The host is paused and resumed so the tab reloads after the manager has finished, and
        // the tab order must then match the grid.
        controller.pause().resume();
        awaitTabs("行业动态", "技术前沿", "政策法规", "专利运营");
        // Page 1 now belongs to 技术前沿, so its news replaces the 政策法规 article seen before.
        awaitPage(1, "新型硅碳负极材料问世");
    }

    @Test
    public void aColumnTappedBeforeTheManagerReloadsCanBeTappedAgain() throws Exception {
        // Sets the token directly instead of calling open, since this test hosts no fragment.
        TestServer.get();
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "tk-wang-3d0e").commit();
        ActivityController<ColumnSelectActivity> screen = Robolectric.buildActivity(ColumnSelectActivity.class).setup().visible();
        GridView others = screen.get().findViewById(R.id.column__otherGridView);
        GridView mine = screen.get().findViewById(R.id.column_draggrid);
        View subscribe = cell(others, "专利运营");
        // The cell is found before the pause and resume, and the click afterwards uses that
        // earlier view's position.
        screen.pause().resume();
        others.performItemClick(subscribe, others.getPositionForView(subscribe), 0);
        // Waits until the grid has items again and the 专利运营 cell is a different view object,
        // meaning the grid was rebuilt. The fresh cell is then tapped and must reach the user's
        // grid.
        TestServer.await(() -> others.getAdapter().getCount() > 0 && TestServer.viewWithText(others, "专利运营") != subscribe);
        View again = cell(others, "专利运营");
        others.performItemClick(again, others.getPositionForView(again), 0);
        cell(mine, "专利运营");
    }
}
