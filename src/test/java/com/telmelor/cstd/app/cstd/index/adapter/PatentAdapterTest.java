/*
 * Checks how PatentAdapter binds a patent row. The comma-separated status becomes one tag per
 * part, each with its own background, and an empty part gives a hidden tag. The value star becomes
 * a rating, and the country code picks a banner image. The static row helper is also used by the
 * folder adapter tests to obtain laid-out row views.
 */
package com.telmelor.cstd.app.cstd.index.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.lib.base.widget.FlowLayoutnormal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PatentAdapterTest {

    /**
     * Builds a patent with a fixed title and number, so only status, score and country vary
     * between rows.
     */
    private static PatentItem patent(String status, String score, String country) {
        PatentItem item = new PatentItem();
        item.setTitle("title");
        item.setPatentNumber("CN1");
        item.setStatus(status);
        item.setValueStar(score);
        item.setCountryCode(country);
        return item;
    }

    /**
     * Measures and lays out the list at exactly 1080 by 4000 pixels so it creates child views for
     * the visible items. The child index is the adapter position minus the first visible position,
     * so position 0 is child 0 when the list is scrolled to the top.
     */
    public static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void statusTagsGetTheirColoursAndScoreBecomesRating() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(new PatentAdapter(activity, new ArrayList<>(Arrays.asList(
                patent("有效,,失效,审中,转让", "9", "\"CN\""), patent("", "3", "XX")))));

        View first = row(list, 0);
        FlowLayoutnormal tags = first.findViewById(R.id.status);
        // Five tags, one per comma-separated part, including the empty part.
        assertEquals(5, tags.getChildCount());
        int[] backgrounds = {R.drawable.status_green, R.drawable.status_gary, R.drawable.status_yellow,
                R.drawable.status_blue};
        assertEquals(View.GONE, tags.getChildAt(1).getVisibility());
        for (int i = 0; i < backgrounds.length; i++) {
            // i < 1 ? i : i + 1 skips child 1, the hidden tag. The four backgrounds therefore map
            // to children 0, 2, 3 and 4, where the fifth child keeps the same background as the
            // fourth.
            TextView tag = (TextView) tags.getChildAt(i < 1 ? i : i + 1);
            assertEquals(View.VISIBLE, tag.getVisibility());
            assertEquals(backgrounds[i], shadowOf(tag.getBackground()).getCreatedFromResId());
        }
        assertEquals("转让", ((TextView) tags.getChildAt(4)).getText().toString());
        // A value star of 9 shows as a rating of 5, and in the second row 3 shows as 2.
        assertEquals(5.0f, ((RatingBar) first.findViewById(R.id.ratingbar)).getRating(), 0.001);
        // The quoted country code still yields a banner image.
        assertNotNull(((ImageView) first.findViewById(R.id.im_banner)).getDrawable());

        View second = row(list, 1);
        FlowLayoutnormal none = second.findViewById(R.id.status);
        // An empty status still produces a single tag, kept hidden.
        assertEquals(1, none.getChildCount());
        assertEquals(View.GONE, none.getChildAt(0).getVisibility());
        assertEquals(2.0f, ((RatingBar) second.findViewById(R.id.ratingbar)).getRating(), 0.001);
    }
}
