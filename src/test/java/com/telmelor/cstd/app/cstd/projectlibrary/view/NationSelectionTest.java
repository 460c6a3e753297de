/*
 * Tests two nation pickers in isolation on a bare Activity: the XPopup drawer that toggles nations
 * in a RecyclerView and reports clear and confirm to a listener, and CheckableStringAdapter, which
 * highlights checked country codes in a ListView. Both tests pass in caller-owned lists and maps,
 * then read them back, because the views write the selection straight into those collections.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.adapter.PatentAdapterTest;
import com.telmelor.cstd.app.cstd.patent.patentlist.adapter.CheckableStringAdapter;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NationSelectionTest {

    private static NationBean.NationItem nation(String code) {
        // Sets only the code; the drawer supplies the displayed name, as the check that jp shows
        // 日本 proves.
        NationBean.NationItem item = new NationBean.NationItem();
        item.setCode(code);
        return item;
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out at 800 by 2000 before every read so that RecyclerView creates its
        // rows. Rows are read by on-screen index, which matches adapter position only while all
        // rows fit without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        return list.getChildAt(position);
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    @Test
    public void drawerTogglesNationsAndHandsBackTheSelection() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Uses a mutable list because the drawer sets the selected flag on these items.
        List<NationBean.NationItem> nations = new ArrayList<>(Arrays.asList(nation("cn"), nation("us"), nation("jp")));
        // The drawer adds and removes items in this list, and the test reads it afterwards as the
        // selection.
        List<NationBean.NationItem> selected = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        CustomDrawerPopupView drawer = new CustomDrawerPopupView(activity, nations, selected);
        drawer.setOnAllNationListener(new CustomDrawerPopupView.OnAllNationListener() {
            @Override
            public void onSelectionChanged(String type, List<NationBean.NationItem> mData) {
                // Records the event type followed by the list size it was given, for example
                // "confirm1".
                events.add(type + mData.size());
            }
        });
        new XPopup.Builder(activity).asCustom(drawer).show();
        // Idles the main looper so the queued show and layout finish before views are looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView list = drawer.findViewById(R.id.rv_all_nation);

        // Tapping cn, then jp, then cn again leaves only jp selected and clears cn's own flag.
        tap(list, 0);
        tap(list, 2);
        tap(list, 0);
        assertEquals(1, selected.size());
        assertEquals("jp", selected.get(0).getCode());
        assertFalse(nations.get(0).isSelected());
        TextView japan = row(list, 2).findViewById(R.id.tv_all_nation_name);
        assertEquals("日本", japan.getText().toString());
        // The name of a selected nation is drawn in #14B7CC.
        assertEquals(Color.parseColor("#14B7CC"), japan.getCurrentTextColor());

        // Clearing empties the selection but keeps the drawer open; only confirm closes it.
        drawer.findViewById(R.id.clearall_lib).performClick();
        assertTrue(selected.isEmpty());
        assertTrue(drawer.isShow());
        tap(list, 1);
        drawer.findViewById(R.id.confirm_lib).performClick();
        // Clear reported an empty list; confirm reported the single nation, us, tapped after
        // clearing.
        assertEquals(Arrays.asList("clear0", "confirm1"), events);
        assertFalse(drawer.isShow());
    }

    @Test
    public void checkedCountriesAreHighlightedUntilCleared() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ListView list = new ListView(activity);
        activity.setContentView(list);
        HashMap<Integer, Boolean> checked = new HashMap<>();
        checked.put(0, false);
        checked.put(1, true);
        // Codes are given as "cn" and "US", with position 1 marked checked in the map.
        CheckableStringAdapter adapter = new CheckableStringAdapter(new ArrayList<>(Arrays.asList("cn", "US")), activity, checked);
        list.setAdapter(adapter);

        View us = PatentAdapterTest.row(list, 1);
        // The checked row shows US as 美国 in #1DB0C3 with its check mark visible; the unchecked row
        // hides the mark.
        assertEquals("美国", ((TextView) us.findViewById(R.id.item_tv)).getText().toString());
        assertEquals(Color.parseColor("#1DB0C3"), ((TextView) us.findViewById(R.id.item_tv)).getCurrentTextColor());
        assertEquals(View.VISIBLE, us.findViewById(R.id.item_cb).getVisibility());
        assertEquals(View.GONE, PatentAdapterTest.row(list, 0).findViewById(R.id.item_cb).getVisibility());

        // clearSelection writes false into the caller's map itself, and the rebound row then hides
        // its mark.
        adapter.clearSelection();
        assertEquals(false, checked.get(1));
        assertEquals(View.GONE, PatentAdapterTest.row(list, 1).findViewById(R.id.item_cb).getVisibility());
    }
}
