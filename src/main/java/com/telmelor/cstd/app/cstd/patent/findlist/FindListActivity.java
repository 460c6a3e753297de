/*
 * Shows patents similar to a sentence passed in the launching intent and opens the details screen
 * for the tapped one. The search runs once, on creation, with the device token and secret key. The
 * project library presenter parses the response, the parsed patents go to the adapter, and an
 * empty-state view appears when the list ends up empty. Clicks read the shared patents list by
 * position and copy that item's fields into the details intent.
 */
package com.telmelor.cstd.app.cstd.patent.findlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.index.adapter.PatentAdapter;
import com.telmelor.cstd.app.cstd.patent.patentdetials.PatentDetailsActivity;
import com.telmelor.cstd.app.cstd.projectlibrary.LibraryPresenter;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.PatentItem;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 找灵感的结果：与 extra "sentence" 相关的专利，点击查看详情
 */
public class FindListActivity extends BaseActivity {
    /**
     * Given to PatentAdapter at creation. The click handler and the empty-view check both read
     * this list, not the parsed result.
     */
    private final List<PatentItem> patents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_list);
        TitleLayout titleLayout = findViewById(R.id.find_list_title);
        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final PatentAdapter adapter = new PatentAdapter(this, patents);
        ListView listView = findViewById(R.id.find_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes this list directly, so it must hold the same rows, in the
                // same order, that the adapter shows.
                PatentItem item = patents.get(position);
                Intent intent = new Intent(activityContext, PatentDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pn", item.getPatentNumber());
                bundle.putString("tio", item.getTitle());
                bundle.putString("pd", item.getPublishDate());
                bundle.putString("pnc", item.getCountryCode());
                bundle.putString("image", "http://" + item.getImagePath());
                bundle.putString("pdfUrl", item.getPdfUrl());
                // pdfSize is the only long extra and favorite the only boolean; every other field
                // is passed as a string under its short key.
                bundle.putLong("pdfSize", item.getPdfSize());
                bundle.putString("status", item.getStatus());
                bundle.putString("ap_or", item.getApplicant());
                bundle.putString("an", item.getApplicationNumber());
                bundle.putString("pdy", item.getPublishYear());
                bundle.putBoolean("favorite", item.isFavorited());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ApiService2.getInstance().getSimilarPatentList(DeviceUtil.getToken(this), DeviceUtil.getSecretKey(this),
                getIntent().getStringExtra("sentence"), "2", "", "desc", "50", "", new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String response) {
                        // A new LibraryPresenter is created only for its response parsing and is
                        // not kept.
                        adapter.updateData(new LibraryPresenter().parseSearchResponse(response).getPatents(), true);
                        // The empty view is set only here, after a response arrives, and reflects
                        // the list's contents after the update.
                        findViewById(R.id.empty_view).setVisibility(patents.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
