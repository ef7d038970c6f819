/*
 * Shows one web page in an embedded WebView, taking its address and heading from the launching
 * intent's url and title extras. The WebView client records the page being loaded in currentUrl
 * and sets an error flag when that page fails, then swaps the page for a tap-to-reload view. Links
 * with a scheme other than http or https are handed to other apps as ACTION_VIEW intents. Back
 * navigation walks the WebView's history before closing the screen. The share action builds a
 * share sheet from the title and current address, but its button stays invisible because
 * shareEnable is set false.
 */
package com.talratix.bus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class NewWebActivity extends JDActivity {
    WebView webView;
    ProgressBar bar;
    View loading;

    /**
     * Starts as the url extra and is overwritten in onPageStarted, so it follows redirects and
     * clicked links; retry, share and the error check all read it.
     */
    String currentUrl = null;
    /**
     * Set by onReceivedError only for the page in currentUrl and cleared on each page start;
     * onPageFinished reads it to choose between the page and the error view.
     */
    boolean hasError = false;
    boolean shareEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 窗口像素格式设为半透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_newweb);
        webView = (WebView) findViewById(R.id.webView);
        bar = (ProgressBar) findViewById(R.id.webview_progressbar);
        loading = findViewById(R.id.newweb_loading);
        findViewById(R.id.newweb_topleft_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewWebActivity.this.onBackPressed();
            }
        });
        // Tapping the error view reloads the last started address, and onPageStarted hides the
        // error view again.
        loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(currentUrl);
            }
        });

        TextView newsTitleView = (TextView) findViewById(R.id.newweb_title);
        newsTitleView.setText(getIntent().getStringExtra("title"));

        currentUrl = getIntent().getStringExtra("url");
        shareEnable = false;

        findViewById(R.id.newweb_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        // INVISIBLE rather than GONE keeps the button's space in the title bar layout.
        findViewById(R.id.newweb_share).setVisibility(shareEnable ? View.VISIBLE : View.INVISIBLE);

        init();
    }

    private void showShare()
    {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // A missing or empty title falls back to a fixed app-name text for both the share text and
        // the share title.
        oks.setText(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "龙口公交" : getIntent().getStringExtra("title"));
        oks.setTitle(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "龙口公交" : getIntent().getStringExtra("title"));
        oks.setImageUrl(getResources().getString(R.string.share_icon));

        oks.setTitleUrl(currentUrl);
        oks.setUrl(currentUrl);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("https://a.app.qq.com/o/simple.jsp?pkgname=com.talratix.bus");

// 啟動分享GUI
        oks.show(NewWebActivity.this);
    }

    public void init() {
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is hidden at 100 and shown again when a later load reports less, so it
                // reappears for each navigation.
                if (progress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load web links itself. Other schemes go to an
                // external app. If starting that app throws, the exception is logged and false is
                // returned, so the WebView tries the URL itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;

                }
                try {

                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                hasError = false;
                loading.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if (webView == null || loading == null) {
                    return;
                }

                // Because hasError is set only when the failing URL equals currentUrl, a failure
                // reported for any other URL leaves the page visible.
                if (hasError) {
                    loading.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }
            //WebView ReceivedError
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                //这里进行错误处理
                if (failingUrl.equals(currentUrl)) {
                    hasError = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling stops a page with a certificate error from loading instead of
                // proceeding.
                sslErrorHandler.cancel();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        webView.loadUrl(currentUrl);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history, so only back on the first page closes
        // the activity; the top-left button routes here too.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
