/*
 * Drives the patent detail screen and the collection screens against the stub server from
 * TestServer. Each test stores a login token in preferences and then builds the activities.
 * Robolectric only records the intents that clicks start, so the tests build each next screen from
 * those intents themselves. This means extras travel the way the app passes them. The tests cover
 * the detail contents, collecting into a new folder and uncollecting, mailing and downloading the
 * PDF, a missing PDF, and long-press deletion. Assertions read what the server recorded under
 * "folders" and "mails", along with toasts and shared preferences.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telmelor.cstd.R;
import com.telmelor.cstd.TestServer;
import com.telmelor.cstd.app.cstd.patent.patentdetials.detailsspecification.DetailsSpecificationFragment;
import com.telmelor.cstd.app.cstd.patent.patentdetials.collection.CollectionListActivity;
import com.telmelor.cstd.app.cstd.patent.patentdetials.collection.CreatCollectionFolderActivity;
import com.telmelor.cstd.app.cstd.patent.patentdetials.collection.SelectCollectionFolderActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.widget.FlowLayoutnormal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cstd.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PatentDetailsActivityTest {
    /**
     * Used to read the requests the stub recorded and the files it serves.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Obtained before each test so that its recordings and served files are available to the
        // assertions.
        server = TestServer.get();
    }

    private static void logIn(String token) {
        // commit writes synchronously, so the token is stored before any activity built afterwards
        // reads it.
        DeviceUtil.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", token).commit();
    }

    /** the collection list of a folder, loaded */
    private static CollectionListActivity folder(String folderId) throws Exception {
        // The folder is chosen only through the folderIds extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionListActivity.class).putExtra("folderIds", folderId);
        final CollectionListActivity list = Robolectric.buildActivity(CollectionListActivity.class, intent).setup().get();
        final ListView rows = list.findViewById(R.id.collect_listview);
        // Returning before the rows arrive would hand callers an empty adapter.
        TestServer.await(() -> rows.getAdapter().getCount() > 0);
        return list;
    }

    /** the detail screen of a patent, opened from its row in a folder, as the lists open it */
    private static PatentDetailsActivity openFromFolder(String folderId, String pn) throws Exception {
        CollectionListActivity list = folder(folderId);
        ListView rows = list.findViewById(R.id.collect_listview);
        // Every row whose patent number matches is clicked; the detail intent is read once
        // afterwards.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (pn.equals(((com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem) rows.getAdapter().getItem(i)).getPatentNumber())) {
                rows.performItemClick(null, i, i);
            }
        }
        // The click only records the intent, and the detail screen is built from that intent with
        // the same extras the list sets.
        Intent detail = shadowOf(list).getNextStartedActivity();
        final PatentDetailsActivity activity = Robolectric.buildActivity(PatentDetailsActivity.class, detail).setup().get();
        // A non-empty title is the sign that the detail request has finished.
        TestServer.await(() -> ((TextView) activity.findViewById(R.id.details_tio)).length() > 0);
        return activity;
    }

    /**
     * Waits until a view with the text appears anywhere under the decor view, then looks it up
     * again so the caller gets the view itself.
     */
    private static View popupText(Activity activity, String text) throws Exception {
        TestServer.await(() -> TestServer.viewWithText(activity.getWindow().getDecorView(), text) != null);
        return TestServer.viewWithText(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void detailShowsTitleStatusAndDigest() throws Exception {
        logIn("tk-zhang-7f3a");
        PatentDetailsActivity activity = openFromFolder("501", "CN112345678A");
        assertEquals("一种固态锂电池电解质及其制备方法", ((TextView) activity.findViewById(R.id.details_tio)).getText().toString());
        FlowLayoutnormal status = activity.findViewById(R.id.details_status);
        // The status layout holds one TextView per status, in the order shown.
        assertEquals("有效", ((TextView) status.getChildAt(0)).getText().toString());
        assertEquals("转让", ((TextView) status.getChildAt(1)).getText().toString());
        // The patent already sits in folder 501, so the toggle starts out checked.
        assertTrue(((ToggleButton) activity.findViewById(R.id.details_collection)).isChecked());
        TextView digest = activity.findViewById(R.id.digest_text);
        assertTrue(digest.getText().toString().contains("硫化物基体"));
        assertTrue(digest.getText().toString().contains("发明人：张明;刘洋"));

        ((ViewPager) activity.findViewById(R.id.details_viewpager)).setCurrentItem(2, false);
        // The specification tab is the third pager page. The loop searches the attached fragments
        // for its fragment and waits until that fragment's list has rows.
        TestServer.await(() -> {
            for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
                if (tab instanceof DetailsSpecificationFragment && tab.getView() != null) {
                    return ((ListView) tab.getView().findViewById(R.id.details_list)).getCount() > 0;
                }
            }
            return false;
        });
    }

    @Test
    public void collectIntoANewFolderThenUncollect() throws Exception {
        logIn("tk-wang-3d0e");
        Context app = RuntimeEnvironment.getApplication();
        // The extras mimic a search result with an empty title; the title length check below can
        // pass only after the server fills the title in.
        Intent extras = new Intent(app, PatentDetailsActivity.class).putExtra("pn", "US10987654B2").putExtra("tio", "")
                .putExtra("an", "none").putExtra("pd", "2021-04-27").putExtra("status", "有效").putExtra("pnc", "US")
                .putExtra("ap_or", "Northwind Energy Inc.").putExtra("pdy", "2021").putExtra("pdfUrl", "");
        ActivityController<PatentDetailsActivity> detailController = Robolectric.buildActivity(PatentDetailsActivity.class, extras).setup();
        final PatentDetailsActivity detail = detailController.get();
        TestServer.await(() -> ((TextView) detail.findViewById(R.id.details_tio)).length() > 0);
        ToggleButton toggle = detail.findViewById(R.id.details_collection);
        // This user has not collected the patent, so a click must open the folder picker instead
        // of uncollecting.
        assertFalse(toggle.isChecked());

        toggle.performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals("US10987654B2", pick.getStringExtra("pn"));
        ActivityController<SelectCollectionFolderActivity> pickController = Robolectric.buildActivity(SelectCollectionFolderActivity.class, pick).setup();
        final SelectCollectionFolderActivity select = pickController.get();
        // The "no folder" view tells the test that the picker has loaded and that this user has no
        // folders.
        TestServer.await(() -> select.findViewById(R.id.none_folder).getVisibility() == View.VISIBLE);

        select.findViewById(R.id.creat_collection_folder).performClick();
        final CreatCollectionFolderActivity create = Robolectric.buildActivity(CreatCollectionFolderActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.edittext_folder_name)).setText("新能源");
        create.findViewById(R.id.creat_colder_ok).performClick();
        // The create screen finishes only after it has handled the save.
        TestServer.await(() -> create.isFinishing());

        // Pausing and resuming the picker makes it load the folder list again; the wait below
        // expects it to hold just the new folder.
        pickController.pause().resume();
        final ListView folders = select.findViewById(R.id.folder_listview);
        TestServer.await(() -> folders.getAdapter().getCount() == 1);
        folders.performItemClick(null, 0, 0);
        // The title button confirms the selected folder; the picker then finishes and shows the
        // success toast.
        select.findViewById(R.id.title_right).performClick();
        TestServer.await(() -> select.isFinishing());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // The server assigns the folder id, so the id is found by name among the recorded folders;
        // if several folders share the name, the last one wins.
        String folderId = null;
        for (JsonElement folder : server.recorded("folders")) {
            if ("新能源".equals(folder.getAsJsonObject().get("folderName").getAsString())) {
                folderId = folder.getAsJsonObject().get("id").getAsString();
            }
        }
        ListView collected = folder(folderId).findViewById(R.id.collect_listview);
        assertEquals(1, collected.getAdapter().getCount());

        // Resuming the detail screen makes it fetch the collected state again, so the toggle turns
        // checked.
        detailController.pause().resume();
        TestServer.await(() -> ((ToggleButton) detail.findViewById(R.id.details_collection)).isChecked());
        // A checked toggle uncollects at once, without the picker.
        toggle.performClick();
        TestServer.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(toggle.isChecked());
        // The -1 limit keeps trailing empty parts, so parts minus one is the number of
        // occurrences. For example, "aXbX" split on X gives three parts, meaning two occurrences.
        // Zero here means the patent appears in no recorded folder.
        assertEquals(0, server.recorded("folders").toString().split("US10987654B2", -1).length - 1);
    }

    @Test
    public void pdfIsMailedToTheRememberedAddress() throws Exception {
        logIn("tk-zhang-7f3a");
        PatentDetailsActivity activity = openFromFolder("501", "CN112345678A");
        activity.findViewById(R.id.btn_pdf).performClick();
        // tap is used on the popup option instead of performClick.
        TestServer.tap(popupText(activity, "发送至您的邮箱"));
        // Waits until the confirm dialog is showing, because findEditText searches once and does
        // not wait.
        popupText(activity, "确定");
        EditText address = findEditText(activity.getWindow().getDecorView());
        address.setText("reader@example.com");
        popupText(activity, "确定").performClick();
        TestServer.await(() -> server.recorded("mails").size() > 0);
        assertEquals("reader@example.com", server.recorded("mails").get(0).getAsJsonObject().get("to").getAsString());
        // The address is also stored under "email" in shared preferences.
        assertEquals("reader@example.com", DeviceUtil.getSharedString(activity, "email"));
        TestServer.await(() -> "我们已将pdf文件发送至您的邮箱，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A depth-first search that returns the first EditText in child order, or null if the tree
     * holds none.
     */
    private static EditText findEditText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pdfDownloadLandsWithTheServersBytes() throws Exception {
        logIn("tk-zhang-7f3a");
        PatentDetailsActivity activity = openFromFolder("501", "CN112345678A");
        activity.findViewById(R.id.btn_pdf).performClick();
        TestServer.tap(popupText(activity, "下载到本地"));
        // String.valueOf turns a null toast text into "null", so polling before any toast appears
        // does not throw.
        TestServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("PDF已保存至："));
        // The toast text after its fixed prefix is the saved file's path.
        File file = new File(ShadowToast.getTextOfLatestToast().substring("PDF已保存至：".length()));
        // The saved name is the patent number with an upper-case .PDF suffix.
        assertEquals("CN112345678A.PDF", file.getName());
        assertArrayEquals(server.fileBytes("pdf/CN112345678A.pdf"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aMissingPdfIsReportedAndItsProgressCloses() throws Exception {
        // Started with no extras, the viewer reports the failure and finishes on its own.
        PDFActivity viewer = Robolectric.setupActivity(PDFActivity.class);
        assertTrue(viewer.isFinishing());
        assertEquals("加载PDF失败", ShadowToast.getTextOfLatestToast());

        // Points the served patent's pdf entry at missing.pdf. The finally block puts the original
        // back so later tests see the usual data.
        JsonObject patent = TestServer.servedPatent("CN112345678A");
        String pdf = patent.get("pdf").getAsString();
        patent.addProperty("pdf", "pdf/missing.pdf");
        // missing.pdf is resolved in the same resource directory as the real PDF, so writing it
        // there makes the stub able to serve it.
        File served = new File(new File(StubServer.class.getResource("files/" + pdf).toURI()).getParentFile(), "missing.pdf");
        try {
            logIn("tk-zhang-7f3a");
            PatentDetailsActivity activity = openFromFolder("501", "CN112345678A");
            activity.findViewById(R.id.btn_pdf).performClick();
            TestServer.tap(popupText(activity, "下载到本地"));
            TestServer.await(() -> "PDF下载失败".equals(ShadowToast.getTextOfLatestToast()));
            // The progress dialog's cancel button disappearing shows that the dialog closed after
            // the failure.
            TestServer.await(() -> TestServer.viewWithText(activity.getWindow().getDecorView(), "取消") == null);

            // once served, then gone again: the second failure in the same screen is reported too
            Files.write(served.toPath(), server.fileBytes(pdf));
            activity.findViewById(R.id.btn_pdf).performClick();
            TestServer.tap(popupText(activity, "下载到本地"));
            TestServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("PDF已保存至："));
            // Deleting the file makes the next download of the same path fail again.
            served.delete();
            activity.findViewById(R.id.btn_pdf).performClick();
            TestServer.tap(popupText(activity, "下载到本地"));
            TestServer.await(() -> "PDF下载失败".equals(ShadowToast.getTextOfLatestToast()));
            TestServer.await(() -> TestServer.viewWithText(activity.getWindow().getDecorView(), "取消") == null);
        } finally {
            // The file is deleted again here in case the test failed while the file existed.
            served.delete();
            patent.addProperty("pdf", pdf);
        }
    }

    @Test
    public void longPressDeletesFromTheCollectionList() throws Exception {
        logIn("tk-zhang-7f3a");
        final CollectionListActivity list = folder("502");
        ListView rows = list.findViewById(R.id.collect_listview);
        // The ListView creates child views only after a measure and layout pass; without it,
        // getChildAt(0) is null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);
        // The long press has to be consumed so that the context menu is registered for the row.
        assertTrue(rows.getChildAt(0).performLongClick());
        // The menu item is passed to the activity directly, just as if it had been picked from the
        // context menu.
        assertTrue(list.onContextItemSelected(new RoboMenuItem(R.id.delete)));
        TestServer.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.await(() -> rows.getAdapter().getCount() == 0);
        assertNotNull(server.recorded("folders"));
    }
}
