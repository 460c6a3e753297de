/*
 * Tests the right-hand filter drawer on its own, on a plain Activity. It feeds the drawer nation
 * facets fetched from the stub server and shows it through XPopup. It then checks the filter
 * string the drawer hands back and runs a real search with that string, expecting every result to
 * match. Finally, clearing and confirming must hand back an empty filter. Each server reply goes
 * through into(), which resets the shared reply slot before every request, so the test waits for
 * that slot to become non-null.
 */
package com.telmelor.cstd.app.cstd.patent.patentlist.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.projectlibrary.LibraryPresenter;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class XPopupPatentListFilterRightViewTest {
    /**
     * A one-element array lets the anonymous subscriber store the reply where the test can read
     * it.
     */
    private final String[] reply = new String[1];

    private Subscriber<String> into() {
        // Clearing the slot first makes the next wait end only on this request's reply.
        reply[0] = null;
        return new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error is stored as text so that the wait still ends, and the following
                // assertions then run against the error text.
                reply[0] = e.toString();
            }

            @Override
            public void onNext(String s) {
                reply[0] = s;
            }
        };
    }

    @Test
    public void drawerHandsBackAFilterTheServerNarrowsBy() throws Exception {
        TestServer.get();
        Activity activity = Robolectric.setupActivity(Activity.class);
        final XPopupPatentListFilterRightView drawer = new XPopupPatentListFilterRightView(activity);
        final String[] keyword = new String[1];
        // The drawer reports the confirmed filter through this callback, and the test keeps the
        // last value.
        drawer.setPatentListFilterDataInterface(k -> keyword[0] = k);
        ApiService2.getInstance().getFacetStatistics("H01M", "", "PNC", "all", "120", into());
        TestServer.await(() -> reply[0] != null);
        // The nation facets have to be set before the drawer is shown so the nation list has
        // entries.
        drawer.setNationData(reply[0]);
        new XPopup.Builder(activity).popupPosition(PopupPosition.Right).asCustom(drawer).show();
        // The drawer's views exist only after the popup has shown, so the test waits for the
        // confirm button.
        TestServer.await(() -> drawer.findViewById(R.id.confirm_lib) != null);

        ((CheckBox) drawer.findViewById(R.id.youxiao)).setChecked(true);
        ((EditText) drawer.findViewById(R.id.et_shenqing_start_time)).setText("20170101");
        RecyclerView nations = drawer.findViewById(R.id.rv_nation_lib);
        // The nation list gets a measure and layout so its first child view exists to click; here
        // that first entry is CN.
        nations.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        nations.layout(0, 0, 900, 900);
        nations.getChildAt(0).performClick();
        drawer.findViewById(R.id.confirm_lib).performClick();
        // The clauses come in the order status, nation, application date. The open end date is not
        // fixed, so only the prefix is compared, and the filter itself serves as the failure
        // message.
        assertTrue(keyword[0], keyword[0].startsWith("((status=有效)) and ((pn = CN)) and ((ad=[20170101 to "));

        ApiService2.getInstance().searchPatents("1", "H01M", keyword[0], "VL", "desc", "all", "0", "20", "tk-zhang-7f3a", "", "", into());
        TestServer.await(() -> reply[0] != null);
        // The raw reply is parsed with the app's own presenter, so the test reads rows the same
        // way the list screen does.
        PatentListResult result = new LibraryPresenter().parseSearchResponse(reply[0]);
        assertTrue(result.getPatents().size() > 0);
        for (PatentItem patent : result.getPatents()) {
            assertEquals("CN", patent.getCountryCode());
            assertTrue(patent.getStatus().contains("有效"));
        }

        drawer.findViewById(R.id.clearall_lib).performClick();
        drawer.findViewById(R.id.confirm_lib).performClick();
        // After clear-all, confirming hands back an empty filter string.
        assertEquals("", keyword[0]);
    }
}
