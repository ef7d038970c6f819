/*
 * Shows one web page named by the "url" and "title" intent extras, with a load progress bar, a
 * tap-to-retry view, an optional share button and an optional ad banner above the page. onCreate
 * reads the extras, wires the buttons, fetches banner ads only when an "advposid" extra is
 * present, and finally calls init, which configures the WebView and starts the first load.
 * currentUrl is shared: onPageStarted keeps it pointing at the latest page, and both the retry
 * view and the share sheet use it. hasError carries a main-page failure from onReceivedError to
 * onPageFinished, which then swaps the WebView for the retry view.
 */
package com.talratix.bus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.talratix.bus.newentity.AdvEntity;
import com.talratix.bus.utils.GlideImageLoader;
import com.talratix.bus.utils.JumpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WXOpenCustomerActivity extends JDActivity {
    WebView webView;
    ProgressBar bar;
    View loading;
    String currentUrl = null;
    boolean hasError = false;
    boolean shareEnable = false;

    RelativeLayout bannerLayout;
    Banner advBanner;
    ImageView advCloseView;
    String advPosId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_newweb);

        webView = findViewById(R.id.webView);
        bar = findViewById(R.id.webview_progressbar);
        loading = findViewById(R.id.newweb_loading);

        findViewById(R.id.newweb_topleft_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry view reloads currentUrl, which is the last page that started loading,
                // not necessarily the URL passed in the intent.
                webView.loadUrl(currentUrl);
            }
        });

        ((TextView)findViewById(R.id.newweb_title)).setText(getIntent().getStringExtra("title"));

        currentUrl = getIntent().getStringExtra("url");

        shareEnable = getIntent().getBooleanExtra("share", false);
        findViewById(R.id.newweb_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        // INVISIBLE rather than GONE keeps the share button's space in the title bar when sharing
        // is off.
        findViewById(R.id.newweb_share).setVisibility(shareEnable ? View.VISIBLE : View.INVISIBLE);

        bannerLayout = findViewById(R.id.webview_banner_layout);
        advCloseView = findViewById(R.id.webview_banner_close);
        advCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bannerLayout.setVisibility(View.GONE);
            }
        });
        advBanner = findViewById(R.id.webview_banner);
        advPosId = getIntent().getStringExtra("advposid");
        // Without an ad position only the banner view is hidden here; the surrounding banner
        // layout keeps its layout-file visibility.
        if (!TextUtils.isEmpty(advPosId)) {
            loadBannerAdv();
        } else {
            advBanner.setVisibility(View.GONE);
        }

        // init must run last because it loads currentUrl, which is read from the intent above.
        init();
    }

    private void loadBannerAdv() {
        // Fetches ads for the column given by advPosId as a raw string; the network call runs on
        // the io scheduler, results arrive on the main thread, and the subscription is tied to
        // this activity's lifecycle binding.
        OkGo.<String>get("https://bus-api.example/api.php/v11/ad/getAdDataByColumnId").params("column_id", advPosId).converter(new StringConvert()).adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        // Responses other than 200 are ignored and leave the banner layout as it
                        // is.
                        if (response.code() == 200) {
                            try {
                                JsonReader jsonReader = new JsonReader(new StringReader(response.body()));
                                // Lenient mode lets the parser accept a body that is not strictly
                                // valid JSON.
                                jsonReader.setLenient(true);
                                JsonObject jo = new JsonParser().parse(jsonReader).getAsJsonObject();
                                // Only status 1 with a "data" field leads to showing or hiding the
                                // banner; any other status leaves it unchanged.
                                if (jo.get("status") != null && jo.get("status").getAsInt() == 1) {
                                    if (jo.get("data") != null) {
                                        Type type = new TypeToken<List<AdvEntity>>() {}.getType();
                                        List<AdvEntity> advData = new Gson().fromJson(jo.get("data"), type);
                                        if (advData != null && advData.size() > 0) {
                                            showAdvBanner(advData);
                                        } else {
                                            bannerLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                bannerLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        bannerLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showAdvBanner(final List<AdvEntity> bannerAdEntities) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)advBanner.getLayoutParams();
        // Keeps a 115:24 width-to-height ratio after subtracting 24dp of margin; for example a
        // 1080px screen at density 3 gives (1080 - 72) * 24 / 115 = 210px after integer division.
        lp.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24))*24/115;
        advBanner.setLayoutParams(lp);
        advBanner.setImageLoader(new GlideImageLoader());
        bannerLayout.setVisibility(View.VISIBLE);
        List<String> imgList = new ArrayList<>();
        // Image URLs are collected in list order so a banner position also indexes
        // bannerAdEntities in the click handler.
        for (AdvEntity entity : bannerAdEntities) {
            imgList.add(entity.getFileUrl());
        }
        advBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                JumpUtils.dealJump("WebView Banner", bannerAdEntities.get(position).getTitle(), bannerAdEntities.get(position).getActionEntity());
            }
        });
        advBanner.setImages(imgList);
        // Images and the click listener must be set before start, which begins showing the slides.
        advBanner.start();
    }

    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setText(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "龙口公交" : getIntent().getStringExtra("title"));
        // Both the share text and the share title fall back to the same default string when the
        // "title" extra is missing or empty.
        oks.setTitle(!TextUtils.isEmpty(getIntent().getStringExtra("title")) ? getIntent().getStringExtra("title") : "龙口公交");
        oks.setImageUrl(getResources().getString(R.string.share_icon));
        // Shares whichever page is currently loaded, not only the URL the activity was opened
        // with.
        oks.setTitleUrl(currentUrl);
        oks.setUrl(currentUrl);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("https://a.app.qq.com/o/simple.jsp?pkgname=com.talratix.bus");
        // 启动分享GUI
        oks.show(this);
    }


    public void init() {
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // At 100 the bar is hidden; any lower value shows it again if needed, so a new
                // load after a finished one brings it back.
                if(i==100){
                    bar.setVisibility(View.INVISIBLE);
                }else {
                    if(View.INVISIBLE== bar.getVisibility()){
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(i);
                }
                super.onProgressChanged(webView, i);
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets the WebView load http and https links itself.
                if (s.startsWith("http://") || s.startsWith("https://")) {
                    return false;
                } else {
                    try {
                        // Other schemes are handed to the system as an ACTION_VIEW intent; if no
                        // app handles it, startActivity throws and the WebView is left to try the
                        // URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }

            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Recorded here so retry, share and the error check in onReceivedError all refer
                // to the page now loading.
                currentUrl = s;
                // Clearing the flag at each start means only an error during this load can show
                // the retry view.
                hasError = false;
                loading.setVisibility(View.GONE);
                WXOpenCustomerActivity.this.webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Reads the fields of the activity, not the callback parameter, because those are
                // what the visibility swap acts on.
                if (WXOpenCustomerActivity.this.webView != null && loading != null) {
                    if (hasError) {
                        loading.setVisibility(View.VISIBLE);
                        WXOpenCustomerActivity.this.webView.setVisibility(View.GONE);
                    } else {
                        loading.setVisibility(View.GONE);
                        WXOpenCustomerActivity.this.webView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // Only a failure of the main page URL counts; errors from images, scripts and
                // other subresources of the page carry other URLs and are ignored.
                if (s1.equals(currentUrl)) {
                    hasError = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling means any page with a certificate error is not loaded.
                sslErrorHandler.cancel();
            }

        });

        WebSettings ws = webView.getSettings();
        // All settings are applied before loadUrl below so the first page already uses them.
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        ws.setUseWideViewPort(true);
        ws.setSupportZoom(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);

        webView.loadUrl(currentUrl);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and closes the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
