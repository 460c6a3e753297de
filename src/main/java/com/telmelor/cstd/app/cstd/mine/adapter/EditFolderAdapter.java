/*
 * Backs a folder ListView whose rows show a name, an item count and a checkbox that appears only
 * in edit mode. Selection is held in checkedStates, a list kept parallel to folders by index. The
 * constructor fills it with one false per folder, and updateData replaces both lists together.
 * selectAll, clearSelection and exitEditMode rewrite the flags and then call notifyDataSetChanged,
 * so getView redraws the checkboxes from them. parseFolders is a static helper that turns a server
 * JSON reply into the FolderBean list this adapter takes.
 */
package com.telmelor.cstd.app.cstd.mine.adapter;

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

public class EditFolderAdapter extends BaseAdapter{

	private LayoutInflater inflater = null;

	private List<FolderBean> folders = null;

	private boolean allSelected = false;

	/**
	 * Index i holds the checked flag for folders.get(i), so both lists must keep the same length
	 * and order.
	 */
	private List<Boolean> checkedStates = new ArrayList<Boolean>();

	private boolean editMode = false;

	public class FolderViewHolder {
		TextView folderName;
		TextView childCount;
		CheckBox checkBox;
	}

	public EditFolderAdapter(Context context, List<FolderBean> folders) {
		inflater = LayoutInflater.from(context);
		this.folders = folders;
		// One false per folder keeps the index-based get and set calls in getView and selectAll
		// inside the list's bounds.
		for (int i = 0; i < folders.size(); i++) {
			checkedStates.add(false);
		}
	}

	/**
	 * 对获取的JsonString进行解析，同时包装成List<Folder>
	 *
	 * @param jsonString
	 * @return List<Folder>
	 */
	public static List<FolderBean> parseFolders(String jsonString) {

		// The result starts empty and is returned as it is for null or empty input, for a reply
		// without success true, and for text the JSONObject constructor cannot parse.
		List<FolderBean> folderInfos = new ArrayList<>();
		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONObject resultObj = new JSONObject(jsonString);
				boolean success = resultObj.optBoolean("success", false);
				if (success) {
					// 请求成功
					JSONArray data = resultObj.optJSONArray("data");

					// 遍历JSONArray对象
					for (int i = 0; i < data.length(); i++) {
						FolderBean info = new FolderBean();
						// 获取当前遍历到的JSONObject对象
						JSONObject o = data.optJSONObject(i);
						// The name and id come from the nested "folder" object, while the count
						// comes from the outer element. For example,
						// {"folder":{"id":"7","folderName":"A"},"collectSize":"3"} yields id "7",
						// name "A" and size "3".
						JSONObject folder = o.optJSONObject("folder");
						String id = folder.optString("id");
						String name = folder.optString("folderName");
						String collectSize = o.optString("collectSize");
						info.setFolderId(id);
						info.setFolderName(name);
						info.setCollectSize(collectSize);
						folderInfos.add(info);
					}
				} else {
					return folderInfos;
				}
			} catch (JSONException e) {
				// Only the JSONObject constructor can throw here, because the opt* lookups return
				// defaults, so a malformed reply leaves the list empty.
				e.printStackTrace();
			}
		}
		return folderInfos;
	}

	/**
	 * 全选
	 */
	public void selectAll() {
		for (int i = 0; i < checkedStates.size(); i++) {
			this.checkedStates.set(i, true);
		}
		notifyDataSetChanged();
	}


	/**
	 * 退出编辑标记--退出编辑模式使用
	 */
	public void exitEditMode(){
		this.editMode = false;
		// The loop bound is folders.size() rather than checkedStates.size(), which relies on the
		// two lists having the same length.
		int count = this.getCount();
		for(int i=0;i<count;i++){
			this.checkedStates.set(i, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * 清空所有勾选
	 */
	public void clearSelection() {
		for (int i = 0; i < checkedStates.size(); i++) {
			this.checkedStates.set(i, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Unlike exitEditMode, turning edit mode off here leaves the checked flags in place, so they
	 * reappear if edit mode is turned back on.
	 */
	public void setEditMode(boolean editMode){
		this.editMode = editMode;

		notifyDataSetChanged();
	}

	public void enterEditMode(){
		this.editMode = true;
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so changes a caller makes to it show up on the next redraw.
	 */
	public List<Boolean> getCheckedStates() {
		return checkedStates;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return this.folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private FolderViewHolder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder field is reset on each call and then set either to a new holder or to the one
		// stored on the recycled row.
		holder = null;

		// A recycled row already carries its holder in its tag. Only a fresh inflate needs the
		// findViewById lookups and setTag.
		if (convertView == null) {
			holder = new FolderViewHolder();
			convertView = inflater.inflate(
					R.layout.edit_folders_listview_item, null);
			holder.folderName = (TextView) convertView
					.findViewById(R.id.edit_folder_name);
			holder.childCount = (TextView) convertView
					.findViewById(R.id.edit_folder_childnum);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.edit_folder_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}

		holder.folderName.setText(folders.get(position).getFolderName());
		holder.childCount.setText(folders.get(position)
				.getCollectSize());
		if(editMode){
			holder.checkBox.setVisibility(View.VISIBLE);
			// When checkedStates is empty, the checkbox is shown unchecked instead of being read
			// by position.
			if(checkedStates.size()>0){
				holder.checkBox.setChecked(checkedStates.get(position));
			}else{
				holder.checkBox.setChecked(false);
			}

		}else{
			// GONE rather than INVISIBLE, so the checkbox takes no space in the row outside edit
			// mode.
			holder.checkBox.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Both lists are replaced in place, and the caller must pass lists of equal length so that the
	 * row positions and checked flags still line up.
	 */
	public void updateData(List<FolderBean> folders, List<Boolean> checkedStates){
		this.folders.clear();
		this.checkedStates.clear();
		this.folders.addAll(folders);
		this.checkedStates.addAll(checkedStates);
		notifyDataSetChanged();
	}
}
