/*
 * Opens an article with the extras the news lists send and checks the favourite and comment flows
 * against the stub server. The setup stores a token before each test so requests carry it.
 * awaitState is shared with the mine tab test so both click the favourite toggle only after its
 * listener is set.
 */
package com.telmelor.cstd.app.cstd.news.newsdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.news.NewsCommentActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** An article opened with the extras the news lists send, as user 1001. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @Before
    public void setUp() {
        TestServer.get();
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", "tk-zhang-7f3a").commit();
    }

    private static NewsDetailActivity open(String newsId) {
        Intent intent = new Intent().putExtra("contentUrl", TestServer.get().url().replace("http://", "").replace("/appcustom/", "/news/" + newsId))
                .putExtra("title", "资讯").putExtra("newsId", newsId).putExtra("typestr", "0").putExtra("lanmuid", "c1").putExtra("imgpath", "");
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    /**
     * the favourite state has arrived: the screen listens to its toggle from then on. It asks
     * twice (on create and on resume), so the second answer is let in too.
     */
    public static void awaitState(View toggle) throws Exception {
        // CompoundButton keeps its listener in a private field, which is read by reflection
        // because no public getter exists.
        Field listener = CompoundButton.class.getDeclaredField("mOnCheckedChangeListener");
        listener.setAccessible(true);
        TestServer.await(() -> listener.get(toggle) != null);
        long settled = System.currentTimeMillis() + 500;
        TestServer.await(() -> System.currentTimeMillis() > settled);
    }

    @Test
    public void aFavouriteIsWhatTheArticleShowsNextTime() throws Exception {
        NewsDetailActivity article = open("n101");
        awaitState(article.findViewById(R.id.collection_news));
        article.findViewById(R.id.collection_news).performClick();
        TestServer.await(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        NewsDetailActivity again = open("n101");
        awaitState(again.findViewById(R.id.collection_news));
        // The reopened article shows the favourite as already set.
        assertTrue(((ToggleButton) again.findViewById(R.id.collection_news)).isChecked());

        // Clicking again removes the favourite, confirmed by the 取消成功 toast.
        again.findViewById(R.id.collection_news).performClick();
        TestServer.await(() -> "取消成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aCommentWrittenRaisesTheCountAndShowsInTheList() throws Exception {
        NewsDetailActivity article = open("n102");
        TextView count = article.findViewById(R.id.comment_count);
        // The article starts with one comment, so the count must first read "1".
        TestServer.await(() -> "1".equals(count.getText().toString()));
        article.findViewById(R.id.edit_comment).performClick();
        View decor = article.getWindow().getDecorView();
        TestServer.await(() -> decor.findViewById(R.id.et_comment) != null);
        ((EditText) decor.findViewById(R.id.et_comment)).setText("  ");
        decor.findViewById(R.id.tv_done).performClick();
        TestServer.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestServer.viewWithText(decor, "发表中"));
        ((EditText) decor.findViewById(R.id.et_comment)).setText("回收也要跟上");
        decor.findViewById(R.id.tv_done).performClick();
        // A real comment raises the count to 2.
        TestServer.await(() -> "2".equals(count.getText().toString()));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        article.findViewById(R.id.go_comment).performClick();
        Intent intent = shadowOf(article).getNextStartedActivity();
        NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class, intent).setup().get();
        ListView list = comments.findViewById(R.id.comment_list);
        // The comment list holds both comments, with the new one at position 0.
        TestServer.await(() -> list.getCount() == 2);
        assertNotNull(TestServer.viewWithText(list.getAdapter().getView(0, null, list), "回收也要跟上"));
    }
}
