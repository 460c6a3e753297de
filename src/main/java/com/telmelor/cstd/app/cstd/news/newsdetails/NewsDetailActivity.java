/*
 * Shows one news article in a WebView and lets the user share it, mark it as a favourite and
 * comment on it. onCreate reads the article address, ids and title from the Intent extras into
 * fields, builds the views in initView, then loads the page; onResume refreshes the favourite
 * toggle and the comment count from NewsService. Every NewsService reply first goes through
 * isSessionExpired, and when that sets needLogin the user is sent to LoginActivity instead of the
 * reply being handled. The favourite toggle drives collectNews and cancelCollect, the comment
 * popup drives submitComment, and sharing hands a thumbnail to WxShareHelper from a background
 * thread.
 */
package com.telmelor.cstd.app.cstd.news.newsdetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.app.cstd.news.CustomEditTextBottomPopup;
import com.telmelor.cstd.app.cstd.news.NewsCommentActivity;
import com.telmelor.cstd.app.cstd.news.index.NewsService;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import android.support.annotation.NonNull;

import rx.Subscriber;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class NewsDetailActivity extends BaseActivity {

    private Context context = NewsDetailActivity.this;
    private String contentUrl;
    private WebView webView;
    private ProgressBar progressBar;
    private ToggleButton collectToggle;
    /**
     * Overwritten by every NewsService reply with the result of isSessionExpired, which also
     * receives the previous value.
     */
    private boolean needLogin;
    private String newsType = "";
    private String newsId, columnId;
    private String newsTitle;
    private String imagePath;
    private FrameLayout commentLayout;
    private RelativeLayout titleLayout;

    private TextView commentCountView;
    private TextView editCommentView;
    private CustomEditTextBottomPopup commentPopup;
    private BasePopupView loadingPopup;
    private Bitmap shareIcon;

    /**
     * Double-tap state for the title bar: the number of taps in the current window and the times
     * of the first and second tap, in milliseconds.
     */
    private int tapCount = 0;
    private long firstTapTime = 0;
    private long secondTapTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        contentUrl = "http://" + getIntent().getStringExtra("contentUrl");
        newsId = getIntent().getStringExtra("newsId");
        newsType = getIntent().getStringExtra("typestr");
        columnId = getIntent().getStringExtra("lanmuid");
        imagePath = getIntent().getStringExtra("imgpath");
        newsTitle = getIntent().getStringExtra("title");
        // initView must run before loadCollectState and loadUrl, because both use views it looks
        // up (collectToggle, webView).
        initView();
        loadCollectState();
        webView.loadUrl(contentUrl);
    }


    private void initView() {

        ImageView newsShare = findViewById(R.id.news_share);
        newsShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePopWindow sharePopWindow = new SharePopWindow(activityContext);
                sharePopWindow.setOnSelectShareType(new SharePopWindow.OnSelectShareTypeListener() {
                    @Override
                    public void onSelectShareType(final int type) {
                        // Fallback thumbnail, decoded on the main thread before the worker starts,
                        // used whenever the downloaded image is null or the download throws.
                        shareIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        // Glide's get() blocks until the image is loaded, so the download and the
                        // share call run on a separate thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Requests the image center-cropped to a 100 x 100 target.
                                    Bitmap bitmap = Glide.with(activityContext)
                                            .load("http://" + imagePath)
                                            .asBitmap()
                                            .centerCrop()
                                            .into(100, 100)
                                            .get();
                                    // Scales down only when both sides exceed 100; for example 120
                                    // x 150 becomes 100 x 100, while 120 x 80 is passed on
                                    // unchanged.
                                    if (bitmap.getHeight() > 100 && bitmap.getWidth() > 100) {
                                        bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                                    }
                                    if (bitmap != null) {
                                        // type != 1 becomes the isLanscape flag, which selects the
                                        // timeline scene; type 1 shares to a chat session.
                                        WxShareHelper.shareWebpage(contentUrl, newsTitle, "", type != 1, bitmap);
                                    } else {
                                        WxShareHelper.shareWebpage(contentUrl, newsTitle, "", type != 1, shareIcon);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    WxShareHelper.shareWebpage(contentUrl, newsTitle, "", type != 1, shareIcon);
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                    WxShareHelper.shareWebpage(contentUrl, newsTitle, "", type != 1, shareIcon);
                                }
                            }
                        }).start();
                    }
                });
                // The share-type listener is set before the popup is shown, so a choice made in it
                // always reaches the handler above.
                new XPopup.Builder(activityContext)
                        .asCustom(sharePopWindow)
                        .show();
            }
        });

        collectToggle = findViewById(R.id.collection_news);
        progressBar = findViewById(R.id.news_detail_progress);
        webView = findViewById(R.id.news_webview);
        titleLayout = findViewById(R.id.new_title);
        titleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A new tap more than 500 ms after the first one starts a fresh count.
                    // Example: taps at 0 ms and 700 ms reset the count at the second tap, which
                    // then becomes tap 1 with firstTapTime at 700 ms.
                    if (firstTapTime != 0) {
                        long spanDiff = System.currentTimeMillis() - firstTapTime;
                        if (spanDiff > 500) {
                            tapCount = 0;
                        }
                    }
                    tapCount++;
                    if (tapCount == 1) {
                        firstTapTime = System.currentTimeMillis();
                    } else if (tapCount == 2) {
                        secondTapTime = System.currentTimeMillis();
                        long spanDiff = secondTapTime - firstTapTime;
                        if (spanDiff < 500) {
                            // Posted to the WebView's queue so the scroll runs after the current
                            // touch event is handled.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.scrollTo(0, 0);
                                }
                            });
                        }
                        tapCount = 0;
                        firstTapTime = 0;
                        secondTapTime = 0;
                    }
                }
                // Returns false so the touch is not consumed and the title bar's children still
                // receive it.
                return false;
            }
        });

        ImageButton newsBack = findViewById(R.id.news_back);
        newsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back button walks back through the WebView's history first and
                // closes the screen only when there is no earlier page.
                if (!webView.canGoBack())
                    NewsDetailActivity.this.finish();
                else webView.goBack();
            }
        });

        WebSettings webSettings = webView.getSettings();
        // Wide viewport together with overview mode fits the page to the screen width; zoom is
        // turned off and JavaScript is turned on.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        // Makes the WebView focusable so that the key listener set below can receive the back key.
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // Hides the progress bar when a page finishes and shows it again in onPageStarted,
                // so each page loaded in this view shows it anew.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView rather than handed to another app,
                // which builds the history that the back button and back key walk.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the back key only while there is a page to return to; otherwise it
                // falls through to the Activity's normal back handling, which closes the screen.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    webView.goBack(); //goBack()表示返回webView的上一页面
                    return true;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is hidden; below that it shows the progress value, but stays
                // hidden while the WebView is INVISIBLE. The null check matters because onDestroy
                // sets webView to null.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (null != webView && View.INVISIBLE == webView.getVisibility()) {

                        progressBar.setVisibility(View.GONE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });


        editCommentView = findViewById(R.id.edit_comment);
        editCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new popup and stores it in commentPopup, which submitComment
                // later dismisses.
                commentPopup = new CustomEditTextBottomPopup(activityContext);
                new XPopup.Builder(activityContext)
                        .autoOpenSoftInput(true)
                        .dismissOnTouchOutside(false)
                        .setPopupCallback(new SimpleCallback() {
                            @Override
                            public void onCreated() {
                                super.onCreated();
                                // The hint is set in onCreated because the popup's edit text is
                                // used only once the popup has been created.
                                commentPopup.getEditText().setHint("请输入评论");
                            }
                        })
                        .asCustom(commentPopup)
                        .show();

                // The done listener hands the typed text to submitComment, which uploads it and
                // closes the popup on success.
                commentPopup.setOnClickDoneListener(new CustomEditTextBottomPopup.OnClickDoneListener() {
                    @Override
                    public void onClickDone(@NonNull String commentContent) {
                        submitComment(commentContent);
                    }
                });
            }
        });

        commentCountView = findViewById(R.id.comment_count);

        commentLayout = findViewById(R.id.go_comment);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment list for this article, passing the column id as lanmuid and
                // the news id as id.
                Intent intent = new Intent(activityContext, NewsCommentActivity.class);
                Log.e("TAG", "------------------------vvvv:" + columnId);
                intent.putExtra("lanmuid", columnId);
                intent.putExtra("id", newsId);
                startActivity(intent);
            }
        });

    }

    /**
     * Parses a service reply: true only if it is valid JSON with success set to true. optString
     * returns an empty string rather than null for a missing data entry, so the result depends on
     * the success flag alone. Null or unparseable input gives false.
     */
    public boolean isSuccessResponse(String response) {
        if (response != null) {
            JSONObject json;
            try {
                json = new JSONObject(response);
                if (json.optBoolean("success")) {
                    return json.optString("data") != null;
                } else return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the favourite state from a reply: for example {"success":true,"data":true} gives true,
     * while a missing or false success, a missing data entry, null or invalid JSON all give false.
     */
    public boolean isCollected(String response) {
        if (response != null) {
            JSONObject json;
            try {
                json = new JSONObject(response);
                if (json.optBoolean("success")) {
                    return json.optBoolean("data");
                } else return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 收藏该新闻
     */
    private void collectNews() {
        try {
            NewsService.getInstance().collectConsult(newsType, newsId,
                    DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context),
                    new Subscriber<String>() {
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(String s) {
                            // When the session check sets needLogin, the reply is not examined and
                            // the login screen is opened instead.
                            needLogin = isSessionExpired(s, needLogin);
                            if (needLogin) {
                                navigateTo(NewsDetailActivity.this, LoginActivity.class);
                            } else {
                                LogUtil.v(s);
                                if (isSuccessResponse(s)) {
                                    ToastUtils.show("收藏成功");
                                } else {
                                    ToastUtils.show("收藏失败");
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches whether this article is a favourite and sets the toggle to match, then attaches the
     * listener that sends collect or cancel requests. Until the first reply arrives the toggle has
     * no listener, so taps before then send no request.
     */
    private void loadCollectState() {
        NewsService.getInstance().isFavorite(newsType, newsId,
                DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context),
                new Subscriber<String>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String s) {
                        needLogin = isSessionExpired(s, needLogin);
                        if (needLogin) {
                            navigateTo(NewsDetailActivity.this, LoginActivity.class);
                        } else {
                            // setChecked is called before this callback attaches its own listener.
                            boolean isCollected = isCollected(s);
                            collectToggle.setChecked(isCollected);
                            collectToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    // A checked toggle sends a collect request and an unchecked
                                    // one sends a cancel request; each sends one request per
                                    // change of state.
                                    if (b)
                                        collectNews();
                                    else
                                        cancelCollect();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        try {
            NewsService.getInstance().cancelFavorite(newsType, newsId,
                    DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context),
                    new Subscriber<String>() {
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(String s) {
                            needLogin = isSessionExpired(s, needLogin);
                            if (needLogin) {
                                navigateTo(NewsDetailActivity.this, LoginActivity.class);
                            } else {
                                if (isSuccessResponse(s)) {
                                    ToastUtils.show("取消成功");
                                } else {
                                    ToastUtils.show("取消失败");
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks for the number of comments and shows it as a badge. Network errors are only logged.
     */
    private void loadCommentCount() {
        NewsService.getInstance().getCommentCount(newsId, columnId, new Subscriber<String>() {
            @Override
            public void onError(Throwable e) {
                Log.e("TAG", "链接网络错误：：：" + e.getLocalizedMessage());
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String s) {
                Log.e("TAG", "getCommentNum：：：" + s);
                needLogin = isSessionExpired(s, needLogin);
                if (needLogin) {
                    navigateTo(NewsDetailActivity.this, LoginActivity.class);
                } else {
                    JSONObject result;
                    try {
                        result = new JSONObject(s);
                        // A reply without success leaves the badge as it was.
                        if (result.optBoolean("success")) {
                            // data is read as an int with 0 as the default, so a missing or
                            // non-numeric value hides the badge; for example 3 shows "3".
                            int commentCountText = result.optInt("data", 0);
                            if (commentCountText > 0) {
                                commentCountView.setText(commentCountText + "");
                                commentCountView.setVisibility(View.VISIBLE);
                            } else {
                                commentCountView.setVisibility(View.GONE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows a blocking loading popup, then uploads the comment with the news id, column id, token
     * and secret key.
     */
    private void submitComment(String content) {
        loadingPopup = new XPopup.Builder(activityContext)
                .dismissOnTouchOutside(false)
                .asLoading("发表中")
                .show();
        NewsService.getInstance().addCommentForConsult(newsId, content, columnId,
                DeviceUtil.getToken(activityContext), DeviceUtil.getSecretKey(activityContext),
                new Subscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // On a network error both popups are closed, so the typed text is
                        // discarded.
                        ToastUtils.show("提交失败");
                        commentPopup.dismiss();
                        loadingPopup.dismiss();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String s) {
                        needLogin = isSessionExpired(s, needLogin);
                        if (needLogin) {
                            navigateTo(NewsDetailActivity.this, LoginActivity.class);
                        } else {
                            try {
                                // Success requires success set to true and data to be a JSON
                                // object; anything else counts as a failure.
                                if (new JSONObject(s).optBoolean("success") && new JSONObject(s).optJSONObject("data") != null) {
                                    commentPopup.dismiss();
                                    loadingPopup.dismiss();
                                    // On success the badge is refreshed and a comment_success
                                    // string is posted on EventBus under the tag comment_success,
                                    // for subscribers elsewhere in the app.
                                    loadCommentCount();
                                    ToastUtils.show("评论成功");
                                    EventBus.getDefault().post("comment_success", "comment_success");
                                } else {
                                    // The comment stays in its popup, so it can be sent again.
                                    loadingPopup.dismiss();
                                    ToastUtils.show("提交失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and the field is set to null so that the
        // progress callback's null check sees the destroyed view.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the favourite state and the comment count are
        // fetched again, for example after commenting in NewsCommentActivity.
        loadCollectState();
        loadCommentCount();
    }


}
