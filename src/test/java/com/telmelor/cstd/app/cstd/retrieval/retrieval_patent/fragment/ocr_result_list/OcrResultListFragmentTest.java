/*
 * Drives the photograph-result screen under Robolectric. It stores a session token, then opens the
 * screen for keyword H01M with field type all and search type 1. Setup waits until the result
 * count reads 24, the unfiltered total, so every test starts from the same list. The tests refine
 * the search in the list layout, swap the nation filter, confirm an end date alone, and page past
 * a refused request. Results are checked through the count label, the adapter's data and the
 * filter strings kept in shared preferences.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.ocr_result_list;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.activity.PhotographResultActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The photo search's result list, as the photo screen opens it for the words it read. */
@RunWith(RobolectricTestRunner.class)
public class OcrResultListFragmentTest {
    private PhotographResultActivity activity;
    private TextView count;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        // commit writes synchronously, so the token is in place before the activity is built.
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "tk-zhang-7f3a").commit();
        Intent intent = new Intent().putExtra("keyWord", "H01M").putExtra("fieldType", "all").putExtra("searchType", "1");
        activity = Robolectric.buildActivity(PhotographResultActivity.class, intent).setup().get();
        // The count view is fetched only once it can be found, since an earlier lookup could give
        // null.
        TestServer.await(() -> activity.findViewById(R.id.patent_list_count) != null);
        count = activity.findViewById(R.id.patent_list_count);
        TestServer.await(() -> "24".equals(count.getText().toString()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRefinedSearchShowsItsRowsInTheListLayout() throws Exception {
        // The display-style menu opens as the newest child of the decor view, so both the wait and
        // the tap search that child for 列表显示 (list display).
        activity.findViewById(R.id.diverse_list).performClick();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TestServer.await(() -> TestServer.viewWithText(decor.getChildAt(decor.getChildCount() - 1), "列表显示") != null);
        TestServer.tap(TestServer.viewWithText(decor.getChildAt(decor.getChildCount() - 1), "列表显示"));
        TestServer.layout(activity);
        ((TextView) activity.findViewById(R.id.second_seach_ed)).setText("负极");
        ((TextView) activity.findViewById(R.id.second_seach_ed)).onEditorAction(3);
        // The two lines above send 负极 (negative electrode) as a second search, where 3 is
        // IME_ACTION_SEARCH; the refined total drops from 24 to 3.
        TestServer.await(() -> "3".equals(count.getText().toString()));
        TestServer.layout(activity);
        RecyclerView list = activity.findViewById(R.id.patent_list_rv);
        // Expected titles come from the adapter's data, so each shown row is checked against the
        // item bound to it rather than against fixed strings.
        List<PatentItem> rows = ((BaseQuickAdapter<PatentItem, ?>) list.getAdapter()).getData();
        // All three rows must be laid out as children, or the loop below would read a missing
        // child.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(rows.get(i).getTitle(), ((TextView) list.getChildAt(i).findViewById(R.id.text_tio)).getText().toString());
        }
    }

    @Test
    public void aChangedNationReplacesTheOldOneAndClearingAllDropsIt() throws Exception {
        TestServer.layout(activity);
        RecyclerView nations = activity.findViewById(R.id.rv_nation_lib);
        TestServer.await(() -> nations.getAdapter().getItemCount() == 3);
        TestServer.layout(activity);
        nations.getChildAt(2).performClick();
        activity.findViewById(R.id.confirm_lib).performClick();
        TestServer.await(() -> "3".equals(count.getText().toString()));
        // Tapping the third nation again unselects it before the second is picked, so the stored
        // filter holds US alone instead of both nations.
        nations.getChildAt(2).performClick();
        nations.getChildAt(1).performClick();
        activity.findViewById(R.id.confirm_lib).performClick();
        assertEquals("(pn = US)", DeviceUtil.getSharedString(activity, "country"));
        TestServer.await(() -> "4".equals(count.getText().toString()));

        activity.findViewById(R.id.clearall_lib).performClick();
        // No view change marks the reload after clear-all, so a fixed second of wall time passes
        // before confirming; the count must then return to 24.
        long reloaded = System.currentTimeMillis() + 1000;
        TestServer.await(() -> System.currentTimeMillis() > reloaded);
        activity.findViewById(R.id.confirm_lib).performClick();
        TestServer.await(() -> "24".equals(count.getText().toString()));
    }

    @Test
    public void anEndDateAloneGivesARangeFromTheEarliestDay() throws Exception {
        ((TextView) activity.findViewById(R.id.et_shenqing_end_time)).setText("20181231");
        activity.findViewById(R.id.confirm_lib).performClick();
        assertEquals("(ad=[10000101 to 20181231])", DeviceUtil.getSharedString(activity, "adDay"));
    }

    @Test
    public void aPageTheServerRefusedComesOnTheNextPull() throws Exception {
        RecyclerView list = activity.findViewById(R.id.patent_list_rv);
        // The first page holds 20 of the 24 hits, leaving 4 for the next pull.
        TestServer.await(() -> list.getAdapter().getItemCount() == 20);
        // A status value with an extra closing parenthesis is expected to make the next page
        // request fail with the server-unavailable toast.
        DeviceUtil.getPreferences(activity).edit().putString("status", "(status=有效))").commit();
        TestServer.pullUpAtTheEnd(activity, list, activity.findViewById(R.id.patent_spring));
        TestServer.await(() -> "抱歉，服务器暂时不可用，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
        // With the status cleared, the retry must end at 24, not 20 or 28, so the refused page is
        // neither skipped nor loaded twice.
        DeviceUtil.getPreferences(activity).edit().putString("status", "").commit();
        TestServer.pullUpAtTheEnd(activity, list, activity.findViewById(R.id.patent_spring));
        TestServer.await(() -> list.getAdapter().getItemCount() == 24);
    }
}
