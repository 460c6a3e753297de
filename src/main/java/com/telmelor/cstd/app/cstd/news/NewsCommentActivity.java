/*
 * Shows the comments on one news item and lets the user post a new one. The column id and item id
 * come from the launching intent and go with every request. Comments are fetched once when the
 * screen is created. Posting opens a bottom input popup, then sends the typed text with the device
 * token and secret key. After a successful post the whole list is fetched again, so the new
 * comment shows as the server returns it; an expired session sends the user to the login screen
 * instead.
 */
package com.telmelor.cstd.app.cstd.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.news.adapter.CommentAdapter;
import com.telmelor.cstd.app.cstd.news.index.NewsService;
import com.telmelor.cstd.app.cstd.news.model.Comment;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.widget.TitleLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 资讯的评论列表（extras: lanmuid 栏目 id，id 资讯 id），底部可以写评论
 */
public class NewsCommentActivity extends BaseActivity {
    private String columnId;
    private String consultId;
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment);
        // Either extra is null if the caller left it out; both are passed to the service as read.
        columnId = getIntent().getStringExtra("lanmuid");
        consultId = getIntent().getStringExtra("id");
        ((TitleLayout) findViewById(R.id.comment_title)).setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter starts empty and only loadComments fills it.
        adapter = new CommentAdapter(this, new ArrayList<Comment>());
        ((ListView) findViewById(R.id.comment_list)).setAdapter(adapter);
        findViewById(R.id.write_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so text typed into an earlier popup is not
                // kept.
                final CustomEditTextBottomPopup popup = new CustomEditTextBottomPopup(activityContext);
                popup.setOnClickDoneListener(new CustomEditTextBottomPopup.OnClickDoneListener() {
                    @Override
                    public void onClickDone(@NonNull String content) {
                        popup.dismiss();
                        addComment(content);
                    }
                });
                new XPopup.Builder(activityContext).autoOpenSoftInput(true).asCustom(popup).show();
            }
        });
        loadComments();
    }

    private void loadComments() {
        NewsService.getInstance().findComments(consultId, columnId, "0", "100", new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String response) {
                List<Comment> comments = new ArrayList<>();
                try {
                    // A response without a "data" array gives an empty list. A malformed row stops
                    // the loop but keeps the rows already read, and those still reach the adapter.
                    JSONArray rows = new JSONObject(response).optJSONArray("data");
                    for (int i = 0; rows != null && i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        // optString returns an empty string for a missing key, so absent fields
                        // become empty text rather than null.
                        comments.add(new Comment(row.optString("createTime"), row.optString("content"), row.optString("nickname")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.updateItems(comments, true);
            }
        });
    }

    private void addComment(String content) {
        NewsService.getInstance().addCommentForConsult(consultId, content, columnId, DeviceUtil.getToken(activityContext),
                DeviceUtil.getSecretKey(activityContext), new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show("提交失败");
                    }

                    @Override
                    public void onNext(String response) {
                        // When the response reports an expired session, the list is not reloaded
                        // and the login screen opens.
                        if (isSessionExpired(response, false)) {
                            navigateTo(activityContext, com.telmelor.cstd.app.cstd.login.LoginActivity.class);
                            return;
                        }
                        // The list is refetched instead of the content being inserted locally, so
                        // the new comment appears as the server stored it.
                        loadComments();
                    }
                });
    }
}
