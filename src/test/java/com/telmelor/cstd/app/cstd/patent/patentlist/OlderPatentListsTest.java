/*
 * Runs the same keyword search on the two older list screens, PatentListTwoActivity and
 * PatentListThreeActivity. It checks that each narrows the H01M result count from 24 to 3 when the
 * refine box is searched. On the ListView version, it also checks that clearing the filter drawer
 * unchecks a status box and restores the full count.
 */
package com.telmelor.cstd.app.cstd.patent.patentlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two older list screens, which nothing starts, still search as the current one does. */
@RunWith(RobolectricTestRunner.class)
public class OlderPatentListsTest {

    /** the screen listing the keyword H01M, once its 24 rows are counted */
    private static Activity open(Class<? extends Activity> screen) throws Exception {
        // The stub server and the login token must both be ready before the activity is built,
        // because the first search runs during setup.
        TestServer.get();
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "tk-zhang-7f3a").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("keyWord", "H01M")
                .putExtra("fieldType", "all").putExtra("searchType", "1");
        final Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The count reaching 24 is the sign that the first search has finished.
        TestServer.await(() -> "24".equals(((TextView) activity.findViewById(R.id.patent_list_count)).getText().toString()));
        return activity;
    }

    /**
     * The refine text is submitted through the editor action, the same path the keyboard's search
     * key takes.
     */
    private static void showsTheCount(Class<? extends Activity> screen) throws Exception {
        final Activity activity = open(screen);
        ((TextView) activity.findViewById(R.id.second_seach_ed)).setText("负极");
        ((TextView) activity.findViewById(R.id.second_seach_ed)).onEditorAction(3);
        TestServer.await(() -> "3".equals(((TextView) activity.findViewById(R.id.patent_list_count)).getText().toString()));
        assertEquals("3", ((TextView) activity.findViewById(R.id.patent_list_count)).getText().toString());
    }

    @Test
    public void listViewVersionSearches() throws Exception {
        showsTheCount(PatentListTwoActivity.class);
    }

    @Test
    public void recyclerViewVersionSearches() throws Exception {
        showsTheCount(PatentListThreeActivity.class);
    }

    @Test
    public void listViewVersionClearsEveryStatusBox() throws Exception {
        Activity activity = open(PatentListTwoActivity.class);
        TextView count = activity.findViewById(R.id.patent_list_count);
        CheckBox reexamination = activity.findViewById(R.id.fushenkoushen);
        // With the reexamination box checked, the confirmed filter matches none of the 24 patents.
        reexamination.setChecked(true);
        activity.findViewById(R.id.confirm_lib).performClick();
        TestServer.await(() -> "0".equals(count.getText().toString()));
        // Clear-all has to uncheck the box itself; confirming afterwards proves the full result
        // set comes back.
        activity.findViewById(R.id.clearall_lib).performClick();
        assertFalse(reexamination.isChecked());
        activity.findViewById(R.id.confirm_lib).performClick();
        TestServer.await(() -> "24".equals(count.getText().toString()));
    }
}
