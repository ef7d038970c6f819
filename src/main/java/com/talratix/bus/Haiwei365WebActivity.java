/*
 * Hosts a remote web page inside an in-app browser whose address is fetched from the server at
 * startup. onCreate wires the views, init configures the WebView and its two clients, then
 * getHaiwei365Url requests the address and loads it. The page clients share currentUrl and
 * hasError: a page start clears the error flag, a main-page error sets it, and page finish uses it
 * to show either the page or the tap-to-retry view. Back navigation walks the page history before
 * closing the screen.
 */
package com.talratix.bus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.JsonConvert;
import com.talratix.bus.widget.MyAlertDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class Haiwei365WebActivity extends JDActivity {

    /**
     * Hidden while a page loads and shown again only if that load finished without a main-page
     * error.
     */
    WebView webView;
    /**
     * Thin progress bar fed by the chrome client; it is hidden at 100 and shown again for any
     * lower value.
     */
    ProgressBar bar;
    /**
     * Retry view shown when the main page fails; tapping it reloads currentUrl.
     */
    View loading;

    /**
     * Address of the main page. It is set from the server response and updated by every
     * onPageStarted, so a retry reloads the page that last started.
     */
    String currentUrl = null;
    /**
     * True only when the failing URL of an error equals currentUrl, so sub-resource failures do
     * not show the retry view.
     */
    boolean hasError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_gou_she_zhi);
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setDarkMode(this);
        TextView title = findViewById(R.id.nav_title);
        title.setText("龙口公交·品牌折扣");

        bar = (ProgressBar) findViewById(R.id.webview_progressbar);
        webView = (WebView) findViewById(R.id.webView);
        loading = findViewById(R.id.loading);
        loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl(currentUrl);
            }
        });

        // init must run before the request so that the clients are attached when the first URL is
        // loaded.
        init();

        getHaiwei365Url();
    }

    public void init() {
        ImageView backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button first steps back through page history and closes the
                // screen only when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        ImageView close = findViewById(R.id.close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);//设置显示缩放按钮
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // Caching is switched off for loads (LOAD_NO_CACHE), so pages are fetched again on each
        // visit.
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.getSettings().setLoadWithOverviewMode(true);   //将图片调整到适合webView的大小
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The geolocation database lives in a private app directory named "database".
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); // 地理定位
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setGeolocationEnabled(true); //启用地理定位

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (url.startsWith("tel://")) {
                    PhoneUtils.dial(url.substring(6));
                    return true;
                }

                // The two app schemes are handed to the system; if no app can take the intent,
                // startActivity throws and returning false leaves the URL to the WebView.
                try {
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }

                // Loads on this payment host carry a fixed Referer header; any other URL is loaded
                // plainly. Returning true means the WebView's own navigation is skipped because
                // the load was started here.
                if (url.contains("https://wx.tenpay.com")) {
                    Map<String, String> header = new HashMap<>();
                    header.put("Referer", "https://tq.jfshou.cn/");
                    view.loadUrl(url, header);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start becomes the new currentUrl and clears the error flag, so an
                // error from an earlier page does not carry over.
                currentUrl = url;
                hasError = false;
                loading.setVisibility(View.GONE);
                // Both views stay hidden until onPageFinished decides which one to show.
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // An error recorded during this load shows the retry view instead of the page.
                if (webView != null) {
                    if (hasError) {
                        loading.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    } else {
                        loading.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);

                // failingUrl is compared to currentUrl, which onPageStarted set, so only a failure
                // of the main document counts.
                if (failingUrl.equals(currentUrl)) {
                    hasError = true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {

                // For example, progress 40 shows the bar and sets it to 40; progress 100 hides it.
                if (progress == 100) {
                    bar.setVisibility(android.view.View.GONE);
                } else {
                    if (android.view.View.GONE == bar.getVisibility()) {
                        bar.setVisibility(android.view.View.VISIBLE);
                    }
                    bar.setProgress(progress);
                }

                super.onProgressChanged(webView, progress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
                // The dialog cannot be cancelled, so the callback gets an answer only from one of
                // the two buttons.
                new AlertDialog.Builder(Haiwei365WebActivity.this)
                        .setTitle("位置信息")
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setCancelable(false)
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false); //注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }
        });

        // Loads only when currentUrl is already set; when called from onCreate it is still null,
        // so the first load comes from getHaiwei365Url.
        if (!TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl(currentUrl);
        }
    }

    private void getHaiwei365Url() {
        // The device id is sent as machine_code, the only parameter of the request.
        String machineCode = DeviceUtils.getUniqueDeviceId("ytcx_android", true);
        // The request runs on an io thread, its result is handled on the main thread, and
        // bindToLifecycle ends the subscription with the activity's lifecycle.
        OkGo.<BaseResponse<String>>get("https://bus.example/api.php/v11/Haiwei/getSellerRound")
                .params("machine_code", machineCode)
                .converter(new JsonConvert<BaseResponse<String>>() { })
                .adapt(new ObservableBody<BaseResponse<String>>())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The blocking HUD is shown when the subscription starts and is dismissed
                        // in both onNext and onError.
                        showProgressHUD("初始化...");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        dismissProgressHUD();

                        // A status of 1 means data holds the page URL; any other status shows a
                        // dialog whose only button closes the screen.
                        if (response.status == 1) {
                            currentUrl = response.data;
                            webView.loadUrl(currentUrl);
                        } else {
                            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(Haiwei365WebActivity.this);
                            MyAlertDialog alertDialog = builder.title("初始化失败")
                                    .message("模块初始化失败，请稍后再试")
                                    .setCenterButtonClickListener("退出", new MyAlertDialog.OnClickedInterface() {
                                        @Override
                                        public void onClicked(MyAlertDialog dialog, String which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).create();
                            alertDialog.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure shows the same exit-only dialog as a bad
                        // status.
                        e.printStackTrace();
                        dismissProgressHUD();
                        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(Haiwei365WebActivity.this);
                        MyAlertDialog alertDialog = builder.title("初始化失败")
                                .message("模块初始化失败，请稍后再试")
                                .setCenterButtonClickListener("退出", new MyAlertDialog.OnClickedInterface() {
                                    @Override
                                    public void onClicked(MyAlertDialog dialog, String which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).create();
                        alertDialog.show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the header back button.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
