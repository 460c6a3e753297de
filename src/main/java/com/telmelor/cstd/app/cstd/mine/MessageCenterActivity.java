/*
 * Shows a message center with three rows, for data updates, system messages and comment replies,
 * and each row opens MessageListActivity. onCreate inflates the layout, creates the shared Intent
 * and then calls initView. initView looks up the views and wires the title's left button to
 * finish(). It also registers this activity as the click listener for the three rows, so onClick
 * picks the target by the clicked view's id.
 */
package com.telmelor.cstd.app.cstd.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.widget.TitleLayout;

/**
 * 消息部分
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One Intent is reused for every row click, so each click overwrites the same "centerTitle"
     * extra and class before starting the list screen.
     */
    private Intent intent;
    private RelativeLayout dataLayout, sysMsgLayout, commentLayout;
    private TextView dataTimeText, sysMsgTimeText, commentTimeText, sysMsgCountText, dataCountText, commentCountText;
    private TitleLayout titleLayout;

    /**
     * Must run after setContentView, because every findViewById here reads the layout that
     * onCreate has just inflated.
     */
    private void initView() {
        titleLayout = findViewById(R.id.title_layout);
        dataLayout = findViewById(R.id.rl_up_data);
        commentLayout = findViewById(R.id.rl_comment);
        sysMsgLayout = findViewById(R.id.rl_sys_msg);
        dataCountText = findViewById(R.id.data_count);
        commentCountText = findViewById(R.id.comment_count);
        sysMsgCountText = findViewById(R.id.sys_msg_count);
        dataTimeText = findViewById(R.id.tv_time);
        commentTimeText = findViewById(R.id.tv_comment_time);
        sysMsgTimeText = findViewById(R.id.tv_sys_msg_time);
        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dataLayout.setOnClickListener(this);
        sysMsgLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to the title string that the list screen receives under "centerTitle".
        // Clicks on any other view fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.rl_up_data:
                intent.setClass(this, MessageListActivity.class);
                intent.putExtra("centerTitle", "数据更新");
                startActivity(intent);
                break;
            case R.id.rl_sys_msg:
                intent.setClass(this, MessageListActivity.class);
                intent.putExtra("centerTitle", "系统消息");
                startActivity(intent);
                break;
            case R.id.rl_comment:
                intent.setClass(this, MessageListActivity.class);
                intent.putExtra("centerTitle", "评论回复");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // Created before initView registers the listeners, so onClick never sees a null intent.
        intent = new Intent();
        initView();
    }
}
