/*
 * Shows the patents saved in a collection folder and lets the user open or remove them. The folder
 * ids come from the "folderIds" intent extra. onCreate wires the views and listeners. onResume and
 * pull-to-refresh both call initData, which fetches the folder's contents with the stored token
 * and secret key and hands the parsed patents to the adapter. A long press stores the row in
 * selectedPosition; the delete menu item then cancels that patent's collection and reloads through
 * initData. Each reply is first checked for an expired session, which sends the user to the login
 * screen instead of updating the list.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.index.adapter.PatentAdapter;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.cstd.app.cstd.projectlibrary.LibraryPresenter;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentListResult;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.telmelor.cstd.lib.base.widget.TitleLayout;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class CollectionListActivity extends BaseActivity {
    private TitleLayout mTitle;
    private SpringView springView;
    private ListView listView;
    private PatentAdapter adapter;
    private List<PatentItem> patents = new ArrayList<>();
    /**
     * Row index captured in onCreateContextMenu and read by onContextItemSelected, so it refers to
     * the list as it stood when the menu was opened.
     */
    private int selectedPosition;

    /**
     * Replaced in onCreate by the "folderIds" extra, which getStringExtra returns as null when the
     * extra is absent.
     */
    private String folderIds="";
    /**
     * Result of the last isSessionExpired check, fed back into the next check together with the
     * new reply.
     */
    private boolean loginExpired;

    private Context context =this;

    /**
     * Reloads the whole folder contents in one request; the refresh listener and onResume both
     * call this.
     */
    private void initData(){
        ApiService2.getInstance().getCollectionList(DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), folderIds, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                // Checked before parsing, so an expired session leads to the login screen and the
                // reply is not used to update the list.
                loginExpired = isSessionExpired(s, loginExpired);
                if (loginExpired) {
                    navigateTo(CollectionListActivity.this, LoginActivity.class);
                } else {
                    LibraryPresenter libraryPresenter = new LibraryPresenter();
                    PatentListResult result = libraryPresenter.parseSearchResponse(s);
                    // The success flag arrives as a string, and parseBoolean accepts only "true"
                    // in any letter case. A value such as "1", "false" or null takes the failure
                    // branch.
                    if (Boolean.parseBoolean(result.getSuccess())) {
                        adapter.updateData(result.getPatents(), true);
                        // The pull-to-refresh animation is finished only on this success path.
                        springView.onFinishFreshAndLoad();
                    } else {
                        // Only error type "2" shows the server's message; any other failure shows
                        // nothing.
                        if ("2".equals(result.getErrorType())) {
                            ToastUtils.show(result.getMessage());
                        }
                    }
                }
            }
        });
    }

    private void initView(){
        mTitle = findViewById(R.id.collect_list_title);
        mTitle.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        springView = findViewById(R.id.collect_patent_spring);
        listView = findViewById(R.id.collect_listview);
        adapter = new PatentAdapter(context, patents);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PatentDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Every field is read from patents at the tapped position and passed under the
                // short keys that PatentDetailsActivity reads.
                bundle.putString("pn", patents.get(position).getPatentNumber());
                bundle.putString("tio", patents.get(position).getTitle());
                bundle.putString("an", patents.get(position).getApplicationNumber());
                bundle.putString("pd", patents.get(position).getPublishDate());
                bundle.putString("image", "http://"+patents.get(position).getImagePath());
                bundle.putString("pdfUrl", patents.get(position).getPdfUrl());
                bundle.putLong("pdfSize", patents.get(position).getPdfSize());
                bundle.putString("status", patents.get(position).getStatus());
                bundle.putString("pnc", patents.get(position).getCountryCode());
                bundle.putString("ap_or", patents.get(position).getApplicant());
                bundle.putString("pdy", patents.get(position).getPublishYear());
                bundle.putBoolean("favorite", patents.get(position).isFavorited());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        springView.setType(SpringView.Type.FOLLOW);
        // Pulling down reloads the whole list. Pulling up does no paging: it stops the footer at
        // once and shows a "reached the bottom" toast.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadmore() {
                springView.onFinishFreshAndLoad();
                ToastUtils.show("到底啦");
            }
        });
        //设置头部和底部
        springView.setFooter(new DefaultFooter(context));
        springView.setHeader(new DefaultHeader(context, R.drawable.flush_loading, R.drawable.flusharrow));

        // Registering the list makes a long press on a row call onCreateContextMenu with an
        // AdapterContextMenuInfo, which the cast below depends on.
        registerForContextMenu(listView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectionlist);
        // No data is loaded here, because onResume runs after onCreate and calls initData. It
        // calls it again each time the user comes back, for example from the details screen.
        folderIds = getIntent().getStringExtra("folderIds");
        initView();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_context, menu);
        // The cast holds because listView is the only view registered for a context menu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        selectedPosition = info.position;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the delete item triggers a request, yet the method returns true for every item,
        // marking it as handled.
        switch (item.getItemId()) {
            case R.id.delete:
                ApiService2.getInstance().cancelCollectPatent(patents.get(selectedPosition).getPatentNumber(), DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        LogUtil.v(s);
                        loginExpired = isSessionExpired(s, loginExpired);
                        if (loginExpired) {
                            navigateTo(CollectionListActivity.this, LoginActivity.class);
                        } else {
                            // Success is detected by matching the exact text success":true in the
                            // raw reply rather than by parsing it.
                            if (s.contains("success\":true")) {
                                // Reloading the list makes the removed patent disappear from the
                                // screen.
                                initData();
                                ToastUtils.show("取消成功");
                            } else {
                                ToastUtils.show("取消失败");
                            }
                        }
                    }
                });
        }
        return  true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
