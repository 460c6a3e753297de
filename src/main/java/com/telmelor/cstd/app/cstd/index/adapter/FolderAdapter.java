/*
 * Backs a checkable list of folders. parseFolders turns a JSON response into FolderBean rows. The
 * adapter keeps a second list of Boolean checked flags that matches the rows by index, and getView
 * reads it to set each row's checkbox. selectAll, deselectAll and replaceData change the rows or
 * flags and then call notifyDataSetChanged so the list redraws. getCheckedStates returns the live
 * flags list, not a copy, so a caller's edits show on the next redraw.
 */
package com.telmelor.cstd.app.cstd.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.bean.FolderBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FolderAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private FolderViewHolder holder;
    private List<FolderBean> folders;
    /**
     * Checked flags indexed like folders; the constructor seeds one false entry for each folder
     * passed in.
     */
    private List<Boolean> checkedStates = new ArrayList<>();

    public FolderAdapter(Context context, List<FolderBean> folders) {
        inflater = LayoutInflater.from(context);
        // The caller's list is kept, not copied, so replaceData later clears and refills that same
        // list object.
        this.folders = folders;
        for (int i = 0; i < folders.size(); i++) {
            checkedStates.add(false);
        }
    }

    /**
     * Returns an empty list when result is null or empty, when "success" is false or missing, or
     * when the text is not valid JSON; a JSONException is printed and swallowed. Otherwise it
     * builds one bean per element of "data". Each bean takes id and folderName from the element's
     * nested "folder" object and collectSize from the element itself, all as strings.
     */
    public static List<FolderBean> parseFolders(String result) {
        List<FolderBean> folderList = new ArrayList<>();
        if (result != null && result.length() > 0) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.optBoolean("success", false)) {
                    JSONArray array = object.optJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        FolderBean bean = new FolderBean();
                        JSONObject item = array.optJSONObject(i);
                        JSONObject folder = item.optJSONObject("folder");
                        bean.setFolderId(folder.optString("id"));
                        bean.setFolderName(folder.optString("folderName"));
                        bean.setCollectSize(item.optString("collectSize"));
                        folderList.add(bean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return folderList;
    }

    public void selectAll() {
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.set(i, true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.set(i, false);
        }
        notifyDataSetChanged();
    }

    public List<Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * Both lists are emptied and refilled from the arguments. getView looks up a flag by row index
     * whenever the flags list is non-empty, so the flags passed in must be as long as the folders.
     */
    public void replaceData(List<FolderBean> folders, List<Boolean> checkedStates) {
        this.folders.clear();
        this.checkedStates.clear();
        this.folders.addAll(folders);
        this.checkedStates.addAll(checkedStates);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        // A recycled row already carries its holder in its tag, so the child views are looked up
        // only when a row is first inflated.
        if (convertView == null) {
            holder = new FolderViewHolder();
            convertView = inflater.inflate(R.layout.folders_listview_item, null);
            holder.nameText = convertView.findViewById(R.id.folder_name);
            holder.countText = convertView.findViewById(R.id.folder_childnum);
            holder.checkBox = convertView.findViewById(R.id.folder_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        holder.nameText.setText(folders.get(position).getFolderName());
        holder.countText.setText(folders.get(position).getCollectSize());
        // An empty flags list shows every row unchecked instead of indexing into it.
        if (checkedStates.size() > 0) {
            holder.checkBox.setChecked(checkedStates.get(position).booleanValue());
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    public class FolderViewHolder {
        TextView nameText;
        TextView countText;
        CheckBox checkBox;
    }

}
