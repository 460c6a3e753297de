/*
 * The "mine" tab. Its header shows the stored nickname, or the username when none is stored, and
 * the avatar. It has buttons to settings screens and switches between the patent collection
 * folders and a child CollectNewsFragment. Folders are reloaded on every resume through
 * ApiService2.getFolderList and handed to EditFolderAdapter with all checks cleared. In edit mode
 * a tap toggles a folder's check, and delete sends the checked folder ids in one request, then
 * ends edit mode and reloads. Outside edit mode a tap opens that folder in CollectionListActivity.
 */
package com.telmelor.cstd.app.cstd.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.index.bean.FolderBean;
import com.telmelor.cstd.app.cstd.mine.adapter.EditFolderAdapter;
import com.telmelor.cstd.app.cstd.patent.patentdetials.collection.CollectionListActivity;
import com.telmelor.cstd.lib.base.mvpbase.BaseFragment;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 我的：当前用户，设置、通用设置、消息中心，收藏的专利（收藏夹，可编辑删除）和收藏的资讯
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private EditFolderAdapter folderAdapter;
    /**
     * List given to the adapter at creation. The tap handler and deleteCheckedFolders read folder
     * ids from it by position, so its order must match the adapter's check states.
     */
    private final List<FolderBean> folders = new ArrayList<>();
    /**
     * Set only through setEditMode; while true, taps toggle checks instead of opening a folder.
     */
    private boolean editMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        // This fragment is the one listener for all seven buttons and tells them apart by view id
        // in onClick.
        for (int id : new int[]{R.id.tv_setting, R.id.tv_general_set, R.id.tv_message_center, R.id.tv_collect_patent,
                R.id.tv_collect_news, R.id.tv_edit_folders, R.id.tv_delete_folders}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        folderAdapter = new EditFolderAdapter(getActivity(), folders);
        ListView folderList = rootView.findViewById(R.id.lv_folders);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {
                    // Flips the check at the tapped position, e.g. false to true, then redraws so
                    // the change shows.
                    folderAdapter.getCheckedStates().set(position, !folderAdapter.getCheckedStates().get(position));
                    folderAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(getActivity(), CollectionListActivity.class);
                    // The folder's id is passed as the extra "folderIds".
                    intent.putExtra("folderIds", folders.get(position).getFolderId());
                    startActivity(intent);
                }
            }
        });
        // The news collection fragment is added into its own container each time the view is
        // created; showCollection hides or shows that container.
        getChildFragmentManager().beginTransaction().add(R.id.fl_collect_news, new CollectNewsFragment()).commit();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String nickname = DeviceUtil.getSharedString(getActivity(), "nickname");
        ((TextView) rootView.findViewById(R.id.tv_nickname)).setText(TextUtils.isEmpty(nickname)
                ? DeviceUtil.getSharedString(getActivity(), "username") : nickname);
        String headUri = DeviceUtil.getSharedString(getActivity(), "headUri");
        // The avatar is loaded only when a head URI is stored.
        if (!TextUtils.isEmpty(headUri)) {
            ImageLoader.loadImage(getActivity(), (ImageView) rootView.findViewById(R.id.iv_avatar), headUri);
        }
        // Reloaded on every resume so folders created or deleted elsewhere appear; the reload also
        // clears any checks.
        loadFolders();
    }

    private void loadFolders() {
        ApiService2.getInstance().getFolderList(DeviceUtil.getToken(getActivity()), DeviceUtil.getSecretKey(getActivity()), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String response) {
                if (isSessionExpired(response, false)) {
                    // the child CollectNewsFragment opens the one login screen on the same resume
                    return;
                }
                List<FolderBean> loaded = EditFolderAdapter.parseFolders(response);
                // One false per loaded folder, so the check list has the same length as the folder
                // list, e.g. 3 folders give [false, false, false].
                List<Boolean> unchecked = new ArrayList<>();
                for (int i = 0; i < loaded.size(); i++) {
                    unchecked.add(false);
                }
                folderAdapter.updateData(loaded, unchecked);
            }
        });
    }

    /**
     * Keeps the field, the adapter's mode, the button text and the delete button's visibility in
     * step; call this rather than setting editMode directly.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            folderAdapter.enterEditMode();
        } else {
            folderAdapter.exitEditMode();
        }
        ((TextView) rootView.findViewById(R.id.tv_edit_folders)).setText(editMode ? "完成" : "编辑");
        rootView.findViewById(R.id.tv_delete_folders).setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    private void deleteCheckedFolders() {
        List<String> ids = new ArrayList<>();
        // Collects the ids at checked positions, e.g. checks [true, false, true] give the first
        // and third ids, which are sent joined by commas.
        for (int i = 0; i < folders.size(); i++) {
            if (folderAdapter.getCheckedStates().get(i)) {
                ids.add(folders.get(i).getFolderId());
            }
        }
        // With nothing checked no request is sent and edit mode stays on.
        if (ids.isEmpty()) {
            return;
        }
        ApiService2.getInstance().deleteFolders(DeviceUtil.getToken(getActivity()), DeviceUtil.getSecretKey(getActivity()),
                TextUtils.join(",", ids), new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String response) {
                        // Any reply ends edit mode and reloads, whatever its content; a network
                        // error reaches the empty onError and leaves edit mode on.
                        setEditMode(false);
                        loadFolders();
                    }
                });
    }

    /**
     * Switches the lower area between the news fragment and the folder list. The edit button
     * becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    private void showCollection(boolean news) {
        rootView.findViewById(R.id.fl_collect_news).setVisibility(news ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.lv_folders).setVisibility(news ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.tv_edit_folders).setVisibility(news ? View.INVISIBLE : View.VISIBLE);
        // Switching to news also ends edit mode, so checks made in the hidden folder list do not
        // stay active.
        if (news) {
            setEditMode(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_general_set:
                startActivity(new Intent(getActivity(), GeneralSetActivity.class));
                break;
            case R.id.tv_message_center:
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                break;
            case R.id.tv_collect_patent:
                showCollection(false);
                break;
            case R.id.tv_collect_news:
                showCollection(true);
                break;
            case R.id.tv_edit_folders:
                // The same button enters and leaves edit mode.
                setEditMode(!editMode);
                break;
            case R.id.tv_delete_folders:
                deleteCheckedFolders();
                break;
        }
    }
}
