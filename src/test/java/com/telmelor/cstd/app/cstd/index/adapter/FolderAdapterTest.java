/*
 * Tests two folder-list adapters on the same server reply. FolderAdapter is tested for parsing,
 * row binding and select-all or deselect-all. EditFolderAdapter is tested for its edit mode, which
 * shows the per-row checkboxes and clears them on exit. Rows are read through
 * PatentAdapterTest.row, which forces a layout so the list has child views to inspect.
 */
package com.telmelor.cstd.app.cstd.index.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.bean.FolderBean;
import com.telmelor.cstd.app.cstd.mine.adapter.EditFolderAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderAdapterTest {
    /**
     * The first folder carries collectSize as a number and the second as a string, so parsing must
     * accept both forms. The number 3 comes back as the string "3".
     */
    private static final String FOLDERS = "{\"success\":true,\"data\":["
            + "{\"folder\":{\"id\":\"7\",\"folderName\":\"电池\"},\"collectSize\":3},"
            + "{\"folder\":{\"id\":\"8\",\"folderName\":\"芯片\"},\"collectSize\":\"0\"}]}";

    @Test
    public void parsesFoldersAndSelectsAll() {
        List<FolderBean> folders = FolderAdapter.parseFolders(FOLDERS);
        assertEquals(2, folders.size());
        assertEquals("7", folders.get(0).getFolderId());
        assertEquals("电池", folders.get(0).getFolderName());
        assertEquals("3", folders.get(0).getCollectSize());
        // A reply with success false, text that is not JSON, and null each yield an empty list
        // rather than an exception.
        assertTrue(FolderAdapter.parseFolders("{\"success\":false,\"data\":[]}").isEmpty());
        assertTrue(FolderAdapter.parseFolders("not json").isEmpty());
        assertTrue(FolderAdapter.parseFolders(null).isEmpty());

        Activity activity = Robolectric.setupActivity(Activity.class);
        ListView list = new ListView(activity);
        activity.setContentView(list);
        FolderAdapter adapter = new FolderAdapter(activity, folders);
        list.setAdapter(adapter);
        // Position 1 is the second folder, 芯片, whose checkbox starts unchecked.
        View row = PatentAdapterTest.row(list, 1);
        assertEquals("芯片", ((TextView) row.findViewById(R.id.folder_name)).getText().toString());
        assertFalse(((CheckBox) row.findViewById(R.id.folder_checkbox)).isChecked());
        adapter.selectAll();
        // The row is fetched again through row() so the check sees the list as laid out after
        // selectAll.
        assertTrue(((CheckBox) PatentAdapterTest.row(list, 1).findViewById(R.id.folder_checkbox)).isChecked());
        adapter.deselectAll();
        // deselectAll keeps an entry per folder set to false rather than removing it, so get(0) is
        // Boolean false and not null.
        assertEquals(false, adapter.getCheckedStates().get(0));
    }

    @Test
    public void editModeShowsCheckboxesAndExitClearsThem() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ListView list = new ListView(activity);
        activity.setContentView(list);
        EditFolderAdapter adapter = new EditFolderAdapter(activity, EditFolderAdapter.parseFolders(FOLDERS));
        list.setAdapter(adapter);
        // Outside edit mode the checkbox is hidden, even though the row exists.
        assertEquals(View.GONE, PatentAdapterTest.row(list, 0).findViewById(R.id.edit_folder_checkbox).getVisibility());

        adapter.enterEditMode();
        adapter.selectAll();
        CheckBox box = PatentAdapterTest.row(list, 0).findViewById(R.id.edit_folder_checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(box.isChecked());

        adapter.exitEditMode();
        assertEquals(View.GONE, PatentAdapterTest.row(list, 0).findViewById(R.id.edit_folder_checkbox).getVisibility());
        // exitEditMode also clears the selection that selectAll made, leaving false entries in
        // place.
        assertEquals(false, adapter.getCheckedStates().get(1));
    }
}
