/*
 * Exercises PatentListActivity on the H01M search of the stub server, which has 24 patents served
 * in pages of 20. It covers paging and pull-to-refresh, the refine box, sort options, and the list
 * display mode. It also checks the filter drawer's status, date, nation and applicant choices, and
 * the query clauses it stores in shared preferences. setUp waits until the count reads 24 and the
 * list is idle. tearDown waits for idle again before destroying the activity, so each test begins
 * from one loaded, quiet screen.
 */
package com.telmelor.cstd.app.cstd.patent.patentlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatentListActivityTest {
    /**
     * Kept so that tearDown can drive the lifecycle to destroy.
     */
    private ActivityController<PatentListActivity> controller;
    private PatentListActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "tk-zhang-7f3a").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatentListActivity.class)
                .putExtra("keyWord", "H01M").putExtra("fieldType", "all").putExtra("historyKeyWord", "H01M")
                .putExtra("searchType", "1");
        controller = Robolectric.buildActivity(PatentListActivity.class, intent).setup();
        activity = controller.get();
        awaitCount("24");
    }

    /** a refresh still queued or spinning when a test ends would keep the next test's looper busy */
    @After
    public void tearDown() throws Exception {
        TestServer.await(() -> !busy());
        controller.pause().stop().destroy();
    }

    private void awaitCount(String count) throws Exception {
        // The count can change before the refresh or load-more header clears, so a test also waits
        // for idle before reading rows.
        TestServer.await(() -> count.equals(text(R.id.patent_list_count)) && !busy());
    }

    /**
     * The screen is busy while the spring view shows its refreshing or loading text.
     */
    private boolean busy() {
        return TestServer.viewWithText(activity.findViewById(R.id.patent_spring), "正在刷新") != null
                || TestServer.viewWithText(activity.findViewById(R.id.patent_spring), "正在加载") != null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private List<PatentItem> rows() {
        // Rows are read from the adapter's data, not from views, so they count even when they are
        // off screen.
        return ((BaseQuickAdapter<PatentItem, ?>) ((RecyclerView) activity.findViewById(R.id.patent_list_rv)).getAdapter()).getData();
    }

    private void pullUpAtTheEnd() {
        TestServer.pullUpAtTheEnd(activity, activity.findViewById(R.id.patent_list_rv), activity.findViewById(R.id.patent_spring));
    }

    private void chooseOption(int header, String option) throws Exception {
        activity.findViewById(header).performClick();
        final android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        // The popup opened by the header is taken as the decor view's last child, the one added
        // most recently.
        TestServer.await(() -> TestServer.viewWithText(decor.getChildAt(decor.getChildCount() - 1), option) != null);
        TestServer.tap(TestServer.viewWithText(decor.getChildAt(decor.getChildCount() - 1), option));
    }

    @Test
    public void keywordGivesCountRowsAndPages() throws Exception {
        assertEquals(20, rows().size());
        pullUpAtTheEnd();
        // The second page adds the remaining 4 rows: 20 + 4 = 24.
        TestServer.await(() -> rows().size() == 24 && !busy());
        pullUpAtTheEnd();
        // A third pull finds no more rows, shows the end toast and leaves the list at 24.
        TestServer.await(() -> "到底了".equals(ShadowToast.getTextOfLatestToast()) && !busy());
        assertEquals(24, rows().size());

        RecyclerView top = activity.findViewById(R.id.patent_list_rv);
        top.scrollToPosition(0);
        TestServer.layout(activity);
        // Dragging the spring view down from the top refreshes the list, which drops back to the
        // first page of 20.
        TestServer.drag(activity.findViewById(R.id.patent_spring), 200, 1200);
        TestServer.await(() -> rows().size() == 20 && !busy());

        RecyclerView list = activity.findViewById(R.id.patent_list_rv);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatentDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking the first row starts the detail screen with that row's patent number.
        assertEquals(rows().get(0).getPatentNumber(), detail.getStringExtra("pn"));
    }

    @Test
    public void refineNarrowsAndClearingRestores() throws Exception {
        EditText refine = activity.findViewById(R.id.second_seach_ed);
        refine.setText("负极");
        refine.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Refining within the results narrows the 24 patents to 3, and the clear button brings
        // back all 24.
        awaitCount("3");
        activity.findViewById(R.id.clear_patent_list_edit).performClick();
        awaitCount("24");
    }

    @Test
    public void eachSortOrdersAsItSays() throws Exception {
        // The default order is by value stars, descending.
        List<PatentItem> byValue = rows();
        for (int i = 1; i < byValue.size(); i++) {
            assertTrue(Integer.parseInt(byValue.get(i - 1).getValueStar()) >= Integer.parseInt(byValue.get(i).getValueStar()));
        }
        chooseOption(R.id.class_value, "公开日");
        // Publication-date sort puts the newest first; the wait ends when the first row carries
        // the newest date.
        TestServer.await(() -> "2023-12-16".equals(rows().get(0).getPublishDate()) && !busy());
        for (int i = 1; i < rows().size(); i++) {
            assertTrue(rows().get(i - 1).getPublishDate().compareTo(rows().get(i).getPublishDate()) >= 0);
        }
        chooseOption(R.id.class_value, "相关度");
        // Switching back to relevance reloads the first page of 20.
        TestServer.await(() -> "相关度".equals(text(R.id.tv_class_value)) && !busy());
        assertEquals(20, rows().size());

        // After list display is chosen, the first child view must show the first row's title.
        chooseOption(R.id.diverse_list, "列表显示");
        TestServer.layout(activity);
        RecyclerView list = activity.findViewById(R.id.patent_list_rv);
        assertEquals(rows().get(0).getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.text_tio)).getText().toString());
    }

    @Test
    public void statusDatesAndNationsNarrowAndClearAllRestores() throws Exception {
        ((CheckBox) activity.findViewById(R.id.youxiao)).setChecked(true);
        activity.findViewById(R.id.confirm_lib).performClick();
        // Checking only the valid status leaves 14 of the 24 patents, and each of them has that
        // status.
        awaitCount("14");
        for (PatentItem row : rows()) {
            assertTrue(row.getStatus().contains("有效"));
        }

        activity.findViewById(R.id.clearall_lib).performClick();
        activity.findViewById(R.id.confirm_lib).performClick();
        awaitCount("24");

        ((EditText) activity.findViewById(R.id.et_gongkai_start_time)).setText("20200101");
        ((EditText) activity.findViewById(R.id.et_gongkai_end_time)).setText("20201231");
        activity.findViewById(R.id.confirm_lib).performClick();
        // The 2020 publication window leaves 3 patents.
        awaitCount("3");

        activity.findViewById(R.id.clearall_lib).performClick();
        // Clearing all reloads the nation facet list, which holds three entries; layout then
        // creates their child views for clicking.
        TestServer.await(() -> ((RecyclerView) activity.findViewById(R.id.rv_nation_lib)).getAdapter().getItemCount() == 3);
        TestServer.layout(activity);
        RecyclerView nations = activity.findViewById(R.id.rv_nation_lib);
        // The second nation entry is US here, and it narrows the list to 4 patents.
        nations.getChildAt(1).performClick();
        activity.findViewById(R.id.confirm_lib).performClick();
        awaitCount("4");
        for (PatentItem row : rows()) {
            assertEquals("US", row.getCountryCode());
        }
        activity.findViewById(R.id.clearall_lib).performClick();
        activity.findViewById(R.id.confirm_lib).performClick();
        awaitCount("24");
    }

    @Test
    public void filterClausesAreBuiltAsTheServerReadsThem() throws Exception {
        ((CheckBox) activity.findViewById(R.id.youxiao)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.wuxiao)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.susong)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_shenqing_end_time)).setText("20181231");
        ((EditText) activity.findViewById(R.id.et_gongkai_start_time)).setText("20200101");
        // Confirming writes each clause to shared preferences, and these assertions read them
        // without waiting for the server.
        activity.findViewById(R.id.confirm_lib).performClick();
        // An open end date is filled with today, so the expected clause is built with today's
        // date.
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        // Two status boxes give two clauses joined by "or"; the wuxiao box contributes the status
        // value written second here.
        assertEquals("(status=有效) or (status=失效)", DeviceUtil.getSharedString(activity, "status"));
        assertEquals("(lgi-flag=1)", DeviceUtil.getSharedString(activity, "flag"));
        // An open start date becomes 10000101.
        assertEquals("(ad=[10000101 to 20181231])", DeviceUtil.getSharedString(activity, "adDay"));
        assertEquals("(pd=[20200101 to " + today + "])", DeviceUtil.getSharedString(activity, "pdDay"));

        activity.findViewById(R.id.clearall_lib).performClick();
        TestServer.await(() -> ((RecyclerView) activity.findViewById(R.id.rv_nation_lib)).getAdapter().getItemCount() == 3);
        TestServer.layout(activity);
        RecyclerView nations = activity.findViewById(R.id.rv_nation_lib);
        nations.getChildAt(1).performClick();
        activity.findViewById(R.id.confirm_lib).performClick();
        // A second confirm with no change keeps the US clause.
        activity.findViewById(R.id.confirm_lib).performClick();
        assertEquals("(pn = US)", DeviceUtil.getSharedString(activity, "country"));
        // Tapping US again deselects it, and tapping the third entry selects JP, so only JP
        // remains in the clause.
        nations.getChildAt(1).performClick();
        nations.getChildAt(2).performClick();
        activity.findViewById(R.id.confirm_lib).performClick();
        assertEquals("(pn = JP)", DeviceUtil.getSharedString(activity, "country"));
    }

    @Test
    public void anApplicantWithACommaStaysOneClause() throws Exception {
        JsonObject patent = TestServer.servedPatent("CN112345678A");
        String name = patent.get("ap_or").getAsString();
        // Renames the applicant to one that contains a comma; the finally block restores the old
        // name.
        patent.addProperty("ap_or", "星海电池研究所, 南京");
        try {
            activity.findViewById(R.id.clearall_lib).performClick();
            ListView applicants = activity.findViewById(R.id.pop_listview);
            TestServer.await(() -> applicantRow(applicants) >= 0);
            int row = applicantRow(applicants);
            applicants.performItemClick(null, row, row);
            // Picking the applicant stores one clause with the comma kept inside it.
            assertEquals("(ap=星海电池研究所, 南京)", DeviceUtil.getSharedString(activity, "apor"));
            activity.findViewById(R.id.confirm_lib).performClick();
            // The combined filterQuery wraps that single clause in one more pair of parentheses.
            TestServer.await(() -> "((ap=星海电池研究所, 南京))".equals(DeviceUtil.getSharedString(activity, "filterQuery")));
        } finally {
            patent.addProperty("ap_or", name);
        }
    }

    /**
     * Returns -1 while the adapter is null or has no matching row, which keeps the caller's wait
     * polling.
     */
    private static int applicantRow(ListView applicants) {
        for (int i = 0; applicants.getAdapter() != null && i < applicants.getAdapter().getCount(); i++) {
            if ("星海电池研究所, 南京".equals(applicants.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }
}
