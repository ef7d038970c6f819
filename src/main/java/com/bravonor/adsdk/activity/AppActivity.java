/*
 * Full-screen WebView landing page for a clicked ad. Its title and URL come from intent extras,
 * back presses walk the page history, and the WebView is destroyed with the activity.
 */
package com.bravonor.adsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Landing page of a clicked ad: opens extra "bravonor_adUrl" titled "bravonor_adTitle". */
public class AppActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("bravonor_adTitle");
        if (title != null) {
            setTitle(title);
        }
        webView = new WebView(this);
        // JavaScript is enabled so that script-driven landing pages work.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("bravonor_adUrl");
        // Without the URL extra, the activity shows an empty page.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and only closes the activity when no earlier
        // page is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView before super releases its resources while the activity is going
        // away.
        webView.destroy();
        super.onDestroy();
    }
}
