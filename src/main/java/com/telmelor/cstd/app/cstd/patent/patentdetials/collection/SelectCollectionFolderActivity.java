/*
 * Lets the user pick one collection folder to file the patent passed in as the "pn" extra.
 * onResume reloads the folder list each time the screen shows, including after returning from
 * CreatCollectionFolderActivity, which the create button opens. Each load resets one checked flag
 * per folder. Tapping a row toggles it so that at most one row is checked. The title's right
 * button runs submitCollection, which sends the patent number and the chosen folder id and closes
 * the screen on success.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.index.adapter.FolderAdapter;
import com.telmelor.cstd.app.cstd.index.bean.FolderBean;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.widget.TitleLayout;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class SelectCollectionFolderActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private TextView createFolderButton;
    private TextView noFolderText;
    private ListView folderListView;
    /**
     * Handed to FolderAdapter at construction; submitCollection looks up the folder id in it by
     * the index of the checked flag.
     */
    private List<FolderBean> folders = new ArrayList<>();
    private FolderAdapter folderAdapter;
    private boolean loginExpired;

    private String patentNumber="";
    /**
     * An empty value means no folder is chosen. Only submitCollection sets it, and nothing resets
     * it, so it keeps its value across submits.
     */
    private String selectedFolderId="";
    private Context context =this;
    /**
     * One flag per folder, rebuilt by initData and handed to the adapter. Taps and submits read
     * the flags back through getCheckedStates.
     */
    private List<Boolean> checkedStates=new ArrayList<>();

    private void initData() {
        ApiService2.getInstance().getFolderList(DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), new Subscriber<String>() {
            @Override
            public void onNext(String s) {
                loginExpired = isSessionExpired(s, loginExpired);
                if (loginExpired) {
                    navigateTo(SelectCollectionFolderActivity.this, LoginActivity.class);
                } else {
                    List<FolderBean> folderBeens = FolderAdapter.parseFolders(s);
                    // The empty-state text shows only when the parsed list has no folders.
                    if (folderBeens.size() == 0) {
                        noFolderText.setVisibility(View.VISIBLE);
                    } else {
                        noFolderText.setVisibility(View.GONE);
                    }
                    // Refilled with false so its size matches the new folder count: 3 folders give
                    // [false, false, false]. Any earlier selection is dropped on each resume.
                    checkedStates.clear();
                    for (int index=0;index<folderBeens.size();index++){
                        checkedStates.add(false);
                    }
                    if (folderAdapter != null) {
                        folderAdapter.replaceData(folderBeens,checkedStates);
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void initView() {
        titleLayout= findViewById(R.id.select_folder_title);
        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setOnTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCollection();
            }
        });
        createFolderButton = findViewById(R.id.creat_collection_folder);
        noFolderText = findViewById(R.id.none_folder);
        createFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectCollectionFolderActivity.this,CreatCollectionFolderActivity.class));
            }
        });
        folderListView = findViewById(R.id.folder_listview);
        folderAdapter = new FolderAdapter(SelectCollectionFolderActivity.this, folders);
        folderListView.setAdapter(folderAdapter);

        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Boolean> checkeds = folderAdapter.getCheckedStates();
                // Single-choice toggle. Tapping a checked row unchecks it; tapping an unchecked
                // row clears every flag and then checks that one. From [false, true, false],
                // tapping row 0 gives [true, false, false], and tapping row 0 again gives all
                // false.
                if (checkeds.get(position)) {
                    checkeds.set(position, !checkeds.get(position));
                } else {
                    for (int index = 0; index < checkeds.size(); index++) {
                        checkeds.set(index, false);
                    }
                    checkeds.set(position, !checkeds.get(position));
                }
                folderAdapter.notifyDataSetChanged();
            }
        });
    }

    /*
    提交收藏
     */
    private void submitCollection() {
        // Scans every flag, and if more than one were true the last one would win. The tap handler
        // keeps at most one checked.
        for (int index=0;index<folderAdapter.getCheckedStates().size();index++){
            if (folderAdapter.getCheckedStates().get(index)){
                selectedFolderId=folders.get(index).getFolderId();
            }
        }
        // A non-empty id is the only condition for sending; otherwise the user is asked to choose
        // a folder.
        if (selectedFolderId.length()>0){
            LogUtil.v(patentNumber+"   folderid="+selectedFolderId);
            ApiService2.getInstance().addToCollection(patentNumber, DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), selectedFolderId, new Subscriber<String>() {
                @Override
                public void onNext(String s) {
                    LogUtil.v(s);
                    loginExpired=isSessionExpired(s,loginExpired);
                    if (loginExpired){
                        navigateTo(SelectCollectionFolderActivity.this,LoginActivity.class);
                    }else {
                        if (s.contains("success\":true")) {
                            ToastUtils.show("收藏成功");
                            finish();
                        } else {
                            ToastUtils.show("收藏失败");
                        }
                    }
                }

                @Override
                public void onCompleted() {

                }

                // Unlike the other requests here, a network error tells the user the collection
                // failed.
                @Override
                public void onError(Throwable e) {
                    LogUtil.v(e.getMessage());
                    ToastUtils.show("收藏失败");
                }
            });
        }else {
            ToastUtils.show("请选择收藏夹");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_collection_folder);
        // The patent number to file, or null when the caller gave no "pn" extra.
        patentNumber=getIntent().getStringExtra("pn");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, so a folder created on the next screen appears
        // in the list.
        initData();
    }
}
