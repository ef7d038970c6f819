/*
 * Shows one notice by loading a bundled HTML page into a WebView and exposing the Notice object to
 * its JavaScript under the name app. The notice comes serialized in the launching intent, or, when
 * absent, from a server lookup using the id and optional lineid extras; the page is loaded only
 * once a notice is present. Links clicked inside the page are intercepted: bundled asset pages
 * stay in this WebView, while other addresses open in NewWebActivity with the notice title. A
 * failed lookup shows a dialog offering to exit or retry the same request.
 */
package com.talratix.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.newentity.Notice;
import com.talratix.bus.widget.MyAlertDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.StringReader;

public class NoticeDetailActivity extends JDActivity {
    @BindView(R.id.noticedetail_content)
    WebView webView;

    final String BASE_HTML = " file:///android_asset/mobile.html";

    Notice notice;

    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticedetail);
        unbinder = ButterKnife.bind(this);

        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setTransparentForImageView(this, null);

        // Without a serialized notice, notice stays null until getNoticeById succeeds, so the page
        // load at the end of onCreate is skipped and onNext performs it instead.
        if(getIntent().getSerializableExtra("notice") == null) {
            getNoticeById(getIntent().getStringExtra("lineid"), getIntent().getStringExtra("id"));
        } else {
            notice = (Notice) getIntent().getSerializableExtra("notice");
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Video options are sent only when the extension object is available.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 1);

            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                openLink(webView, s);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                openLink(webView, webResourceRequest.getUrl().toString());
                return true;
            }
        };
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle ( WebView view, String title ) {
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // The alpha byte of 0x00014e75 is zero, so the WebView background is fully transparent.
        webView.setBackgroundColor(0x00014e75);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes the WebView fetch from the network each time instead of reusing
        // cached resources.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (notice != null) {
            // The interface is added before loadUrl because a JavaScript interface only becomes
            // visible to pages loaded after it is added.
            webView.addJavascriptInterface(notice, "app");
            webView.loadUrl(BASE_HTML);
        }
    }

    private void openLink(WebView view, String url) {
        // Trimming lets an address with surrounding spaces still match the asset prefix, while the
        // untrimmed URL is the one loaded.
        if (url != null && url.trim().startsWith("file:///android_asset/")) {
            view.loadUrl(url);
            return;
        }
        Intent intent = new Intent(this, NewWebActivity.class);
        intent.putExtra("url", url);
        // Before a notice has arrived there is no title to pass, so NewWebActivity's heading stays
        // empty.
        if (notice != null) {
            intent.putExtra("title", notice.getTitle());
        }
        startActivity(intent);
    }

    @OnClick(R.id.noticedetail_close_button)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches a single notice by id and adds line_id only when lineid is non-empty. The request
     * runs on the IO scheduler and results arrive on the main thread. A progress HUD is shown in
     * onSubscribe and dismissed in onNext or onError before anything else is shown.
     */
    private void getNoticeById(final String lineid, final String id) {
        HttpParams params = new HttpParams();
        params.put("annc_id", id);
        if (!TextUtils.isEmpty(lineid)) {
            params.put("line_id", lineid);
        }

        OkGo.<String>get("https://lkbus.talratix.net/api.php/v11/annc/getAnncInfo")
                .params(params)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressHUD("加载中...");
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        dismissProgressHUD();
                        try {
                            JsonReader reader = new JsonReader(new StringReader(response.body()));
                            //设置宽容
                            reader.setLenient(true);
                            Gson gson = new Gson();
                            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
                            // Success needs status 1 and a data field. Any other shape shows the
                            // same exit-or-retry dialog as a parse failure or a network error.
                            if (json.get("status") != null && json.get("status").getAsInt() == 1 && json.get("data") != null) {
                                notice = gson.fromJson(json.get("data"), Notice.class);
                                webView.addJavascriptInterface(notice, "app");
                                webView.loadUrl(BASE_HTML);
                            } else {
                                new MyAlertDialog.Builder(NoticeDetailActivity.this)
                                        .title("加载失败")
                                        .message("公告数据加载失败，请稍后再试")
                                        .setLeftButtonClickListener("退出", new MyAlertDialog.OnClickedInterface() {
                                            @Override
                                            public void onClicked(MyAlertDialog alertDialog, String name) {
                                                alertDialog.dismiss();
                                                NoticeDetailActivity.this.finish();
                                            }
                                        })
                                        .setRightButtonClickListener("重试", new MyAlertDialog.OnClickedInterface() {
                                            @Override
                                            public void onClicked(MyAlertDialog alertDialog, String name) {
                                                alertDialog.dismiss();
                                                // Retry reissues the lookup with the same ids, and
                                                // onSubscribe shows the HUD again for the new
                                                // request.
                                                getNoticeById(lineid, id);
                                            }
                                        })
                                        .create().show();
                                return ;
                            }

                        } catch (Exception e) {
                            // Exceptions from parsing land here, such as a non-numeric status or
                            // data that Gson cannot map to Notice.
                            e.printStackTrace();
                            new MyAlertDialog.Builder(NoticeDetailActivity.this)
                                    .title("加载失败")
                                    .message("公告数据加载失败，请稍后再试")
                                    .setLeftButtonClickListener("退出", new MyAlertDialog.OnClickedInterface() {
                                        @Override
                                        public void onClicked(MyAlertDialog alertDialog, String name) {
                                            alertDialog.dismiss();
                                            NoticeDetailActivity.this.finish();
                                        }
                                    })
                                    .setRightButtonClickListener("重试", new MyAlertDialog.OnClickedInterface() {
                                        @Override
                                        public void onClicked(MyAlertDialog alertDialog, String name) {
                                            alertDialog.dismiss();
                                            getNoticeById(lineid, id);
                                        }
                                    })
                                    .create().show();
                            return ;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure leaves notice null, so no page is loaded until a retry
                        // succeeds; Exit finishes the activity.
                        e.printStackTrace();
                        dismissProgressHUD();
                        new MyAlertDialog.Builder(NoticeDetailActivity.this)
                                .title("加载失败")
                                .message("公告数据加载失败，请稍后再试")
                                .setLeftButtonClickListener("退出", new MyAlertDialog.OnClickedInterface() {
                                    @Override
                                    public void onClicked(MyAlertDialog alertDialog, String name) {
                                        alertDialog.dismiss();
                                        NoticeDetailActivity.this.finish();
                                    }
                                })
                                .setRightButtonClickListener("重试", new MyAlertDialog.OnClickedInterface() {
                                    @Override
                                    public void onClicked(MyAlertDialog alertDialog, String name) {
                                        alertDialog.dismiss();
                                        getNoticeById(lineid, id);
                                    }
                                })
                                .create().show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
