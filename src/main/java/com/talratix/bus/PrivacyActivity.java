/*
 * Displays one of two bundled HTML documents in a WebView, picked by the "title" extra, which also
 * becomes the header text. Back navigation steps through the page's history before leaving the
 * screen, while the close button leaves at once.
 */
package com.talratix.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tencent.smtt.sdk.WebView;

/**
 * Shows the user agreement or the privacy policy (extra "title") from the app's assets.
 */
public class PrivacyActivity extends JDActivity {
    TextView privacyTitle;
    ImageView privacyTopleftButton;
    ImageView privacyCloseButton;
    RelativeLayout privacyTopbar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        String title = getIntent().getStringExtra("title");
        privacyTitle.setText(title);
        // Only an exact match of the user-agreement title loads that file; a null title or any
        // other title falls through to the privacy policy.
        webView.loadUrl("用户协议".equals(title) ? "file:///android_asset/user_agreement.html" : "file:///android_asset/privacy_policy.html");
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privacy_topleft_button:
                onBackPressed();
                break;
            case R.id.privacy_close_button:
                finish();
                break;
        }
    }

    /**
     * The top-left button calls this too, so both it and the system back key walk the web history
     * before the screen finishes.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
