/*
 * Shows the app's launch screen and prepares data for later screens. onCreate builds a full-screen
 * layout whose background, and an optional centre image, depend on a cached launch record and the
 * screen's aspect ratio. It then starts location updates and fires a batch of lifecycle-bound HTTP
 * requests whose results are only persisted, to preferences, the local database or image files.
 * One second later getAdvFromNetwork arms a five-second fallback and loads either the server's own
 * splash image or a randomly sampled SDK splash ad. Every exit ends in enterMain, which forwards
 * any push payload to MainActivity and finishes; canJumpImmediately, shared by onResume, onPause
 * and jumpWhenCanClick, holds that jump back while an ad click has taken the user to another
 * screen.
 */
package com.talratix.bus;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.db.AssetsDatabaseManager;
import com.talratix.bus.db.FileUtils;
import com.talratix.bus.db.GreenDBUtil;
import com.talratix.bus.event.HeaderButtonEvent;
import com.talratix.bus.newentity.ActionEntity;
import com.talratix.bus.newentity.AdvEntity;
import com.talratix.bus.newentity.DBConfigEntity;
import com.talratix.bus.newentity.LaunchCenterEntity;
import com.talratix.bus.newentity.NearbyHeaderButton;
import com.talratix.bus.newentity.PushActionEntity;
import com.talratix.bus.newentity.SplashConfig;
import com.talratix.bus.newentity.StationAliasResponse;
import com.talratix.bus.newentity.SystemParam;
import com.talratix.bus.shop.http.TokenUtils;
import com.talratix.bus.utils.BaiduLocationConverter;
import com.talratix.bus.utils.JumpUtils;
import com.talratix.bus.utils.SystemConfigUtil;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Tools.KjSplashAd;
import com.bravonor.adsdk.bean.DrawSlot;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class LogoActivity extends JDActivity implements MKOfflineMapListener {

    /**
     * Log tag used only by SDKReceiver when it logs the action of each broadcast it receives.
     */
    private static final String LTAG = "BaiduMapLog";

    /**
     * Registered in onCreate for two action strings and unregistered in onDestroy, so it lives
     * exactly as long as this activity.
     */
    private SDKReceiver mReceiver;// 创建 SDK 广播监听者
    /**
     * Created only by startLocationClient, which checkPermissions calls only when both location
     * permissions are already granted; otherwise it stays null, which is why onDestroy checks it
     * before stopping.
     */
    LocationClient mLocClient;

    /**
     * Full-size container stacked above the background and any centre image; ad loaders shrink its
     * height and put the ad view, or the own-ad image plus the skip button, inside it.
     */
    FrameLayout topImageView;
    /**
     * Created at the start of getAdvFromNetwork, before any ad loader runs, so every ad callback
     * that cancels maxtimeRunnable finds it already set.
     */
    Handler advStatusHandler;
    /**
     * Fallback posted 5000 ms after the ad request starts; each ad path that shows or fails
     * cancels it, so it only fires when nothing answered in time and then opens the main screen.
     */
    Runnable maxtimeRunnable = new Runnable() {
        @Override
        public void run() {
            enterMain();
        }
    };
    /**
     * Skip button, built only when an ad is actually shown; countDown treats a null value as
     * nothing to count and goes straight to the main screen.
     */
    RoundTextView jumpView;
    //是否计时
    boolean counting = false;
    /**
     * Last remaining second shown on the skip button, e.g. paused at 3 means onResume calls
     * countDown(3) and the countdown continues from 3 rather than 5.
     */
    int countDown = 0;
    //是否能立即跳转到首页
    public boolean canJumpImmediately = false;
    /**
     * Filled by the getDbVersion response and read by downloadDB and by its download listener
     * after the zip arrives.
     */
    DBConfigEntity dbConfigEntity;
    /**
     * Root view built in code; the background drawable, optional centre image and topImageView are
     * all children of it.
     */
    RelativeLayout layout;

    /**
     * API 12 to 18 take the first branch; 19 and above use sticky immersive flags, so the
     * navigation and status bars stay hidden and only reappear briefly after a swipe; API 11 and
     * below are left untouched.
     */
    private void hideSystemNavigationBar() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { View v = this.getWindow().getDecorView(); v.setSystemUiVisibility(View.GONE); } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.

            View decorView = getWindow().getDecorView();

            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }
    /**
     * Wall-clock milliseconds at the moment the cached centre image was added; stays 0 when no
     * centre image was shown.
     */
    long centerImageShow = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏状态栏
        super.onCreate(savedInstanceState);
        // Window flags and the no-title feature are applied before setContentView further down,
        // because window features must be requested before any content is added to the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        hideSystemNavigationBar();
        StatusBarUtil.setTransparent(this);

        // The whole screen is built in code instead of from a layout resource, since its children
        // depend on the cached launch record and the screen ratio.
        layout = new RelativeLayout(this);
        ViewGroup.LayoutParams rLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(rLayoutParams);

        // Current launch record from the local database; when it is null, or its image file is
        // gone, the plain start drawables are used instead of the empty_start ones plus the image.
        LaunchCenterEntity entity = GreenDBUtil.getInstance().queryCurrentLaunchCenter();

        if(entity!=null)
        {
            final File file = new File(entity.getLocalFilePath());
            if(file.exists())
            {
                // Height over width of the screen; anything above 1.9 counts as a tall screen,
                // e.g. 2340x1080 gives 2.17 (tall variant) while 1920x1080 gives 1.78 (standard
                // variant).
                double ratio = (double)ScreenUtils.getScreenHeight()/ScreenUtils.getScreenWidth();

                if(ratio>1.9) {
                    layout.setBackgroundResource(R.drawable.empty_start2);
                }
                else
                {
                    layout.setBackgroundResource(R.drawable.empty_start1);
                }


                // CENTER_INSIDE scales the image down to fit between the top offset and bottomSize
                // without cropping or enlarging it.
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int redius=0;
                int bottomSize = 0;
                if(ratio>1.9) {
                    // Both values scale with the usable height (screen minus navigation bar),
                    // multiplying before dividing to keep integer precision, e.g. usable 2340
                    // gives a top offset of 2340*900/2340 = 900 and a bottom of 2340*85/100 =
                    // 1989.
                    redius=(ScreenUtils.getScreenHeight()-BarUtils.getNavBarHeight())*900/2340;
                    bottomSize = (ScreenUtils.getScreenHeight()-BarUtils.getNavBarHeight())*85/100;
                }
                else
                {
                    // Standard screens start the image higher; for a usable height of 1800 the
                    // offset is 1260000/2340 = 538 after truncation and the bottom is 1530,
                    // leaving the image 992 px tall.
                    redius = (ScreenUtils.getScreenHeight()-BarUtils.getNavBarHeight())*700/2340;
                    bottomSize = (ScreenUtils.getScreenHeight()-BarUtils.getNavBarHeight())*85/100;
                }
                // Height is bottom minus offset and the top margin equals the offset, so the
                // image's lower edge lands exactly at 85% of the usable height, e.g. 900 + 1089 =
                // 1989.
                RelativeLayout.LayoutParams lpt =  new
                        RelativeLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT,
                                bottomSize - redius);

                lpt.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                // 20 dp side margins keep the image off the screen edges; the bottom margin is 0
                // because the height already fixes the lower edge.
                lpt.setMargins(SizeUtils.dp2px(20), redius, SizeUtils.dp2px(20), 0);

                imageView.setLayoutParams(lpt);


                // The bitmap is decoded synchronously from the file while onCreate runs, so a
                // large cached image delays the first frame.
                imageView.setImageBitmap(ImageUtils.getBitmap(file));

                layout.addView(imageView);

                centerImageShow = System.currentTimeMillis();

            }
            else
            {
                // The record exists but its file does not, so the plain start drawables are used,
                // chosen by the same 1.9 ratio threshold.
                double ratio = (double)ScreenUtils.getScreenHeight()/ScreenUtils.getScreenWidth();


                if(ratio>1.9) {
                    layout.setBackgroundResource(R.drawable.start2);
                }
                else
                {
                    layout.setBackgroundResource(R.drawable.start1);
                }
            }
        }
        else {
            double ratio = (double)ScreenUtils.getScreenHeight()/ScreenUtils.getScreenWidth();

            if(ratio>1.9) {
                layout.setBackgroundResource(R.drawable.start2);
            }
            else
            {
                layout.setBackgroundResource(R.drawable.start1);
            }
        }




        // Added after the centre image, so in the RelativeLayout it is drawn on top of it; it
        // starts full size and only ad loaders shrink it.
        topImageView = new FrameLayout(this);
        RelativeLayout.LayoutParams rr = new
                RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        rr.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topImageView.setLayoutParams(rr);
        layout.addView(topImageView);
        setContentView(layout);
        // Only the two listed action strings reach SDKReceiver; each one produces a toast.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);

        // Image path setup runs first; each bundled database is copied from assets only when no
        // copy exists yet, so a copy already replaced by onDBDownload is kept.
        new FileUtils(this).initImagePath();
        if (!AssetsDatabaseManager.getInstance(this).existDB()) {
            AssetsDatabaseManager.getInstance(this).copyAssetsToFilesystem("ytcx.db");
        }
        if (!AssetsDatabaseManager.getInstance(this).existAcCarsDB()) {
            AssetsDatabaseManager.getInstance(this).copyAcCarsAssetsToFilesystem("ytcx_ac_cars.db");
        }

        // Location starts only if permission is already held; the request calls after it run in
        // parallel on io threads and each is bound to this activity's lifecycle, so any still
        // pending when it is destroyed are disposed.
        checkPermissions();
        getDbVersion();
        getStationNames();
        getSystemParams();
        getNearByBanner(5, "banner_images");
        getNearByBanner(10, "shop_banner_images");
        getHeaderButtons();
        getFloatBallAd();
        getPopAdv();

        TokenUtils.refreshUserToken();


        // The ad decision waits one second after onCreate; until then only the launch background
        // is visible and the fallback runnable is not yet armed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getAdvFromNetwork();
            }
        },1000);
    }

    /**
     * Only checks the two location permissions and never requests them; with either one missing,
     * location is simply not started on this launch.
     */
    public void checkPermissions(){
        boolean permissionState = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            permissionState = true;
        }
        if(permissionState){
            startLocationClient();
        }

    }

    private void getPopAdv() {
        // The cached pop-up ad is cleared first, so the key ends up set only when this run finds
        // an ad whose image is already on disk or is saved later by loadImageCache; the true
        // argument makes the write synchronous.
        SPUtils.getInstance().remove("main_pop_adv", true);
        Observable<Response<String>> observable = OkGo.<String>get("https://bus-api.example/api.php/v11/ad/getAdDataByColumnId"
        ).params("column_id",11
        ).converter(new StringConvert()).adapt(new ObservableResponse<String>());

        // Same pattern as the other requests: network on io, result on the main thread, and
        // disposal bound to the lifecycle so no callback runs after this activity is destroyed.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        // Only HTTP 200 is parsed; lenient reading accepts slightly malformed
                        // JSON, and any parsing failure is caught and just printed.
                        if (stringResponse.code() == 200) {
                            try {
                                JsonReader reader = new JsonReader(new StringReader(stringResponse.body()));
                                reader.setLenient(true);
                                JsonObject jsonObject = new JsonParser().parse(reader).getAsJsonObject();
                                if (jsonObject.get("status") != null) {
                                    if (jsonObject.get("status").getAsInt() == 1) {
                                        if (jsonObject.get("data") != null) {
                                            Type listType = new TypeToken<List<AdvEntity>>() {
                                            }.getType();
                                            List<AdvEntity> lists = new Gson().fromJson(jsonObject.get("data"), listType);
                                            if (lists != null) {
                                                if (lists.size() > 0) {
                                                    // Only the first entry of the column-11 list is
                                                    // used; an entry without a file URL is ignored and
                                                    // the pop-up key stays cleared.
                                                    AdvEntity advEntity = lists.get(0);
                                                    if (!TextUtils.isEmpty(advEntity.getFileUrl())) {
                                                        // Images are cached as main_pop_adv_<id>.jpg, e.g.
                                                        // id 42 becomes main_pop_adv_42.jpg; an existing
                                                        // file lets the entity be stored at once, otherwise
                                                        // storing waits for the download.
                                                        if (!com.blankj.utilcode.util.FileUtils.isFileExists(BusApplication.getTmpImagePath() + "/main_pop_adv_" + advEntity.getId() + ".jpg")) {
                                                            loadImageCache(advEntity);
                                                        } else {
                                                            SPUtils.getInstance().put("main_pop_adv", new Gson().toJson(advEntity), true);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads through the application context, so the load is not cancelled when this activity
     * finishes; the entity is written to preferences only after the JPEG is saved, keeping the key
     * and the file in step.
     */
    private void loadImageCache(final AdvEntity advEntity) {
        Glide.with(BusApplication.getInstance()).asBitmap().load(advEntity.getFileUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                boolean result = ImageUtils.save(resource, new File(BusApplication.getTmpImagePath() + "/main_pop_adv_" + advEntity.getId() + ".jpg"), Bitmap.CompressFormat.JPEG);
                if (result) {
                    SPUtils.getInstance().put("main_pop_adv", new Gson().toJson(advEntity), true);
                }
            }
        });

    }

    /**
     * startLocation
     */
    private void startLocationClient(){
        try {
            mLocClient = new LocationClient(LogoActivity.this);
            MyLocationListenner lsenner = new MyLocationListenner();
            mLocClient.registerLocationListener(lsenner);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(1000);
            mLocClient.setLocOption(option);
            mLocClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Column 8 list is stored as JSON under "floatball" in the adv_utils preferences; a null parse
     * result removes the key, while a missing "data" field leaves the old value in place.
     */
    private void getFloatBallAd() {
        Observable<Response<String>> observable = OkGo.<String>get("https://bus-api.example/api.php/v11/ad/getAdDataByColumnId"
        ).params("column_id",8
        ).converter(new StringConvert()).adapt(new ObservableResponse<String>());

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        if(stringResponse.code()==200) {
                            try {
                                JsonReader reader = new JsonReader(new StringReader(stringResponse.body()));
                                reader.setLenient(true);
                                JsonObject jsonObject = new JsonParser().parse(reader).getAsJsonObject();
                                if(jsonObject.get("status")!=null) {
                                    if (jsonObject.get("status").getAsInt()==1) {
                                        if (jsonObject.get("data") != null) {
                                            Type listType = new TypeToken<List<AdvEntity>>() {
                                            }.getType();
                                            List<AdvEntity> advEntities = new Gson().fromJson(jsonObject.get("data"), listType);
                                            if (advEntities != null) {
                                                SPUtils.getInstance("adv_utils").put("floatball", new Gson().toJson(advEntities));
                                            }
                                            else
                                            {
                                                SPUtils.getInstance("adv_utils").remove("floatball");
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shared by two calls, column 5 into banner_images and column 10 into shop_banner_images;
     * unlike getFloatBallAd, a null result keeps whatever was stored before.
     */
    private void getNearByBanner(int column, final String key) {
        Observable<Response<String>> observable = OkGo.<String>get("https://bus-api.example/api.php/v11/ad/getAdDataByColumnId"
        ).params("column_id",column
        ).converter(new StringConvert()).adapt(new ObservableResponse<String>());

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        if(stringResponse.code()==200) {
                            try {
                                JsonReader reader = new JsonReader(new StringReader(stringResponse.body()));
                                reader.setLenient(true);
                                JsonObject jsonObject = new JsonParser().parse(reader).getAsJsonObject();
                                if(jsonObject.get("status")!=null) {
                                    if (jsonObject.get("status").getAsInt()==1) {
                                        if (jsonObject.get("data") != null) {
                                            Type listType = new TypeToken<List<AdvEntity>>() {
                                            }.getType();
                                            List<AdvEntity> advEntities = new Gson().fromJson(jsonObject.get("data"), listType);
                                            if (advEntities != null) {
                                                SPUtils.getInstance("adv_utils").put(key, new Gson().toJson(advEntities));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the 4.5 s client from generateOkHttpClient instead of the default one; the parsed alias
     * data goes straight to the local database.
     */
    private void getStationNames() {
        Observable<Response<String>> observable = OkGo.<String>get("https://bus-api.example/api.php/v11/station/getNamingData"
        ).client(generateOkHttpClient()
        ).converter(new StringConvert()).adapt(new ObservableResponse<String>());

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        if(stringResponse.code()==200) {
                            try {
                                JsonReader reader = new JsonReader(new StringReader(stringResponse.body()));
                                reader.setLenient(true);
                                JsonObject jsonObject = new JsonParser().parse(reader).getAsJsonObject();
                                if(jsonObject.get("status")!=null) {
                                    if (jsonObject.get("status").getAsInt()==1) {
                                        // If "data" is absent, Gson returns null from a null
                                        // element and that null is what is handed to
                                        // saveStationAlias.
                                        StationAliasResponse entity = new Gson().fromJson(jsonObject.get("data"), StationAliasResponse.class);
                                        //保存数据到数据库
                                        GreenDBUtil.getInstance().saveStationAlias(entity);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unlike the other requests this does not check the HTTP code; a non-JSON error body fails to
     * parse, the exception is caught, and errors from the request itself are dropped without
     * logging.
     */
    public void getSystemParams(){
        Observable<Response<String>> observable = OkGo.<String>get("https://bus-api.example/api.php/v11/system/getSysConfig"
        ).converter(new StringConvert()).adapt(new ObservableResponse<String>());

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        try {
                            JsonReader reader = new JsonReader(new StringReader(stringResponse.body()));
                            reader.setLenient(true);
                            JsonObject jsonObject = new JsonParser().parse(reader).getAsJsonObject();
                            if(jsonObject!=null) {
                                if (jsonObject.get("status") != null) {
                                    if (jsonObject.get("status").getAsInt() == 1) {
                                        if (jsonObject.get("data") != null) {
                                            Type listType = new TypeToken<List<SystemParam>>() {
                                            }.getType();
                                            List<SystemParam> systemParams = new Gson().fromJson(jsonObject.get("data"), listType);
                                            SystemConfigUtil.saveSystemParams(systemParams);
                                        }
                                    }
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the stored database version as the version query parameter; when nothing is stored yet
     * the fixed default is sent, and the same default is used for the comparison in downloadDB.
     */
    public void getDbVersion(){
        Observable<Response<String>> observable = OkGo.<String>get("https://bus-api.example/api.php/v11/system/getDbConfig?version="+ SPUtils.getInstance("dbVersion").getLong("lastRefreshDate",20201201)
        ).client(generateOkHttpClient()).converter(new StringConvert()).adapt(new ObservableResponse<String>());

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        try {
                            // The whole body is mapped to DBConfigEntity without lenient parsing;
                            // a body that is not JSON throws, is caught, and no download is
                            // attempted.
                            dbConfigEntity = new Gson().fromJson(stringResponse.body(), DBConfigEntity.class);
                            downloadDB();
                       } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



    /**
     * Downloads only when the config status is 1 and the server version is strictly greater than
     * the stored one, e.g. stored 5 and server 6 downloads, while stored 6 and server 6 does
     * nothing.
     */
    private void downloadDB() {
        if(dbConfigEntity!=null) {
            if (dbConfigEntity.getStatus().intValue() == 1) {

                if (SPUtils.getInstance("dbVersion").getLong("lastRefreshDate", 20201201) < dbConfigEntity.getData().getVersion()) {
                    String zipPath = BusApplication.getStrogePath() + File.separator + "db.zip";
                    File zipFile = new File(zipPath);
                    // A leftover db.zip is deleted so the new download writes a fresh file; if no
                    // zip exists, the parent folder is created when it is missing.
                    if(zipFile.exists())
                    {
                        zipFile.delete();
                    }
                    else if(!zipFile.getParentFile().exists())
                    {
                        zipFile.getParentFile().mkdirs();
                    }
                    // The task is keyed by the database URL; save() records it in OkDownload's
                    // store and the listener is registered under the same key before start()
                    // begins the transfer.
                    OkDownload.request(dbConfigEntity.getData().getDbPath(), new GetRequest<>(dbConfigEntity.getData().getDbPath()))
                            .fileName(zipFile.getName())
                            .folder(zipFile.getParentFile().getAbsolutePath())
                            .save()
                            .register(new DownloadListener(dbConfigEntity.getData().getDbPath()) {
                                @Override
                                public void onStart(Progress progress) {

                                }

                                @Override
                                public void onProgress(Progress progress) {

                                }

                                @Override
                                public void onError(Progress progress) {
                                    // Passing null makes onDBDownload do nothing, so the stored
                                    // version is unchanged and the download is attempted again on
                                    // a later launch.
                                    onDBDownload(null);
                                }

                                @Override
                                public void onFinish(File file, Progress progress) {
                                    // The replacement runs only while a LogoActivity is still in
                                    // the stack, because onDBDownload uses this activity as its
                                    // context.
                                    if (ActivityUtils.isActivityExistsInStack(LogoActivity.class)) {
                                        onDBDownload(dbConfigEntity);
                                    }
                                }

                                @Override
                                public void onRemove(Progress progress) {

                                }
                            }).start();


                }
            }
        }
    }

    /**
     * Deletes the previously extracted ytcx.db, unzips the new one to the same path, then copies
     * it into the app's database location; the version is stored only when that copy reports
     * success, so any failure leaves the old version and retries next launch.
     */
    private void onDBDownload(DBConfigEntity bean) {
        //替换数据库
        if (bean != null) {
            File zipFile = new File(BusApplication.getStrogePath() + File.separator + "db.zip");
            File oldDbFile = new File(BusApplication.getStrogePath() + File.separator + "ytcx.db");
            if (oldDbFile.exists()) {
                oldDbFile.delete();
            }
            FileUtils fileUtils = new FileUtils(this);
            try {
                fileUtils.upZipFile(zipFile, BusApplication.getStrogePath() + File.separator + "ytcx.db");
                //成功生成db文件以后，替换内部数据库
                boolean isSuccess = AssetsDatabaseManager.getInstance(this).copySDCardDBToFilesystem(BusApplication.getStrogePath() + File.separator + "ytcx.db");

                if (isSuccess) {
                    SPUtils.getInstance("dbVersion").put("lastRefreshDate", bean.getData().getVersion().longValue());
                }
            } catch (Exception ea) {
                ea.printStackTrace();
            }
        }
    }




    /**
     * A new client is built on every call; it logs full request and response bodies, times out
     * connect, read and write after 4500 ms, and keeps cookies only in memory for this client.
     */
    private OkHttpClient generateOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);                               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
        //超时时间设置
        builder.readTimeout(4500L, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(4500L, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(4500L, TimeUnit.MILLISECONDS);   //全局的连接超时时间
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        return builder.build();

    }

    /**
     * Returns the installed versionName, or null when package info cannot be read.
     */
    public String getVersion() {
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * A second value of 0 or a missing skip button jumps at once; otherwise interval ticks
     * 0,1,2,... map to second minus tick, e.g. 5 shows 5,4,3,2,1 and the sixth tick (value 0)
     * opens the main screen about five seconds later.
     */
    private void countDown(final int second) {
        if (jumpView == null || second == 0) {
            enterMain();
            return;
        }
        jumpView.setText("跳过 " + second);
        counting = true;
        // The interval is bound to the lifecycle, and doOnDispose also calls enterMain;
        // enterMain's isFinishing guard turns any repeated call after the first into a no-op.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(@NonNull Long aLong) throws Exception {
                        return second - aLong.intValue();
                    }
                }).compose(this.<Integer>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        enterMain();
                    }
                }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer integer) throws Exception {
                // Stored on every tick so onResume can restart from the remaining seconds rather
                // than the full count.
                countDown = integer;
                if (integer > 0) {
                    jumpView.setText("跳过 " + integer);
                } else {
                    counting = false;
                    enterMain();
                }
            }
        }, new Consumer<Throwable>() {
            // Any error in the countdown stream resets the button text, stops counting and leaves
            // for the main screen.
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                jumpView.setText("跳过");
                counting = false;
                enterMain();
            }
        });
    }

    /**
     * Arms the 5000 ms fallback first, then asks the stored config for ad source 1; any non-empty
     * value other than "platform" loads the server's own ad, while "platform" or an empty value
     * goes to the SDK sampling.
     */
    private void getAdvFromNetwork() {
        advStatusHandler = new Handler();
        advStatusHandler.postDelayed(maxtimeRunnable,5000);
        String adSource = SystemConfigUtil.getAdSourceType(1);
        if (!TextUtils.isEmpty(adSource)) {
            if (!adSource.equals("platform")) {
                getOwnAdv();
            } else {
                randomSplash();
            }
        } else {
            randomSplash();
        }
    }

    /**
     * While the eula "first" flag is true (its default when unset) no ad is requested, and only
     * the fallback runnable moves on after five seconds.
     */
    private void randomSplash() {
        if (SPUtils.getInstance("eula").getBoolean("first", true)) {
            return;
        }
        SplashConfig splashConfig = SystemConfigUtil.getSplashConfig();
        if (splashConfig != null) {
            Random random = new Random();
            // nextInt(100)+1 gives 1 to 100, so an ad is requested with a chance of percent out of
            // 100, e.g. percent 30 passes on rolls 1 to 30; percent 0 never passes and 100 always
            // does.
            int result = random.nextInt(100) + 1;

            if (result <= splashConfig.getPercent()) {
                // The platform type string picks the loader; a type matching none of the branches
                // loads nothing but is still logged as a request, and then only the fallback
                // runnable leaves the screen.
                String type = BusApplication.getInstance().getCurrentPlatformType(false);
                if (type.equals("kj")) {
                    getKJSplash("YOUR_KJ_SPLASH_ZONE_ID_1");
                } else if (type.equals("hub")) {
                    getKJSplash("YOUR_KJ_SPLASH_ZONE_ID_2");
                } else if (type.equals("kj1")) {
                    getKJSplash("YOUR_KJ_SPLASH_ZONE_ID_2");
                } else if (type.equals("csj")) {
                    getCSJSplash();
                } else if (type.equals("fx")) {
                    getKJSplash("YOUR_KJ_SPLASH_ZONE_ID_2");
                }
                onAdvRequest(type);
            }
        }
    }

    /**
     * Shrinks the ad container to 85% of the usable height so the bottom of the launch background
     * stays visible, and asks the SDK for an ad of exactly that size.
     */
    private void getKJSplash(String slotId) {
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topImageView.getLayoutParams();
        topParams.height = (ScreenUtils.getScreenHeight()-BarUtils.getNavBarHeight()) * 85 / 100;
        topImageView.setLayoutParams(topParams);
        DrawSlot drawSlot = new DrawSlot.Builder().setAdZoneId(slotId)
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(), (ScreenUtils.getScreenHeight()-BarUtils.getNavBarHeight()) * 85 / 100)
                .build();
        KjSplashAd kjSplashAd = new KjSplashAd(this, drawSlot, topImageView, new KjSplashAdListener() {
            @Override
            public void onAdShow() {
                //开屏广告展示
                Log.i("AD_Bravonor", "show");
                // Showing cancels the fallback so the ad controls the exit; success is logged as
                // "kj" for every type routed here, including hub, kj1 and fx.
                advStatusHandler.removeCallbacks(maxtimeRunnable);
                onAdvSuccess("kj");
            }

            @Override
            public void onADExposure() {
                Log.i("AD_Bravonor", "ADExposure");
            }

            @Override
            public void onAdDismiss() {
                //广告结束、消失
                Log.i("AD_Bravonor", "dismiss");
                // Dismissal does not jump directly: if an ad click left the app, jumpWhenCanClick
                // only arms the flag and onResume does the jump when the user returns.
                jumpWhenCanClick();
            }

            @Override
            public void onAdClick() {
                //广告被点击
                Log.i("AD_Bravonor", "click");
            }

            @Override
            public void onFailed(String msg) {
                //广告加载失败
                Log.i("AD_Bravonor", msg);
                // A load failure cancels the fallback and goes straight to the main screen.
                onAdvFail("kj");
                advStatusHandler.removeCallbacks(maxtimeRunnable);
                enterMain();
            }

            @Override
            public void onAdReWard(int i) {
                //激励视频看完
                Log.i("AD_Bravonor", "AdReWard:" + i);
            }

            @Override
            public void onADLoaded() {
                //广告加载成功
                Log.i("AD_Bravonor", "load");
            }
        });
        kjSplashAd.loadAndShowAd();
    }


    /**
     * Uses the same 85% container as getKJSplash; the final 5000 argument is the load timeout
     * passed to the SDK, and any exception while setting up is handled as a failed load.
     */
    private void getCSJSplash() {

        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topImageView.getLayoutParams();
        topParams.height = (ScreenUtils.getScreenHeight()-BarUtils.getNavBarHeight()) * 85 / 100;
        topImageView.setLayoutParams(topParams);
        try {
            TTAdManager ttAdManager = TTAdSdk.getAdManager();
            TTAdNative mTTAdNative = ttAdManager.createAdNative(this);

            AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_CSJ_SPLASH_CODE_ID")
                    .setImageAcceptedSize(ScreenUtils.getScreenWidth(), topParams.height)
                    .build();

            //5000: 开屏广告请求超时时间
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Both the error and the timeout callback log a failure, cancel the fallback
                    // and open the main screen.
                    Log.i("AD_CSJ", "onError:" + code + ", " + message);
                    onAdvFail("csj");
                    advStatusHandler.removeCallbacks(maxtimeRunnable);
                    enterMain();
                }

                @Override
                public void onTimeout() {
                    Log.i("AD_CSJ", "onTimeout");
                    onAdvFail("csj");
                    advStatusHandler.removeCallbacks(maxtimeRunnable);
                    enterMain();
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // The fallback is cancelled as soon as a load result arrives, so a null ad or
                    // a missing view must exit on its own, which both branches below do.
                    advStatusHandler.removeCallbacks(maxtimeRunnable);
                    if (ad == null) {
                        enterMain();
                        return;
                    }
                    //不使用SDK自带的倒计时
                    ad.setNotAllowSdkCountdown();
                    //设置SplashView的交互监听器
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.i("AD_CSJ", "onAdClicked");
                            // Runs 300 ms after the click; if onPause has already run because the
                            // click opened another screen, this only arms the flag and the jump
                            // happens in onResume on return.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    jumpWhenCanClick();
                                }
                            }, 300);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.i("AD_CSJ", "onAdShow");
                            onAdvSuccess("csj");
                        }

                        @Override
                        public void onAdSkip() {
                            Log.i("AD_CSJ", "onAdSkip");

                            // Skipping goes straight to the main screen, without the
                            // jumpWhenCanClick handshake.
                            enterMain();
                        }

                        @Override
                        public void onAdTimeOver() {
                            Log.i("AD_CSJ", "onAdTimeOver");
                            // Ending through the SDK's own timer also uses the handshake, so a
                            // visit elsewhere is not cut short.
                            jumpWhenCanClick();
                        }
                    });
                    //把SplashView 添加到ViewGroup中
                    View view = ad.getSplashView();
                    // The view is added only while the activity is not finishing; it replaces
                    // whatever the container holds and gets this screen's own skip button and
                    // 5-second countdown in place of the SDK countdown disabled above.
                    if (view != null && !isFinishing()) {
                        topImageView.removeAllViews();
                        topImageView.addView(view);
                        jumpView = generateJumpView(true);
                        topImageView.addView(jumpView);
                        countDown(5);
                    } else {
                        enterMain();
                    }
                }
            }, 5000);
        }catch (Exception cc)
        {
            Log.i("AD_CSJ", "onError: Exception"+cc.getMessage());
            onAdvFail("csj");
            advStatusHandler.removeCallbacks(maxtimeRunnable);
            enterMain();
        }
    }

    /**
     * Fetches the server's own splash ads with the 4.5 s client; a non-200 reply does nothing and
     * leaves the fallback runnable to move on, while errors are logged as failures.
     */
    private void getOwnAdv() {
        Observable<Response<String>> observable = OkGo.<String>get("https://bus-api.example/api.php/v11/ad/getOpenScreenAd"
        ).client(generateOkHttpClient()).converter(new StringConvert()).adapt(new ObservableResponse<String>());

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        if (stringResponse.code() == 200) {
                            try {
                                JsonReader reader = new JsonReader(new StringReader(stringResponse.body()));
                                reader.setLenient(true);
                                JsonObject jsonObject = new JsonParser().parse(reader).getAsJsonObject();
                                if (jsonObject.get("status") != null) {
                                    if (jsonObject.get("status").getAsInt() == 1) {
                                        Type listType = new TypeToken<List<AdvEntity>>() {
                                        }.getType();
                                        List<AdvEntity> advEntities = new Gson().fromJson(jsonObject.get("data"), listType);
                                        String imageUrl = null;
                                        String title = null;
                                        ActionEntity targeturl = null;
                                        if (advEntities != null) {
                                            if (advEntities.size() > 0) {
                                                // The first entry is the default choice; title,
                                                // image URL and action are always taken together
                                                // from the same entry.
                                                title = advEntities.get(0).getTitle();
                                                imageUrl = advEntities.get(0).getFileUrl();
                                                targeturl = advEntities.get(0).getActionEntity();
                                            }
                                        }
                                        // 选择宽高比最接近屏幕的图片
                                        if (advEntities.size() > 1) {
                                            // Picks the entry whose image height/width ratio is
                                            // closest to the screen's, e.g. screen 2340/1080 =
                                            // 2.17: a 1920x1080 image differs by 0.39 and a
                                            // 2400x1080 one by 0.06, so the second wins; ties keep
                                            // the earlier entry.
                                            double orgDiff = Math.abs((double) ScreenUtils.getScreenHeight() / (double) ScreenUtils.getScreenWidth() - (double) advEntities.get(0).getImgHeight() / (double) advEntities.get(0).getImgWidth());
                                            for (int i = 1; i < advEntities.size(); i++) {
                                                double diff = Math.abs((double) ScreenUtils.getScreenHeight() / (double) ScreenUtils.getScreenWidth() - (double) advEntities.get(i).getImgHeight() / (double) advEntities.get(i).getImgWidth());
                                                if (diff < orgDiff) {
                                                    orgDiff = diff;
                                                    title = advEntities.get(i).getTitle();
                                                    imageUrl = advEntities.get(i).getFileUrl();
                                                    targeturl = advEntities.get(i).getActionEntity();
                                                }
                                            }
                                        }
                                        // Called even when no entry exists, in which case the URL
                                        // is null and showOwnAdv logs a failure.
                                        showOwnAdv(title, imageUrl, targeturl);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onAdvFail("own");

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onAdvFail("own");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The parameter shadows the field of the same name and only controls whether tapping the
     * button opens the main screen; both callers pass true. The button sits at the top right, 25
     * dp from the top and 20 dp from the right edge.
     */
    private RoundTextView generateJumpView(boolean canJumpImmediately) {
        RoundTextView jumpView = new RoundTextView(this);
        jumpView.setText("跳过");
        jumpView.getDelegate().setBackgroundColor(getResources().getColor(R.color.translucent));
        jumpView.getDelegate().setIsRadiusHalfHeight(true);
        jumpView.setTextColor(getResources().getColor(R.color.white));
        jumpView.setTextSize(14);
        jumpView.setPadding(SizeUtils.dp2px(6), SizeUtils.dp2px(2), SizeUtils.dp2px(6), SizeUtils.dp2px(2));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, SizeUtils.dp2px(25), SizeUtils.dp2px(20), 0);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        jumpView.setLayoutParams(layoutParams);
        if (canJumpImmediately) {
            jumpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterMain();

                }
            });
        }
        return jumpView;
    }

    /**
     * A null URL logs a failure and returns, leaving exit to the fallback runnable, which is also
     * what happens if the image is not ready within its five seconds.
     */
    private void showOwnAdv(final String title, String url, final ActionEntity targeturl) {
        if (url==null) {
            onAdvFail("own");
            return;
        }
        try {
            String imageUrl = url;
            final String finalTitle = title;
            final ActionEntity finalTargeturl = targeturl;

            // Relative paths are joined to the image_address string resource without a doubled
            // slash, e.g. "/ad/a.jpg" and "ad/a.jpg" both become base + "ad/a.jpg".
            if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                imageUrl = getResources().getString(R.string.image_address) + (imageUrl.startsWith("/") ? imageUrl.substring(1) : imageUrl);
            }
            Glide.with(this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        ImageView imageView = new ImageView(LogoActivity.this);
                        // -1 is MATCH_PARENT, and FIT_XY stretches the bitmap to fill the
                        // container regardless of its own ratio.
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(resource);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAdvClicked("own");
                                // Tapping the image logs a click and hands the title and action to
                                // JumpUtils before the delayed handshake below.
                                JumpUtils.dealJump("开机广告", finalTitle, finalTargeturl);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        jumpWhenCanClick();
                                    }
                                }, 300);
                            }
                        });
                        // The fallback is cancelled before the image, skip button and 5-second
                        // countdown are added, so only the countdown or the skip button ends this
                        // ad.
                        advStatusHandler.removeCallbacks(maxtimeRunnable);
                        onAdvSuccess("own");
                        topImageView.addView(imageView);
                        jumpView = generateJumpView(true);
                        topImageView.addView(jumpView);
                        countDown(5);
                    } else {
                        onAdvFail("own");
                    }
                }
            });

        } catch (Exception ccsw) {
            ccsw.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (counting) {
            countDown(countDown);
        }
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJumpImmediately = false;
    }

    private void enterMain() {
        // finish() below makes isFinishing true, so whichever of the fallback, countdown, dispose
        // or ad callbacks calls this first wins and every later call does nothing.
        if (!isFinishing() && !isDestroyed()) {
            Intent intent = new Intent();
            intent.setClass(LogoActivity.this, MainActivity.class);
            // Removes every OkDownload task and, with true, its file; a database zip still
            // downloading at this point is dropped and fetched again next launch, because the
            // stored version was not raised.
            OkDownload.getInstance().removeAll(true);
            String pushContent = "";
            // The push payload comes from the launch intent's data URI as a string; only when that
            // is empty is the JMessageExtra string extra used instead.
            if (getIntent().getData() != null) {
                pushContent = getIntent().getData().toString();
            }

            if (TextUtils.isEmpty(pushContent)) {
                if (getIntent().getExtras() != null) {
                    pushContent = getIntent().getExtras().getString("JMessageExtra");
                }
            }
            // The payload is read leniently as a JSON object, and only its n_extras member is
            // mapped and passed on as push_action; parse failures are printed and the main screen
            // still opens without it.
            if (!TextUtils.isEmpty(pushContent)) {
                try {
                    JsonReader reader = new JsonReader(new StringReader(pushContent));
                    reader.setLenient(true);
                    JsonObject jsonObject = new JsonParser().parse(reader).getAsJsonObject();
                    if (jsonObject != null) {
                        if (jsonObject.get("n_extras") != null) {
                            intent.putExtra("push_action", new Gson().fromJson(jsonObject.get("n_extras"), PushActionEntity.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        //广播监听者反注册
        unregisterReceiver(mReceiver);
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onGetOfflineMapState(int i, int i1) {

    }

    /**
     * 百度地图监听者
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();

            Log.d(LTAG, "action: " + s);
            if (s.equals("permission check error")) {
                Toast.makeText(LogoActivity.this, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置", Toast.LENGTH_LONG).show();
            } else if (s.equals("network error")) {
                Toast.makeText(LogoActivity.this, "网络出错", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 百度定位监听类
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix, or one with a latitude or longitude at or below zero, is treated as no
            // position.
            if(location == null || location.getLatitude() <= 0 || location.getLongitude() <= 0)
            {
                MobclickAgent.onEvent(LogoActivity.this,"baidu_loc","无法获取位置信息");
                return;
            }
            // Each of the listed location type codes is logged and discarded under its own
            // numbered failure label.
            if (location.getLocType() == 62) {
                Log.d(">>>>>>>>>>>", location.getLatitude() + "," + location.getLongitude() + "," + location.getAddrStr());
                MobclickAgent.onEvent(LogoActivity.this,"baidu_loc","获取位置信息失败(-1)");
                return;
            }
            if (location.getLocType() == 63) {
                Log.d(">>>>>>>>>>>", location.getLatitude() + "," + location.getLongitude() + "," + location.getAddrStr());
                MobclickAgent.onEvent(LogoActivity.this,"baidu_loc","获取位置信息失败(-2)");
                return;
            }
            if (location.getLocType() == 0) {
                Log.d(">>>>>>>>>>>", location.getLatitude() + "," + location.getLongitude() + "," + location.getAddrStr());
                MobclickAgent.onEvent(LogoActivity.this,"baidu_loc","获取位置信息失败(-3)");
                return;
            }
            if (location.getLocType() == 67) {
                Log.d(">>>>>>>>>>>", location.getLatitude() + "," + location.getLongitude() + "," + location.getAddrStr());
                MobclickAgent.onEvent(LogoActivity.this,"baidu_loc","获取位置信息失败(-4)");
                return;
            }
            if (location.getLocType() == 167) {
                Log.d(">>>>>>>>>>>", location.getLatitude() + "," + location.getLongitude() + "," + location.getAddrStr());
                MobclickAgent.onEvent(LogoActivity.this,"baidu_loc","获取位置信息失败(-5)");
                return;
            }
            // Without a coordinate type the point cannot be converted, so it is reported and
            // dropped.
            if (location.getCoorType() == null) {
                Log.d(">>>>>>>>>>>", location.getLatitude() + "," + location.getLongitude() + "," + location.getAddrStr());
                MobclickAgent.onEvent(LogoActivity.this,"baidu_loc","获取坐标系异常");
                return;
            }
            LatLng latLng;
            // gcj02 points are converted to bd09 to match the bd09ll type requested in
            // startLocationClient; any other type is stored as received.
            if (location.getCoorType().equals("gcj02")) {
                latLng = BaiduLocationConverter.gcj02_To_Bd09(location.getLatitude(), location.getLongitude());
            } else {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
            // Every accepted fix overwrites the app-wide current position, roughly once per second
            // while the client runs.
            BusApplication.getInstance().setCurrentLatlng(latLng);
        }

    }

    /**
     * Sends one splashADRequest event carrying the platform type; success, failure and click each
     * send a splashAD event with a matching result value.
     */
    private void onAdvRequest(String platform) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", platform);
        MobclickAgent.onEvent(this, "splashADRequest", map);
    }

    private void onAdvSuccess(String platform) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", platform);
        map.put("result", "success");
        MobclickAgent.onEvent(this, "splashAD", map);
    }

    private void onAdvFail(String platform) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", platform);
        map.put("result", "fail");
        MobclickAgent.onEvent(this, "splashAD", map);
    }

    private void onAdvClicked(String platform) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", platform);
        map.put("result", "click");
        MobclickAgent.onEvent(this, "splashAD", map);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //拦截返回键
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 是否可以跳转到首页
     */
    private void jumpWhenCanClick() {
        Log.d("AdHubsDemo", "jumpWhenCanClick canJumpImmediately== " + canJumpImmediately);
        if (canJumpImmediately) {
            enterMain();
        } else {
            canJumpImmediately = true;
        }
    }


    /**
     * Fetches the navigation button list; only a non-empty list is passed on for icon download,
     * and nothing is stored until every icon has a local path.
     */
    private void getHeaderButtons() {
        Observable<Response<String>> observable = OkGo.<String>get("https://bus-api.example/api.php/v11/navigation/getNavigationData"
        ).converter(new StringConvert()).adapt(new ObservableResponse<String>());

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<String> stringResponse) {
                        if (stringResponse.code() == 200) {
                            try {
                                JsonReader reader = new JsonReader(new StringReader(stringResponse.body()));
                                reader.setLenient(true);
                                JsonObject jsonObject = new JsonParser().parse(reader).getAsJsonObject();
                                if (jsonObject.get("status") != null) {
                                    if (jsonObject.get("status").getAsInt() == 1) {
                                        Type listType = new TypeToken<List<NearbyHeaderButton>>() {
                                        }.getType();
                                        List<NearbyHeaderButton> nearbyHeaderButtons = new Gson().fromJson(jsonObject.get("data"), listType);
                                        if (nearbyHeaderButtons != null) {
                                            if (nearbyHeaderButtons.size() > 0) {
                                                downloadHeaderButtonIcon(nearbyHeaderButtons);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The icon file name is the last path segment of the URL, e.g. .../nav/bus.png is cached as
     * bus.png in the temp image folder. An existing file is reused; otherwise Glide downloads it
     * and the file is moved there. Glide.with(this) ties the loads to this activity, so loads
     * still pending when it is destroyed are cleared.
     */
    private void downloadHeaderButtonIcon(final List<NearbyHeaderButton> buttons) {
        for (final NearbyHeaderButton button : buttons) {
            if (!TextUtils.isEmpty(button.getFileUrl())) {
                String name = button.getFileUrl().split("/")[button.getFileUrl().split("/").length - 1];
                final File file = new File(BusApplication.getTmpImagePath() + "/" + name);
                if (!file.exists()) {
                    Glide.with(this).asFile().load(button.getFileUrl()).into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            com.blankj.utilcode.util.FileUtils.move(resource, file);
                            button.setLocalPath(file.getAbsolutePath());
                            checkIconDownload(buttons);
                        }
                    });
                } else {
                    button.setLocalPath(file.getAbsolutePath());
                    checkIconDownload(buttons);
                }
            }
        }
    }

    /**
     * Saves the list to nav_config and posts HeaderButtonEvent only when every button has a local
     * path; a button with an empty file URL never gets one, so such a list is never saved.
     */
    private void checkIconDownload(List<NearbyHeaderButton> buttons) {
        boolean result = true;
        for (NearbyHeaderButton button : buttons) {
            if (TextUtils.isEmpty(button.getLocalPath())) {
                result = false;
            }
        }
        if (result) {
            SPUtils.getInstance("nav_config").put("buttons", new Gson().toJson(buttons));
            EventBus.getDefault().post(new HeaderButtonEvent());
        }
    }
}
