/*
 * Tests the date picker shared by both advanced-search forms, and the older HeightSearchActivity
 * form. pick() opens the picker with a selectType, chooses a time type, types the dates and
 * confirms. It returns the result intent only if the picker finished. The result carries the
 * search clause, the time type and the dates as integers.
 */
package com.telmelor.cstd.app.cstd.patent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The date picker of both advanced-search forms, and the older form that uses it. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedAdAndPdSelectActivityTest {

    /**
     * Returns null when confirming did not finish the picker, which is how a rejected date shows.
     */
    private static Intent pick(String selectType, int type, String start, String end) {
        Intent intent = new Intent().putExtra("selectType", selectType);
        AdvancedAdAndPdSelectActivity picker = Robolectric.buildActivity(AdvancedAdAndPdSelectActivity.class, intent).setup().get();
        picker.findViewById(type).performClick();
        ((EditText) picker.findViewById(R.id.et_start_time)).setText(start);
        ((EditText) picker.findViewById(R.id.et_end_time)).setText(end);
        picker.findViewById(R.id.tv_confirm_date).performClick();
        return picker.isFinishing() ? shadowOf(picker).getResultIntent() : null;
    }

    /**
     * The int extras default to -1, so a missing extra fails the comparison instead of passing as
     * 0.
     */
    private static void assertPicked(Intent result, String keyWords, int timeType, int star, int end) {
        assertEquals(keyWords, result.getStringExtra("AdvancedSearchKeyWords"));
        assertEquals(timeType, result.getIntExtra("time_type", -1));
        assertEquals(star, result.getIntExtra("star_time", -1));
        assertEquals(end, result.getIntExtra("end_time", -1));
    }

    @Test
    public void eachTimeTypeGivesItsClauseAndDates() {
        // For a range, a year-only start expands to January 1 and a year-month end to its last
        // day. 202002 becomes 20200229 because 2020 is a leap year.
        assertPicked(pick("selectAd", R.id.rb_range, "2019", "202002"), "(AD=[20190101 to 20200229])", 0, 20190101, 20200229);
        // For "before", the clause starts at 19600101 and the month expands to 20190531. star_time
        // holds that end date and end_time is 0.
        assertPicked(pick("selectPd", R.id.rb_before, "201905", ""), "(PD=[19600101 to 20190531])", 1, 20190531, 0);
        // For "after", the clause runs from the given day to today's date.
        assertPicked(pick("selectAd", R.id.rb_after, "20190315", ""), "(AD=[20190315 to " + DateUtil.getToday() + "])", 2, 20190315, 0);
        // For a single month, the clause covers the whole month, but star_time keeps the value as
        // typed, 201902.
        assertPicked(pick("selectPd", R.id.rb_single, "201902", ""), "(PD=[20190201 to 20190228])", 3, 201902, 0);
    }

    @Test
    public void aWrongDateStaysOnTheScreen() {
        // Month 13 is rejected: the picker stays open and toasts 月份或日期错误.
        assertEquals(null, pick("selectAd", R.id.rb_range, "2019", "20191332"));
        assertEquals("月份或日期错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderFormSearchesWithThePickedDate() {
        HeightSearchActivity form = Robolectric.setupActivity(HeightSearchActivity.class);
        ((EditText) form.findViewById(R.id.advanced_apor)).setText("星海, 南京");
        form.findViewById(R.id.advanced_pd).performClick();
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("selectPd", request.getStringExtra("selectType"));
        Intent picked = pick("selectPd", R.id.rb_single, "2020", "");
        // The picker's result is delivered by hand with request code 3, as the form would receive
        // it.
        form.onActivityResult(3, Activity.RESULT_OK, picked);
        assertEquals("2020", ((TextView) form.findViewById(R.id.advanced_pd)).getText().toString());
        form.findViewById(R.id.go_advanced_result).performClick();
        // The applicant field and the date clause are joined with "and". A year-only single date
        // covers the whole year, 20200101 to 20201231.
        assertEquals("ap=星海, 南京 and (PD=[20200101 to 20201231])", shadowOf(form).getNextStartedActivity().getStringExtra("keyWord"));

        // With the date cleared and the applicant emptied, the form has nothing to search and
        // toasts 内容不能为空.
        form.findViewById(R.id.advanced_pd_clean).performClick();
        ((EditText) form.findViewById(R.id.advanced_apor)).setText("");
        form.findViewById(R.id.go_advanced_result).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }
}
