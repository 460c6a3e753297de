/*
 * Hosts the patent search fragment in a FragmentActivity through TestServer.host, signed in by a
 * token in preferences. Covers keyword search, the recent-keyword history, voice input, advanced
 * search with date pickers and history import, and recreation. Screens the fragment starts are
 * taken from the shadow activity's queue of started intents; where their loading matters, the test
 * builds them so their requests reach the server before it goes on. Helpers read views by id, pop
 * the next started intent, reload the fragment by pausing and resuming, and query the server's
 * stored history directly.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.patent.AdvancedAdAndPdSelectActivity;
import com.telmelor.cstd.app.cstd.patent.patentlist.PatentListActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;

/** The search tab, hosted as the main screen hosts it, on the stand-in server as user 1001. */
@RunWith(RobolectricTestRunner.class)
public class RetrievalPatentFragmentTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "tk-zhang-7f3a").commit();
        controller = TestServer.host(new RetrievalPatentFragment());
        activity = controller.get();
        // host builds the activity; the search field may appear only afterwards, so setup waits
        // for it.
        TestServer.await(() -> view(R.id.et_patent_search) != null);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Intent next() throws Exception {
        // peek leaves the intent queued, so the get that follows returns that same intent.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** the history row showing this keyword, once the server's list is on screen */
    private View recent(String keyWord) throws Exception {
        TestServer.await(() -> TestServer.viewWithText(view(R.id.history_record_id), keyWord) != null);
        return TestServer.viewWithText(view(R.id.history_record_id), keyWord);
    }

    private void reopen() {
        // Pausing and resuming is how these tests make the fragment load its history list again.
        controller.pause().resume();
    }

    /** a keyword search from the field, its list opened as the tab opens it */
    private Intent search(String keyWord) throws Exception {
        ((EditText) view(R.id.et_patent_search)).setText(keyWord);
        view(R.id.tv_patent_search).performClick();
        Intent search = next();
        PatentListActivity list = Robolectric.buildActivity(PatentListActivity.class, search).setup().get();
        // Building the list screen and waiting for its count lets its search request finish before
        // the test continues.
        TestServer.await(() -> ((TextView) list.findViewById(R.id.patent_list_count)).getText().length() > 0);
        return search;
    }

    @Test
    public void keywordSearchOpensTheListAndJoinsTheRecentKeywords() throws Exception {
        // An empty field shows the toast "请输入内容 " (with its trailing space) and starts nothing.
        view(R.id.tv_patent_search).performClick();
        assertEquals("请输入内容 ", ShadowToast.getTextOfLatestToast());

        Intent search = search("钠离子");
        assertEquals(PatentListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("钠离子", search.getStringExtra("keyWord"));
        // Keyword searches are sent with searchType 1.
        assertEquals("1", search.getStringExtra("searchType"));

        reopen();
        // After a reload, tapping the keyword in the history must search for it again.
        recent("钠离子").performClick();
        assertEquals("钠离子", next().getStringExtra("keyWord"));

        ((EditText) view(R.id.et_patent_search)).setText("abc");
        // The clear button empties the field.
        view(R.id.ib_clear_input).performClick();
        assertEquals("", text(R.id.et_patent_search));
    }

    /** the user's keyword history as the server holds it */
    private static String history() throws Exception {
        // Posts directly to the server's history endpoint with returnCount 20. The \A delimiter
        // makes Scanner return the whole body as one token.
        HttpURLConnection post = (HttpURLConnection) new URL(TestServer.get().url() + "api/search/findTop5SerchHis.json").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("token=tk-zhang-7f3a&searchType=1&returnCount=20".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = post.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void recentKeywordsDeleteOneThenAll() throws Exception {
        search("石墨烯");
        search("隔膜");
        reopen();
        ((ViewGroup) recent("隔膜").getParent()).getChildAt(1).performClick();
        // The row leaves the view immediately, before the server's delete completes, so the server
        // is polled separately.
        assertNull(TestServer.viewWithText(view(R.id.history_record_id), "隔膜"));
        TestServer.await(() -> !history().contains("隔膜"));
        reopen();
        recent("石墨烯");
        // After another reload, the deleted keyword stays gone while the other one still shows.
        assertNull(TestServer.viewWithText(view(R.id.history_record_id), "隔膜"));

        TestServer.viewWithText(view(R.id.history_record_id), "全部删除").performClick();
        // 全部删除 hides the whole history block at once; the server is then polled until that keyword
        // is gone too.
        assertEquals(View.GONE, view(R.id.history_record_id).getVisibility());
        TestServer.await(() -> !history().contains("石墨烯"));
        reopen();
        TestServer.await(() -> ((ViewGroup) view(R.id.ll_history_records)).getChildCount() == 0);
        assertEquals(View.GONE, view(R.id.history_record_id).getVisibility());
    }

    private void hold(File heard) {
        // The property names the file whose contents the voice input takes as the heard speech.
        System.setProperty("cstd.microphone.text", heard.getPath());
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 500 ms later imitate holding the voice button.
        view(R.id.rl_voice).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view(R.id.rl_voice).dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void holdingTheVoiceButtonPutsTheHeardWordsInTheField() throws Exception {
        // Recording permission is granted first so that holding the button starts listening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File heard = new File(activity.getCacheDir(), "heard.txt");
        Files.write(heard.toPath(), "锂电池 负极".getBytes(StandardCharsets.UTF_8));
        hold(heard);
        // The heard "锂电池 负极" reaches the field with its space removed.
        TestServer.await(() -> "锂电池负极".equals(text(R.id.et_patent_search)));
        assertEquals(View.GONE, view(R.id.rl_bg_color).getVisibility());

        // nothing heard: the SDK's no-speech error puts the button back
        Files.write(heard.toPath(), new byte[0]);
        hold(heard);
        TestServer.await(() -> activity.getString(R.string.voice_retrieval).equals(text(R.id.tv_voice_text)));
        // After the empty hold, the field is expected to be empty.
        assertEquals("", text(R.id.et_patent_search));
    }

    private void pickDate(int label, int type, String start, String end) throws Exception {
        // Opens the picker from a date label, picks the type radio, fills start and end, confirms,
        // and feeds the picker's OK result back so the label updates.
        view(label).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AdvancedAdAndPdSelectActivity.class.getName(), pick.getComponent().getClassName());
        AdvancedAdAndPdSelectActivity picker = Robolectric.buildActivity(AdvancedAdAndPdSelectActivity.class, pick).setup().get();
        picker.findViewById(type).performClick();
        ((EditText) picker.findViewById(R.id.et_start_time)).setText(start);
        ((EditText) picker.findViewById(R.id.et_end_time)).setText(end);
        picker.findViewById(R.id.tv_confirm_date).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void advancedSearchWithTitleAndDatesOpensTheListAndItsHistoryImports() throws Exception {
        view(R.id.title_left).performClick();
        assertEquals("高级检索", text(R.id.title_name));
        TestServer.await(() -> view(R.id.advance_search) != null);
        view(R.id.advance_search).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) view(R.id.advanced_title)).setText("电池, 负极");
        // A range from "2020" to "202106" is widened to whole periods, giving 20200101 to
        // 20210630.
        pickDate(R.id.advanced_ad_date, R.id.rb_range, "2020", "202106");
        assertEquals("20200101-20210630", text(R.id.advanced_ad_date));
        // An after-date of 20210101 shows as 20210101以后, with no end date.
        pickDate(R.id.advanced_pd_date, R.id.rb_after, "20210101", "");
        assertEquals("20210101以后", text(R.id.advanced_pd_date));
        view(R.id.advance_search).performClick();
        Intent search = next();
        // Advanced searches are sent with searchType 4.
        assertEquals("4", search.getStringExtra("searchType"));
        String keyWord = search.getStringExtra("keyWord");
        // The query joins the title and both date clauses. The open PD range ends on a date the
        // code fills in, so the expected string takes the keyword's last 10 characters instead of
        // fixing that date.
        assertEquals("ti=电池, 负极 and (AD=[20200101 to 20210630]) and (PD=[20210101 to "
                + keyWord.substring(keyWord.length() - 10), keyWord);
        PatentListActivity list = Robolectric.buildActivity(PatentListActivity.class, search).setup().get();
        TestServer.await(() -> ((TextView) list.findViewById(R.id.patent_list_count)).getText().length() > 0);

        view(R.id.advanced_ad_date_clear).performClick();
        ((EditText) view(R.id.advanced_title)).setText("");
        view(R.id.title_right).performClick();
        TestServer.await(() -> activity.findViewById(R.id.tv_import) != null);
        // With the AD date and title cleared, the history shows entry "1/2", and importing
        // restores the title, both dates and the clear button.
        assertEquals("1/2", text(R.id.tv_number));
        view(R.id.tv_import).performClick();
        assertEquals("电池, 负极", text(R.id.advanced_title));
        assertEquals("20200101-20210630", text(R.id.advanced_ad_date));
        assertEquals("20210101以后", text(R.id.advanced_pd_date));
        assertEquals(View.VISIBLE, view(R.id.advanced_ad_date_clear).getVisibility());
        view(R.id.advance_search).performClick();
        // The imported fields must rebuild exactly the same keyword as before.
        assertEquals(keyWord, next().getStringExtra("keyWord"));
    }

    @Test
    public void anEmptyAdvancedHistorySaysSo() throws Exception {
        // The token is switched after setup to a user with no advanced history, and the history
        // button must then report 暂无历史数据.
        DeviceUtil.getPreferences(activity).edit().putString("token", "tk-wang-3d0e").commit();
        view(R.id.title_left).performClick();
        TestServer.await(() -> view(R.id.advance_search) != null);
        view(R.id.title_right).performClick();
        TestServer.await(() -> "暂无历史数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRecreatedTabShowsOneSearchForm() throws Exception {
        activity = controller.recreate().get();
        TestServer.await(() -> view(R.id.et_patent_search) != null);
        ArrayList<View> forms = new ArrayList<>();
        // Counts the views showing the voice_retrieval label anywhere in the window; exactly one
        // means a single search form after recreation.
        activity.getWindow().getDecorView().findViewsWithText(forms, activity.getString(R.string.voice_retrieval), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, forms.size());
    }
}
