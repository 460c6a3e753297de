/*
 * Binds two news items through HomeNewAdapter in a real RecyclerView. It checks that the item
 * marked read in the preferences gets a grey title and the unread one a black title, and how the
 * view count and time are shown.
 */
package com.telmelor.cstd.app.cstd.home.bean.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.news.NewsBean;
import com.telmelor.cstd.lib.base.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeNewAdapterTest {

    private static NewsBean news(String id) {
        NewsBean bean = new NewsBean();
        bean.setId(id);
        bean.setTitle("title " + id);
        bean.setTime("1700049600000");
        bean.setClickNum("12");
        return bean;
    }

    @Test
    public void readNewsTitlesAreGrey() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A boolean preference keyed by the news id marks it read; only n1 is set, so n2 stays
        // unread.
        DeviceUtil.getPreferences(activity).edit().putBoolean("n1", true).commit();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new HomeNewAdapter(R.layout.adapter_home_new, Arrays.asList(news("n1"), news("n2"))));
        activity.setContentView(list);
        // Measured and laid out at 1080 by 2000 pixels so both rows are made, as children 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);

        TextView read = list.getChildAt(0).findViewById(R.id.tv_new_title);
        TextView unread = list.getChildAt(1).findViewById(R.id.tv_new_title);
        assertEquals(Color.parseColor("#aeaeae"), read.getCurrentTextColor());
        assertEquals(Color.BLACK, unread.getCurrentTextColor());
        // The line joins the click count, three spaces, and the millisecond time set in news()
        // formatted as year-month-day.
        assertEquals("查看12次   2023-11-15",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_see_num)).getText().toString());
    }
}
