/*
 * Shows a scan result from the intent extras. The title comes from web_view_title. web_view_url is
 * loaded as a page when load_type is "html", and otherwise shown as escaped text in the same
 * WebView. A progress bar tracks loading and hides at 100.
 */
package com.telmelor.cstd.app.cstd.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.widget.TitleLayout;

/**
 * 扫码结果页：load_type 为 "html" 时打开 web_view_url 指向的网页，否则把它当作文字显示；标题为 web_view_title
 */
public class QRCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_r_code);
        String url = getIntent().getStringExtra("web_view_url");
        TitleLayout titleLayout = findViewById(R.id.qr_title);
        titleLayout.setTitleName(getIntent().getStringExtra("web_view_title"));
        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ProgressBar progressBar = findViewById(R.id.qr_progress);
        WebView webView = findViewById(R.id.qr_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar appears again whenever progress drops below 100, for example when a new
                // page starts loading.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        if ("html".equals(getIntent().getStringExtra("load_type"))) {
            webView.loadUrl(url);
        } else {
            // htmlEncode escapes characters such as < and &, so the text is shown literally
            // instead of being parsed as markup.
            webView.loadDataWithBaseURL(null, android.text.TextUtils.htmlEncode(url), "text/html", "utf-8", null);
        }
    }
}
