/*
 * Shows a patent's examination record in a WebView. The address is the application number from the
 * "an" intent extra, appended to a fixed query-page prefix. The WebView keeps followed links
 * inside itself, runs JavaScript and drives a progress bar from page-load progress. The back
 * button finishes the activity, and onDestroy tears the WebView down.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;

public class ExamineActivity extends BaseActivity {

    private String applicationNumber = "";
    private String baseUrl = "";
    private WebView webView;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine);
        // A missing extra yields null, which string concatenation later turns into the text "null"
        // at the end of the URL.
        applicationNumber = getIntent().getStringExtra("an");
        // 审查信息查询页面的地址前缀
        baseUrl = "http://cpquery.sipo.gov.cn/txnQueryBibliographicData.do?select-key:shenqingh=";
        // 初始化界面
        initView();
    }

    private void initView() {
        TextView title = findViewById(R.id.examine_tv);
        ImageButton backBtn = findViewById(R.id.examine_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.examine_progress);
        webView = findViewById(R.id.examine_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to an external browser.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar is hidden once loading reaches 100; lower values only update its
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.GONE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(baseUrl+applicationNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and the field is then cleared so nothing reaches
        // the destroyed view afterwards.
        if ( webView!=null ) {
            webView.removeAllViews();
            webView.destroy();
            webView=null;
        }
    }
}
