/*
 * Shows a titled message list whose back action on the title bar finishes the screen.
 */
package com.telmelor.cstd.app.cstd.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.mine.adapter.MessageListAdapter;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.widget.TitleLayout;

import java.util.ArrayList;

/**
 * 消息列表：标题取自 extra "centerTitle"
 */
public class MessageListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        TitleLayout titleLayout = findViewById(R.id.message_list_title);
        titleLayout.setTitleName(getIntent().getStringExtra("centerTitle"));
        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = findViewById(R.id.rv_message_list);
        // LinearLayoutManager defaults to a vertical list; it is set before the adapter so the
        // RecyclerView can lay out rows.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MessageListAdapter(R.layout.adapter_message_list, new ArrayList<String>()));
    }
}
