/*
 * Checks how NewsAdapter picks a row layout by news type and colours titles by read state, using
 * beans built by news(). A preference keyed by an item's id and set to true marks that item as
 * read.
 */
package com.telmelor.cstd.lib.base.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmelor.cstd.lib.base.R;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {

    private static NewsBean news(String id, int type) {
        NewsBean bean = new NewsBean();
        bean.setId(id);
        bean.setType(type);
        bean.setTitle("title " + id);
        // 1700049600000 ms is noon UTC on 2023-11-15, so the row shows that date in any time zone
        // up to twelve hours off.
        bean.setTime("1700049600000");
        bean.setClickNum("7");
        bean.setImage("127.0.0.1/none.png");
        return bean;
    }

    @Test
    public void style3RowsUseLayoutBAndReadTitlesTurnGrey() {
        Context context = RuntimeEnvironment.getApplication();
        // The key matches the first item's id "read", while the second item has no entry and stays
        // unread.
        DeviceUtil.getPreferences(context).edit().putBoolean("read", true).commit();
        NewsAdapter adapter = new NewsAdapter(context,
                new ArrayList<>(Arrays.asList(news("read", 3), news("unread", 1))));
        FrameLayout parent = new FrameLayout(context);

        // Type 3 gets layout B, which has no layout-A title view; type 1 gets layout A.
        View rowB = adapter.getView(0, null, parent);
        assertNotNull(rowB.findViewById(R.id.news_title_b));
        assertNull(rowB.findViewById(R.id.news_title_a));
        TextView titleB = rowB.findViewById(R.id.news_title_b);
        assertEquals("title read", titleB.getText().toString());
        // A read title is #aeaeae grey, against plain black for the unread row below.
        assertEquals(Color.parseColor("#aeaeae"), titleB.getCurrentTextColor());
        assertEquals("2023-11-15", ((TextView) rowB.findViewById(R.id.new_time_b)).getText().toString());

        View rowA = adapter.getView(1, null, parent);
        TextView titleA = rowA.findViewById(R.id.news_title_a);
        assertNotNull(titleA);
        assertEquals(Color.BLACK, titleA.getCurrentTextColor());
    }
}
