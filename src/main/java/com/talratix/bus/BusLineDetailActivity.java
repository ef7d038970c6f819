/*
 * Shows one bus line's stations for a chosen direction and keeps the list updated with live bus
 * positions, the next scheduled departure, a line notice and per-station ads. initData picks the
 * direction and selected station from the intent extras and the local database, builds the list,
 * and starts the network fetches. A RefreshHandler reschedules itself, and each time it fires it
 * starts a RefreshAsyncTask. That task fetches positions on a background thread, then on the main
 * thread attaches each bus to a station and redraws the adapter. The adapter, the refresh loop,
 * changeDir and the alert and share buttons all share stations_show, station_selected,
 * currentLineIndex and the position lists, so changing any of these usually requires a list
 * redraw.
 */
package com.talratix.bus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.db.AcLine;
import com.talratix.bus.db.BusPlanEntity;
import com.talratix.bus.db.CollectionBusLineDataManager;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.db.FileUtils;
import com.talratix.bus.db.GreenDBUtil;
import com.talratix.bus.entity.BusLine;
import com.talratix.bus.entity.BusLineDetail;
import com.talratix.bus.entity.Station;
import com.talratix.bus.newentity.BusPositionData;
import com.talratix.bus.newentity.BusPositionResponse;
import com.talratix.bus.newentity.Notice;
import com.talratix.bus.newentity.StationAdEntity;
import com.talratix.bus.newentity.StationAlias;
import com.talratix.bus.service.BusAlertCancelEvent;
import com.talratix.bus.service.BusAlertEvent;
import com.talratix.bus.service.BusAlertFinishEvent;
import com.talratix.bus.service.RefreshService;
import com.talratix.bus.utils.DensityUtil;
import com.talratix.bus.utils.EncodeUtil;
import com.talratix.bus.utils.GlideImageLoader;
import com.talratix.bus.utils.JumpUtils;
import com.talratix.bus.utils.StationNameFilter;
import com.talratix.bus.utils.StringUtils;
import com.talratix.bus.utils.SystemConfigUtil;
import com.talratix.bus.widget.BusInfoPopupWindow;
import com.talratix.bus.widget.MyProgressDialog;
import com.talratix.bus.widget.verticalbannerview.BaseBannerAdapter;
import com.talratix.bus.widget.verticalbannerview.TextBannerView;
import com.talratix.bus.widget.verticalbannerview.VerticalBannerView;
import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.bean.DrawSlot;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

public class BusLineDetailActivity extends JDActivity {
    RecyclerView recyclerView;
    StationAdapter stationAdapter;

    TextView nextBusView;

    TextView title_tv;

    RelativeLayout noticeLayout;
    TextView noticeTitle;
    RoundTextView noticeMore;

    /**
     * All directions of the line, as loaded from the database; currentLineIndex picks the one on
     * screen, and only indexes 0 and 1 are ever used.
     */
    ArrayList<BusLineDetail> busLineDetails;
    /**
     * Stations of the current direction in display order. The same list object is handed to the
     * adapter, so flags set on its elements (selected, alert, arrived bus, ad) show up on the next
     * redraw.
     */
    ArrayList<Station> stations_show;
    /**
     * positions holds the buses parsed by the last request and is rebuilt in onPostExecute after
     * filtering; showPositions holds only the buses that were actually attached to a station, and
     * getNearestTwoBus counts from it.
     */
    ArrayList<BusPositionData> positions;
    List<BusPositionData> showPositions;
    List<StationAdEntity> adEntities;
    BusLine busline;
    /**
     * Normalised last-departure text of the current direction, such as "22:30" or "--:--";
     * isAfterLastTime compares the clock against it.
     */
    String lastTime;

    TextView run_station_tv;
    TextView time_tv;

    ImageButton collect_tv;

    ImageView back_btn, map_btn;
    ImageButton shareButton;
    ImageButton changedir;
    ImageButton refreshButton;
    ImageButton errorButton;
    ImageButton alertButton;
    List<BusPlanEntity> busPlanEntities;
    BusPlanEntity nextBusPlan;

    RefreshHandler refreshHandler;
    MyProgressDialog progressDialog;

    Context mContext;

    ImageView refreshingView;
    Animation operatingAnim, refreshingAnimation1, refreshingAnimation2;
    CollectionBusLineDataManager db;
    Station station_selected;
    RefreshAsyncTask refreshAsyncTask;
    /**
     * Consecutive failed position requests; a success resets it, and a toast is shown only on
     * every second failure.
     */
    int netErrorCount = 0;

    /**
     * Season codes returned by getWinnerOrSummer and tested by getStartEndTime when a time text
     * holds both a winter and a summer schedule.
     */
    final int WINNER = 1;
    final int SUMMER = 2;
    int currentLineIndex = 0;
    /**
     * Id of the selected station, or null when none is selected; onResume uses it to scroll the
     * list and changeDir clears and re-sets it.
     */
    String stationId = null;
    /**
     * Name of the selected station, kept so changeDir can find the stop with the same name in the
     * opposite direction, whose id differs.
     */
    String stationName = "";
    BusInfoPopupWindow busInfoWindow;
    int showingItemCount = 0;
    TextToSpeech textToSpeech;
    boolean ttsInited = false;

    int mode = 0;

    /**
     * Counts refresh ticks so getBusPlans can fetch the timetable only on every Nth tick; it is
     * reset to 0 whenever the direction or screen is rebuilt, so the first call always fetches.
     */
    int refreshBusPlanCount = 0;

    Banner bottomAdvBanner;
    com.bravonor.adsdk.Tools.Banner bravonorBanner;

    /**
     * Becomes true once the station ad request finishes, whether it succeeds or fails. Until then,
     * convert keeps every ad slot hidden, so an SDK banner is never requested before the station's
     * own ad is known.
     */
    boolean ownAdvLoaded = false;
    /**
     * bannerAdView is the view delivered by the ad SDK. adbindingIndex is the adapter position it
     * is currently attached to, with -1 meaning none. loadingBannerAd is the load state: 0 idle, 1
     * loading, 2 loaded, 3 closed by the user, -1 failed.
     */
    View bannerAdView;
    int adbindingIndex = -1;
    int loadingBannerAd = 0;

    /**
     * True when the SDK banner may be shown in this session; initData computes it from the remote
     * switch and from the time since a banner was last delivered.
     */
    boolean showPlatform = false;

    /**
     * Width given to the SDK banner: the screen width minus 128 dp. For example, a 1080 px screen
     * at density 3 gives 1080 - 384 = 696 px, and loadBravonorBannerAd then asks for 696 x 104 px.
     */
    int adLayoutWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32 + 48 + 48);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busline_detail);
        // Registers for checkBusAlert; onDestroy unregisters, so the two calls must stay paired or
        // a destroyed activity would keep receiving events.
        EventBus.getDefault().register(this);

        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setDarkMode(this);

        mContext = BusLineDetailActivity.this;
        db = new CollectionBusLineDataManager(BusLineDetailActivity.this);

        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent before initData so getIntent returns the new line and station
        // extras; the whole screen is then rebuilt in place.
        setIntent(intent);
        initData();
    }

    protected void initData() {
        // Cleared first so ad slots stay hidden until the new line's station ads have been
        // requested again.
        ownAdvLoaded = false;

        long showTime = SPUtils.getInstance().getLong("station_banner_lasttime", 0);
        // The interval is in seconds and the stored time in milliseconds. For example, with an
        // interval of 600 and a banner last delivered 300 s ago, 300000 is not greater than
        // 600000, so the banner stays off.
        if (SystemConfigUtil.getStationBannerOnOff() && (System.currentTimeMillis() - showTime > SystemConfigUtil.getStationBannerIntervel() * 1000)) {
            showPlatform = true;
        } else {
            showPlatform = false;
        }

        String buslineId = getIntent().getStringExtra("buslineid");
        // The rest of initData dereferences busline, starting with the title, so the buslineid
        // extra must name a line present in the database.
        busline = DBHelper.getInstance(BusLineDetailActivity.this).getBusLineById(buslineId);

        stationId = getIntent().getStringExtra("stationid");

        bottomAdvBanner = (Banner) findViewById(R.id.busline_detail_advbanner);
        getBottomAdvs();

        nextBusView = (TextView) findViewById(R.id.busline_detail_nextbus_tv);

        title_tv = (TextView) findViewById(R.id.busline_detail_title_tv);
        title_tv.setText(busline.getBusLineName());

        findViewById(R.id.busline_detail_acicon).setVisibility(View.INVISIBLE);

        noticeLayout = (RelativeLayout) findViewById(R.id.busline_detail_notice_layout);
        noticeTitle = (TextView) findViewById(R.id.busline_detail_notice_title);
        noticeMore = (RoundTextView) findViewById(R.id.busline_detail_notice_more);

        run_station_tv = (TextView) findViewById(R.id.busline_detail_runstation_tv);
        time_tv = (TextView) findViewById(R.id.busline_detail_time_tv);

        changedir = (ImageButton) findViewById(R.id.busline_detail_changedir);
        changedir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDir();
            }
        });
        collect_tv = (ImageButton) findViewById(R.id.collect_btn);
        collect_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        back_btn = (ImageView) findViewById(R.id.busline_detail_back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        map_btn = (ImageView) findViewById(R.id.busline_detail_map_btn);
        map_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BusLineDetailActivity.this, BusLineDetailMapActivity.class);
                // The map screen receives the current direction's stations, its number, its
                // direction and the selected station id, so it mirrors what the list shows.
                intent.putExtra("stations", stations_show);
                intent.putExtra("title", busLineDetails.get(currentLineIndex).getBuslineNum());
                intent.putExtra("stationid", stationId);
                intent.putExtra("direction", busLineDetails.get(currentLineIndex).getDirection());
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.busline_detail_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(BusLineDetailActivity.this));

        // When this returns null or empty, the else branch below shows a dialog and returns before
        // any listener, adapter or refresh is set up.
        busLineDetails = DBHelper.getInstance(BusLineDetailActivity.this).getBusLineDetail(String.valueOf(busline.getId()));
        if (busLineDetails != null && busLineDetails.size() > 0) {
            // A one-way line has only one direction; every station whose id equals stationId is
            // marked selected, so with duplicate ids the last match wins. A null stationId matches
            // nothing.
            if (busLineDetails.size() == 1) {
                currentLineIndex = 0;
                stations_show = DBHelper.getInstance(BusLineDetailActivity.this).getStationsByLineDetail(String.valueOf(busLineDetails.get(currentLineIndex).getId()));
                for (Station st : stations_show) {
                    if (st.getID().equals(stationId)) {
                        station_selected = st;
                        stationName = st.getStationName();
                        st.setSelected(true);
                    }
                }
            } else {
                ArrayList<Station> s1 = DBHelper.getInstance(BusLineDetailActivity.this).getStationsByLineDetail(String.valueOf(busLineDetails.get(0).getId()));
                ArrayList<Station> s2 = DBHelper.getInstance(BusLineDetailActivity.this).getStationsByLineDetail(String.valueOf(busLineDetails.get(1).getId()));
                // With a station id, the direction is chosen by whether the first direction
                // contains that id; if not, the second is used without checking that it contains
                // it either.
                if (stationId != null && stationId.length() > 0) {
                    boolean s1Contains = false;
                    for (int i = 0; i < s1.size(); i++) {
                        if (s1.get(i).getID().equals(stationId)) {
                            s1Contains = true;
                            break;
                        }
                    }
                    if (s1Contains) {
                        stations_show = s1;
                        currentLineIndex = 0;
                    } else {
                        stations_show = s2;
                        currentLineIndex = 1;
                    }

                    for (int i = 0; i < stations_show.size(); i++) {
                        if (stations_show.get(i).getID().equals(stationId)) {
                            station_selected = stations_show.get(i);
                            stationName = station_selected.getStationName();
                            station_selected.setSelected(true);
                        }
                    }
                } else {
                    // Without a station id, the buslinedetailid extra chooses the direction: 0 or
                    // a missing extra picks the first, a positive id equal to the first
                    // direction's id picks it, and any other positive id picks the second.
                    long buslineDetailId = getIntent().getLongExtra("buslinedetailid", 0);
                    if (buslineDetailId > 0) {
                        if (buslineDetailId == busLineDetails.get(0).getId()) {
                            currentLineIndex = 0;
                            stations_show = s1;
                        } else {
                            currentLineIndex = 1;
                            stations_show = s2;
                        }
                    } else {
                        currentLineIndex = 0;
                        stations_show = s1;
                    }
                }
            }
            // Shows first and last departure as normalised by getStartEndTime; the last time is
            // also kept in lastTime for the no-bus messages after each refresh.
            time_tv.setText(getStartEndTime(busLineDetails.get(currentLineIndex).getFirstTime()) + " - " + getStartEndTime(busLineDetails.get(currentLineIndex).getLastTime()));
            lastTime = getStartEndTime(busLineDetails.get(currentLineIndex).getLastTime());
            if (stations_show != null && !stations_show.isEmpty()) {
                // Route label: first and last station of the shown direction, such as "A-B".
                run_station_tv.setText(stations_show.get(0).getStationName() + "-" + stations_show.get(stations_show.size() - 1).getStationName());
            }
        } else {
            // The dialog cannot be cancelled and closes the activity; the return skips the rest of
            // setup, and onResume checks busLineDetails so no refresh starts either.
            new AlertDialog.Builder(BusLineDetailActivity.this).setCancelable(false).setTitle("暂无数据").setMessage("抱歉，暂无该线路具体数据").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).create().show();

            return;
        }

        // Favourites are stored per direction id, so the star can differ between the two
        // directions and is recomputed in changeDir.
        if (db.exist(busLineDetails.get(currentLineIndex).getId())) {
            collect_tv.setSelected(true);
        } else {
            collect_tv.setSelected(false);
        }

        shareButton = (ImageButton) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        errorButton = (ImageButton) findViewById(R.id.error_btn);
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackAPI.openFeedbackActivity();
            }
        });

        alertButton = (ImageButton) findViewById(R.id.alert_btn);
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An alert needs a selected station; the key stored is "directionId-stationId",
                // the format checkBusAlert splits on "-".
                if (station_selected == null) {
                    ToastUtils.showLong("请先选择站点");
                    return;
                }
                if (station_selected.isAlert()) {
                    // Cancelling removes the key and posts BusAlertCancelEvent so any listener can
                    // drop the alert.
                    SPUtils.getInstance("busAlert").remove(busLineDetails.get(currentLineIndex).getId() + "-" + station_selected.getID(), true);
                    EventBus.getDefault().post(new BusAlertCancelEvent());
                    alertButton.setImageResource(R.drawable.tixing1);
                } else {
                    SPUtils.getInstance("busAlert").put(busLineDetails.get(currentLineIndex).getId() + "-" + station_selected.getID(), 1, true);

                    // Adding starts RefreshService if it is not running; otherwise it posts
                    // BusAlertEvent so the running service can react to the new key.
                    if (!ServiceUtils.isServiceRunning(RefreshService.class)) {
                        startService(new Intent(BusLineDetailActivity.this, RefreshService.class));
                    } else {
                        EventBus.getDefault().post(new BusAlertEvent());
                    }
                    alertButton.setImageResource(R.drawable.tixing);
                }
                // The station flag is flipped only after the preference has been written, and the
                // redraw then shows or hides the clock icon on that row.
                station_selected.setAlert(!station_selected.isAlert());
                stationAdapter.notifyDataSetChanged();
            }
        });

        // The adapter must exist before checkBusAlert runs, because checkBusAlert ends by calling
        // notifyDataSetChanged on it.
        stationAdapter = new StationAdapter(stations_show);
        recyclerView.setAdapter(stationAdapter);
        // A null event marks a direct call, which also makes checkBusAlert start the service or
        // post BusAlertEvent when stored alerts exist.
        checkBusAlert(null);

        // Rows with a text ad banner and an image banner start auto-play when attached and release
        // it when detached, so off-screen rows stop cycling images.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                TextBannerView textView = (TextBannerView) view.findViewById(R.id.busline_detail_item_nearby_textbanner);
                Banner imgBanner = (Banner) view.findViewById(R.id.busline_detail_item_nearby_banner);
                if (textView != null && textView.getAdapter() != null && imgBanner != null) {
                    imgBanner.startAutoPlay();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                TextBannerView textView = (TextBannerView) view.findViewById(R.id.busline_detail_item_nearby_textbanner);
                Banner imgBanner = (Banner) view.findViewById(R.id.busline_detail_item_nearby_banner);
                if (textView != null && textView.getAdapter() != null && imgBanner != null) {
                    imgBanner.releaseBanner();
                }
            }
        });

        refreshingView = (ImageView) findViewById(R.id.refreshing);
        refreshButton = (ImageButton) findViewById(R.id.refresh_btn);
        // The refresh button spins with this animation at a constant rate while a refresh is
        // running.
        operatingAnim = AnimationUtils.loadAnimation(BusLineDetailActivity.this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // The refreshing indicator slides in from 160 dp to the right in 800 ms; fillAfter keeps
        // it in place until the slide-out runs.
        refreshingAnimation1 = new TranslateAnimation(DensityUtil.dip2px(160), 0, 0, 0);
        refreshingAnimation1.setDuration(800);
        refreshingAnimation1.setFillAfter(true);
        // The slide-out is started in onPostExecute; when it ends, the listener below stops the
        // spinning button and hides the indicator.
        refreshingAnimation2 = new TranslateAnimation(0, DensityUtil.dip2px(160), 0, 0);
        refreshingAnimation2.setDuration(800);
        refreshingAnimation2.setFillAfter(true);
        refreshingAnimation2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshButton.clearAnimation();
                refreshingView.clearAnimation();
                refreshingView.setVisibility(View.GONE);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pending message of the old handler is removed before replacing it; otherwise
                // it would still fire and two refresh loops would run at once.
                if (refreshHandler != null) {
                    refreshHandler.removeMessages(0);
                    refreshHandler = null;
                }
                refreshHandler = new RefreshHandler();
                // The first refresh runs 100 ms after the tap, and the handler then keeps
                // rescheduling itself.
                refreshHandler.sendEmptyMessageDelayed(0, 100);
            }
        });

        progressDialog = new MyProgressDialog(BusLineDetailActivity.this, R.style.ProgressDialog);
        progressDialog.setMessageText("正在加载...");

        // Timetable state is reset before the first fetch; with the counter at 0, getBusPlans
        // sends a request immediately and the label reads "querying" until queryNextBus replaces
        // it.
        busPlanEntities = new ArrayList<>();
        nextBusPlan = null;
        nextBusView.setText("查询中");
        refreshBusPlanCount = 0;
        getBusPlans();

        getNotices();

        getStationAd();
    }

    /**
     * Requests the first page of notices with page size 1 for this line and shows that one notice
     * or hides the bar; the request is tied to the activity lifecycle through bindToLifecycle.
     */
    private void getNotices() {
        HttpParams params = new HttpParams();
        params.put("line_id", busline.getId());
        params.put("page", 1);
        params.put("page_size", 1);
        Observable<Response<String>> observable = OkGo.<String>get("https://api.transit-app.example/api.php/v11/annc/getAnncData").params(params).converter(new StringConvert()).adapt(new ObservableResponse<String>());
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Observer<Response<String>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<String> response) {
                // Any non-200 code, a status other than 1, a missing data field, an empty list or
                // a parse exception all end in showNotice(null), which hides the bar.
                if (response.code() == 200) {
                    try {
                        final JsonReader reader = new JsonReader(new StringReader(response.body()));
                        // Lenient parsing accepts slightly malformed JSON from the server instead
                        // of throwing.
                        reader.setLenient(true);
                        JsonParser parser = new JsonParser();
                        JsonObject obj = parser.parse(reader).getAsJsonObject();
                        if (obj.get("status") == null || obj.get("status").getAsInt() != 1 || obj.get("data") == null) {
                            showNotice(null);
                            return;
                        }

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Notice>>() {
                        }.getType();
                        final List<Notice> notices = gson.fromJson(obj.get("data"), type);

                        if (notices == null || notices.isEmpty()) {
                            showNotice(null);
                        } else {
                            showNotice(notices.get(0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showNotice(null);
                    }
                } else {
                    showNotice(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                showNotice(null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showNotice(final Notice notice) {
        // A notice without a title is treated like no notice, so the bar never shows an empty
        // line.
        if (notice == null || TextUtils.isEmpty(notice.getTitle())) {
            noticeLayout.setVisibility(View.GONE);
            return;
        }

        noticeLayout.setVisibility(View.VISIBLE);
        noticeTitle.setText(notice.getTitle());
        noticeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A notice with an action whose event type is set is routed through JumpUtils;
                // otherwise the notice itself is opened in the detail screen.
                if (notice.getAction() != null && !TextUtils.isEmpty(notice.getAction().getEventType())) {
                    JumpUtils.dealJump("通知公告", notice.getTitle(), notice.getAction());
                } else {
                    Intent intent = new Intent(BusLineDetailActivity.this, NoticeDetailActivity.class);
                    intent.putExtra("notice", notice);
                    ActivityUtils.startActivity(intent);
                }

            }
        });
        noticeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(NoticeListActivity.class);
            }
        });
    }

    private void getBottomAdvs() {
        List<String> images = new ArrayList<>();

        String advCache = null;
        if (TextUtils.isEmpty(advCache)) {
            showBottomBanner(false);
            return;
        }
        try {
            final JsonArray jsonArray = new JsonParser().parse(advCache).getAsJsonArray();
            for (JsonElement obj : jsonArray) {
                images.add(obj.getAsJsonObject().get("image").getAsString());
            }
            if (images.size() > 0) {
                showBottomBanner(true);
                bottomAdvBanner.setImageLoader(new GlideImageLoader());
                bottomAdvBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        String url = jsonArray.get(position).getAsJsonObject().get("linkUrl").getAsString();
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(BusLineDetailActivity.this, NewWebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }
                });
                bottomAdvBanner.setImages(images);

                bottomAdvBanner.start();
            } else {
                showBottomBanner(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            showBottomBanner(false);
            return;
        }
    }

    private void showBottomBanner(boolean isShow) {
        // When shown, the banner height keeps a 115:24 ratio to the screen width minus 24 dp. For
        // a 1080 px screen at density 3: (1080 - 72) * 24 / 115 = 210 px. When hidden, a 10 dp
        // strip remains, and INVISIBLE keeps that space in the layout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomAdvBanner.getLayoutParams();
        if (isShow) {
            lp.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24)) * 24 / 115;
        } else {
            lp.height = SizeUtils.dp2px(10);
        }
        bottomAdvBanner.setLayoutParams(lp);

        bottomAdvBanner.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns true only when the current minute is strictly after today's lastTime. For example,
     * at 22:31 with lastTime "22:30" it returns true, and at exactly 22:30 it returns false. A
     * lastTime of "--:--" or null fails parsing and gives false.
     */
    private boolean isAfterLastTime() {
        boolean isAfterLastTime = false;
        try {
            LocalDateTime localDateTime = LocalDateTime.parse(LocalDateTime.now().toString("yyyy-MM-dd HH:mm"), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"));
            LocalDateTime endTime = LocalDateTime.parse(LocalDate.now().toString("yyyy-MM-dd") + " " + lastTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"));
            if (localDateTime.isAfter(endTime)) {
                isAfterLastTime = true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return isAfterLastTime;
    }

    /**
     * Returns the last list index whose station order is at most the given order, scanning from
     * the end. For example, with orders [1, 2, 4, 5] and inorder 3 it returns 1; when no station
     * qualifies it returns 0.
     */
    private int getIndexByStationInorder(int inorder) {
        for (int i = stations_show.size() - 1; i >= 0; i--) {
            if (stations_show.get(i).getInorder() <= inorder) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Binds station rows of two kinds: item type 0 uses the plain station layout, and item type 1
     * uses the expanded layout with the next-bus summary, navigation and ads.
     */
    class StationAdapter extends BaseMultiItemQuickAdapter<Station, BaseViewHolder> {
        public StationAdapter(List<Station> data) {
            super(data);
            addItemType(0, R.layout.item_busline_detail_station);
            addItemType(1, R.layout.item_busline_detail_currentstation);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Station station) {
            // The circle shows the 1-based row position, not the station's stored order number.
            helper.setText(R.id.busline_detail_item_quan, String.valueOf(helper.getLayoutPosition() + 1));
            helper.setText(R.id.busline_detail_item_stationname, StationNameFilter.getStationName(station.getStationName()) + (StringUtils.checkNotNull(station.getDirection()) ? station.getDirection() : ""));
            helper.setVisible(R.id.busline_detail_item_clock, station.isAlert());
            // Connector lines above the first row and below the last row are hidden so the route
            // line starts and ends at a station.
            helper.setVisible(R.id.busline_detail_item_lineup, helper.getLayoutPosition() > 0);
            helper.setVisible(R.id.busline_detail_item_linedown, helper.getLayoutPosition() < getData().size() - 1);
            helper.setVisible(R.id.busline_detail_item_linedown1, helper.getLayoutPosition() < getData().size() - 1);

            // Looked up from the local database on every bind; without a naming title, the alias
            // row is removed and its texts are cleared so a recycled view shows no old alias.
            final StationAlias stationAlias = GreenDBUtil.getInstance().queryStationAliasByStationId(station.getID());
            if (stationAlias == null || TextUtils.isEmpty(stationAlias.getNamingTitle())) {
                helper.setText(R.id.busline_detail_item_alias, null);
                helper.setGone(R.id.busline_detail_item_alias_layout, false);
                helper.setText(R.id.busline_detail_item_alias_slogan, null);
            } else {
                helper.setText(R.id.busline_detail_item_alias, stationAlias.getNamingTitle());
                helper.setGone(R.id.busline_detail_item_alias_layout, true);
                helper.setText(R.id.busline_detail_item_alias_slogan, stationAlias.getDescription());
            }

            if (station.isHasArrivedBus()) {
                final ArrayList<BusPositionData> arrivedBus = new ArrayList<>();
                final ArrayList<BusPositionData> passedBus = new ArrayList<>();
                for (BusPositionData data : station.getBusPosition()) {
                    // Buses in state 1 or 5 (labelled as running and leaving in the popup) form
                    // the passed group, drawn in the second icon slot; every other state counts as
                    // arrived. The count badge appears only for two or more buses.
                    if (data.getNowstate() == 1 || data.getNowstate() == 5) {
                        passedBus.add(data);
                    } else {
                        arrivedBus.add(data);
                    }
                }

                helper.setVisible(R.id.busline_detail_item_busiconlayout, arrivedBus.size() > 0);
                helper.setVisible(R.id.busline_detail_item_count, arrivedBus.size() > 1);
                helper.setText(R.id.busline_detail_item_count, String.valueOf(arrivedBus.size()));
                if (arrivedBus.size() > 0) {
                    helper.setText(R.id.busline_detail_item_carnum, arrivedBus.get(0).getBusno());
                } else {
                    helper.setText(R.id.busline_detail_item_carnum, "");
                }
                boolean isAc = false;
                // The air-conditioning mark appears when at least one bus in the group is an AC
                // bus.
                for (BusPositionData data : arrivedBus) {
                    if (AcLine.isAcBus(data.getBusno())) {
                        isAc = true;
                        break;
                    }
                }
                helper.setVisible(R.id.busline_detail_item_ac, isAc);
                helper.getView(R.id.busline_detail_item_busiconlayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap toggles the station's popup flag and opens the popup only when
                        // the flag turns on; the popup's dismiss listener sets it back to false,
                        // so the next tap opens it again.
                        station.setShowArrivedBusDetail(!station.isShowArrivedBusDetail());
                        if (station.isShowArrivedBusDetail()) {
                            if (arrivedBus != null && arrivedBus.size() > 0) {
                                showBusInfoWindow(arrivedBus, helper.getView(R.id.busline_detail_item_busicon), station);
                            }
                        }
                    }
                });
                helper.setVisible(R.id.busline_detail_item_busiconlayout1, passedBus.size() > 0);
                helper.setVisible(R.id.busline_detail_item_count1, passedBus.size() > 1);
                helper.setText(R.id.busline_detail_item_count1, String.valueOf(passedBus.size()));
                if (passedBus.size() > 0) {
                    helper.setText(R.id.busline_detail_item_carnum1, passedBus.get(0).getBusno());
                } else {
                    helper.setText(R.id.busline_detail_item_carnum1, "");
                }
                boolean isAc1 = false;
                for (BusPositionData data : passedBus) {
                    if (AcLine.isAcBus(data.getBusno())) {
                        isAc1 = true;
                        break;
                    }
                }
                helper.setVisible(R.id.busline_detail_item_ac1, isAc1);
                helper.getView(R.id.busline_detail_item_busiconlayout1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        station.setShowArrivedBusDetail(!station.isShowArrivedBusDetail());
                        if (station.isShowArrivedBusDetail()) {
                            if (passedBus != null && passedBus.size() > 0) {
                                showBusInfoWindow(passedBus, helper.getView(R.id.busline_detail_item_busicon1), station);
                            }
                        }
                    }
                });
            } else {
                helper.setVisible(R.id.busline_detail_item_busiconlayout, false);
                helper.setVisible(R.id.busline_detail_item_busiconlayout1, false);
            }

            switch (station.getItemType()) {
                case 0:
                    RoundTextView quanView = (RoundTextView) helper.getView(R.id.busline_detail_item_quan);
                    // Stations at or beyond the selected station's order are drawn in light grey,
                    // and earlier ones in dark grey, so the stretch the bus still has to cover
                    // stands out.
                    if (station_selected != null && station.getInorder() >= station_selected.getInorder()) {
                        helper.setTextColor(R.id.busline_detail_item_stationname, getResources().getColor(R.color.light_textcolor));

                        quanView.getDelegate().setStrokeColor(Color.parseColor("#dddddd"));
                        quanView.setTextColor(Color.parseColor("#dddddd"));

                        helper.setBackgroundColor(R.id.busline_detail_item_lineup, Color.parseColor("#dddddd"));
                        helper.setBackgroundColor(R.id.busline_detail_item_linedown, Color.parseColor("#dddddd"));
                        helper.setBackgroundColor(R.id.busline_detail_item_linedown1, Color.parseColor("#dddddd"));
                    } else {
                        helper.setTextColor(R.id.busline_detail_item_stationname, getResources().getColor(R.color.dark_textcolor));

                        quanView.getDelegate().setStrokeColor(Color.parseColor("#888888"));
                        quanView.setTextColor(Color.parseColor("#777777"));

                        helper.setBackgroundColor(R.id.busline_detail_item_lineup, Color.parseColor("#888888"));
                        helper.setBackgroundColor(R.id.busline_detail_item_linedown, Color.parseColor("#888888"));
                        helper.setBackgroundColor(R.id.busline_detail_item_linedown1, Color.parseColor("#888888"));
                    }
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Selecting a station moves the selection flag, updates the alert
                            // icon, redraws all rows and restarts the refresh loop after 100 ms so
                            // positions are fetched for the new view.
                            if (station_selected != null) {
                                station_selected.setSelected(false);
                            }
                            stationId = station.getID();
                            stationName = station.getStationName();
                            station_selected = station;
                            // A banner the user closed (state 3) is cleared so the newly selected
                            // station may load a fresh one.
                            if(loadingBannerAd==3){
                                resetBravonorAd();
                            }
                            station.setSelected(true);
                            if (station_selected.isAlert()) {
                                alertButton.setImageResource(R.drawable.tixing);
                            } else {
                                alertButton.setImageResource(R.drawable.tixing1);
                            }
                            stationAdapter.notifyDataSetChanged();
                            if (refreshHandler != null) {
                                refreshHandler.removeMessages(0);
                                refreshHandler = null;
                            }
                            refreshHandler = new RefreshHandler();
                            refreshHandler.sendEmptyMessageDelayed(0, 100);
                        }
                    });

                    if (station_selected != null) {
                        // The alias pin turns grey for rows past the selected station's index and
                        // green for rows up to it; with nothing selected, every pin is green.
                        if (helper.getLayoutPosition() > getIndexByStationInorder(station_selected.getInorder())) {
                            helper.setImageResource(R.id.busline_detail_item_alias_icon, R.drawable.location_gray);
                            helper.setTextColor(R.id.busline_detail_item_alias, getResources().getColor(R.color.stationname_textcolor));
                        } else {
                            helper.setImageResource(R.id.busline_detail_item_alias_icon, R.drawable.location_green);
                            helper.setTextColor(R.id.busline_detail_item_alias, getResources().getColor(R.color.colorAccent));
                        }
                    } else {
                        helper.setImageResource(R.id.busline_detail_item_alias_icon, R.drawable.location_green);
                        helper.setTextColor(R.id.busline_detail_item_alias, getResources().getColor(R.color.colorAccent));
                    }

                    helper.setGone(R.id.busline_detail_item_alias_slogan, false);
                    break;
                case 1:
                    // getNearestTwoBus gives up to two stop counts: -1 means the bus is at the
                    // station (shown in red), 0 means about to arrive, and any other value is
                    // shown as that many stops away. An empty list shows both buses as not
                    // departed.
                    List<Integer> tmp = getNearestTwoBus();
                    if (tmp.size() == 0) {
                        SpanUtils.with((TextView) helper.getView(R.id.busline_detail_item_firstbus))
                                .append("第1辆 未发车").setForegroundColor(Color.parseColor("#777777"))
                                .create();
                        SpanUtils.with((TextView) helper.getView(R.id.busline_detail_item_secondbus))
                                .append("第2辆 未发车").setForegroundColor(Color.parseColor("#777777"))
                                .create();
                    } else {
                        SpanUtils utils = SpanUtils.with((TextView) helper.getView(R.id.busline_detail_item_firstbus))
                                .append("第1辆 ").setForegroundColor(Color.parseColor("#777777"));

                        if (tmp.get(0) == -1) {
                            utils.append("已到站").setForegroundColor(getResources().getColor(R.color.red))
                                    .create();
                        } else if (tmp.get(0) == 0) {
                            utils.append("即将到站").setForegroundColor(getResources().getColor(R.color.orange))
                                    .create();
                        } else {
                            utils.append("距我").setForegroundColor(Color.parseColor("#777777"))
                                    .append(String.valueOf(tmp.get(0))).setForegroundColor(getResources().getColor(R.color.orange))
                                    .append("站").setForegroundColor(Color.parseColor("#777777"))
                                    .create();
                        }

                        // With only one approaching bus, the second line falls back to the
                        // not-departed text.
                        if (tmp.size() > 1) {
                            utils = SpanUtils.with((TextView) helper.getView(R.id.busline_detail_item_secondbus))
                                    .append("第2辆 ").setForegroundColor(Color.parseColor("#777777"));
                            if (tmp.get(1) == -1) {
                                utils.append("已到站").setForegroundColor(getResources().getColor(R.color.red))
                                        .create();
                            } else if (tmp.get(1) == 0) {
                                utils.append("即将到站").setForegroundColor(getResources().getColor(R.color.orange))
                                        .create();
                            } else {
                                utils.append("距我").setForegroundColor(Color.parseColor("#777777"))
                                        .append(String.valueOf(tmp.get(1))).setForegroundColor(getResources().getColor(R.color.orange))
                                        .append("站").setForegroundColor(Color.parseColor("#777777"))
                                        .create();
                            }
                        } else {
                            SpanUtils.with((TextView) helper.getView(R.id.busline_detail_item_secondbus))
                                    .append("第2辆 未发车").setForegroundColor(Color.parseColor("#777777"))
                                    .create();
                        }
                    }

                    helper.getView(R.id.busline_detail_item_nearby_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BusLineDetailActivity.this, NewWebActivity.class);
                            intent.putExtra("url", "http://nearby.transit-partner.example/");
                            startActivity(intent);
                        }
                    });

                    // Station coordinates are built as latitude gpsY and longitude gpsX, the same
                    // order used for the navigation extras and the first-stop checks in
                    // onPostExecute.
                    LatLng latLng1 = new LatLng(station.getGpsY(), station.getGpsX());
                    long distance = Math.round(DistanceUtil.getDistance(BusApplication.getInstance().getCurrentLatLng(), latLng1));
                    if (distance < 0) {
                        helper.setGone(R.id.busline_detail_item_daohang, true);
                        helper.setText(R.id.busline_detail_item_daohang, "导航");
                    } else if (distance < 1000) {
                        helper.setGone(R.id.busline_detail_item_daohang, true);
                        helper.setText(R.id.busline_detail_item_daohang, "导航");
                    } else if (distance >= 1000 && distance < 1000 * 1000) {
                        helper.setGone(R.id.busline_detail_item_daohang, true);
                        helper.setText(R.id.busline_detail_item_daohang,"导航");
                    } else if (distance >= 1000 * 1000) {
                        helper.setGone(R.id.busline_detail_item_daohang, true);
                        helper.setText(R.id.busline_detail_item_daohang, "导航");
                    }
                    helper.getView(R.id.busline_detail_item_daohang).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Navigation opens with the station id, name and coordinates, so the
                            // target screen does not need the station list.
                            Intent intent = new Intent(BusLineDetailActivity.this, NavToStationActivity.class);
                            intent.putExtra("station_id", station.getID());
                            intent.putExtra("station_name", station.getStationName());
                            intent.putExtra("station_lat", station.getGpsY());
                            intent.putExtra("station_lng", station.getGpsX());
                            startActivity(intent);
                        }
                    });

                    helper.getView(R.id.busline_detail_item_station).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, SitesMapFragmentActivity.class);
                            intent.putExtra("station", station);
                            startActivity(intent);

                        }
                    });

                    helper.getView(R.id.busline_detail_item_alias_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap does nothing unless the alias has a non-empty link; when it
                            // does, the jump uses the alias action.
                            if (stationAlias == null || TextUtils.isEmpty(stationAlias.getLink())) {
                                return;
                            }
                            JumpUtils.dealJump("站点冠名", stationAlias.getNamingTitle(), stationAlias.getAction());
                        }
                    });

                    RoundLinearLayout businfoLayout = (RoundLinearLayout) helper.getView(R.id.busline_detail_item_businfolayout);
                    // When the station has no own ad, the slot shows the SDK banner, starts
                    // loading one, or hides all three ad layouts, depending on ownAdvLoaded, the
                    // load state and showPlatform.
                    if (station.getAdEntity() == null) {
                        if (ownAdvLoaded) {
                            final LinearLayout adLayout = (LinearLayout) helper.getView(R.id.busline_detail_item_banneradlayout);

                            helper.setGone(R.id.busline_detail_item_nearby_textlayout, false);
                            helper.setGone(R.id.busline_detail_item_nearby_bannerlayout, false);
                            helper.setGone(R.id.busline_detail_item_banneradlayout, true);
                            // The loaded ad view is re-parented when the header has moved to a
                            // different row or the row is bound to another view holder.
                            if (bannerAdView != null && loadingBannerAd == 2) {
                                // A view can have only one parent, and addView throws when it
                                // already has one, so the banner is detached from its former row
                                // before it is attached to this row's layout.
                                if (adbindingIndex != helper.getLayoutPosition() || bannerAdView.getParent() != adLayout) {
                                    try {
                                        adLayout.removeAllViews();
                                        if (bannerAdView.getParent() != null) {
                                            ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
                                        }
                                        adLayout.addView(bannerAdView);
                                        adbindingIndex = helper.getLayoutPosition();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (showPlatform) {
                                // The banner is requested at a 20:3 ratio; with a width of 696 px
                                // the height is round(104.4) = 104 px. The call does nothing
                                // unless the load state is 0.
                                loadBravonorBannerAd("YOUR_AD_ZONE_ID", adLayoutWidth, (int) Math.round(adLayoutWidth * 3.0 / 20.0), adLayout);
                            } else {
                                helper.setGone(R.id.busline_detail_item_nearby_textlayout, false);
                                helper.setGone(R.id.busline_detail_item_nearby_bannerlayout, false);
                                helper.setGone(R.id.busline_detail_item_banneradlayout, false);
                            }

                        } else {
                            helper.setGone(R.id.busline_detail_item_nearby_textlayout, false);
                            helper.setGone(R.id.busline_detail_item_nearby_bannerlayout, false);
                            helper.setGone(R.id.busline_detail_item_banneradlayout, false);
                        }
                    } else {
                        // The station ad is wrapped in a one-item list because both the text
                        // banner adapter and the image banner take lists.
                        final List<StationAdEntity> entities = new ArrayList<>();
                        entities.add(station.getAdEntity());

                        List<String> images = new ArrayList<>();
                        for (final StationAdEntity entity : entities) {
                            images.add(entity.getFileUrl());
                        }

                        // An ad without an image URL uses the text banner, and one with an image
                        // URL uses the image banner; the SDK ad layout is hidden in both cases.
                        helper.setGone(R.id.busline_detail_item_nearby_textlayout, TextUtils.isEmpty(station.getAdEntity().getFileUrl()));
                        helper.setGone(R.id.busline_detail_item_nearby_bannerlayout, !TextUtils.isEmpty(station.getAdEntity().getFileUrl()));
                        helper.setGone(R.id.busline_detail_item_banneradlayout, false);
                        if (TextUtils.isEmpty(station.getAdEntity().getFileUrl())) {
                            RoundTextView roundTextView = helper.getView(R.id.busline_detail_item_nearby_texttag);
                            if (TextUtils.isEmpty(station.getAdEntity().getAdTagText())) {
                                roundTextView.setVisibility(View.GONE);
                            } else {
                                roundTextView.setVisibility(View.VISIBLE);
                                roundTextView.setText(station.getAdEntity().getAdTagText());
                            }

                            TextBannerView textBannerView = (TextBannerView) helper.getView(R.id.busline_detail_item_nearby_textbanner);
                            // An adapter already on a recycled text banner is reused with new data
                            // instead of being replaced.
                            if (textBannerView.getAdapter() == null) {
                                textBannerView.setAdapter(new TextBannerAdapter(entities));
                            } else {
                                textBannerView.getAdapter().setData(entities);
                            }
                        } else {
                            RoundTextView roundTextView = helper.getView(R.id.busline_detail_item_nearby_bannertag);
                            if (TextUtils.isEmpty(station.getAdEntity().getAdTagText())) {
                                roundTextView.setVisibility(View.GONE);
                            } else {
                                roundTextView.setVisibility(View.VISIBLE);
                                roundTextView.setText(station.getAdEntity().getAdTagText());
                            }
                            final Banner banner = (Banner) helper.getView(R.id.busline_detail_item_nearby_banner);
                            banner.setImageLoader(new GlideImageLoader());
                            banner.setViewPagerIsScroll(false);
                            banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int w = banner.getWidth();
                                    // The banner height is kept at width * 24 / 115, for example
                                    // 240 px for a width of 1150 px. Because the height is set
                                    // only when it differs, the layout pass this causes does not
                                    // trigger another change.
                                    if (w > 0 && banner.getHeight() != w * 24 / 115) {
                                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
                                        lp.height = w * 24 / 115;
                                        banner.setLayoutParams(lp);
                                    }
                                }
                            });
                            banner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    // The click position indexes the entities list, which lines up
                                    // with the images list built in the same order.
                                    JumpUtils.dealJump("站点周边", entities.get(position).getTitle(), entities.get(position).getActionEntity());
                                }
                            });
                            banner.setImages(images);
                            banner.start();
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Returns the ad state to idle: removes every view from the banner's container, drops the
     * banner view and clears the bound position, so the next bind with showPlatform set can
     * request a new banner.
     */
    private void resetBravonorAd() {
        if (bannerAdView != null) {
            if (bannerAdView.getParent() != null) {
                ((ViewGroup) bannerAdView.getParent()).removeAllViews();
            }
            bannerAdView = null;
        }
        loadingBannerAd = 0;
        adbindingIndex = -1;
    }

    private void loadBravonorBannerAd(String code, int width, int height, final LinearLayout parentLayout) {
        // Runs only from state 0, so a load in progress, a loaded banner, a closed banner or a
        // failure all block another request.
        if (loadingBannerAd == 0) {
            loadingBannerAd = 1;
            adbindingIndex = -1;

            DrawSlot drawSlot = new DrawSlot.Builder()
                    .setAdZoneId(code)
                    .build();
            // The callbacks arrive from the ad SDK; AdView delivers the view, and the other
            // callbacks only log or move the load state.
            bravonorBanner = new com.bravonor.adsdk.Tools.Banner(this, drawSlot, new BannerAdListener() {

                @Override
                public void AdView(View view) {

                    try {
                        bannerAdView = view;
                        view.setBackgroundColor(Color.WHITE);

                        // The banner is placed straight into the layout that asked for it, and the
                        // selected row is then redrawn so convert records the binding.
                        parentLayout.removeAllViews();
                        parentLayout.addView(bannerAdView);

                        loadingBannerAd = 2;

                        stationAdapter.notifyItemChanged(stations_show.indexOf(station_selected));

                        // The delivery time is stored here; initData reads it back against the
                        // configured interval to decide showPlatform next time.
                        SPUtils.getInstance().put("station_banner_lasttime", System.currentTimeMillis(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdReady() {
                    Log.i("bravonor_banner", "onAdReady");

                }

                @Override
                public void onAdShow() {
                    Log.i("bravonor_banner", "onAdShow");


                }

                @Override
                public void onAdClick() {
                    Log.i("bravonor_banner", "onAdClick");

                }

                @Override
                public void onAdClose() {
                    Log.i("bravonor_banner", "onAdClose");
                    // State 3 keeps the ad from reloading until another station is selected;
                    // station clicks and direction changes call resetBravonorAd in that state.
                    loadingBannerAd = 3;
                    adbindingIndex = -1;
                    // The closed banner is removed from whichever row holds it, and the selected
                    // station's row is redrawn without it.
                    if (bannerAdView.getParent() != null) {
                        ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
                    }
                    bannerAdView = null;
                    stationAdapter.notifyItemChanged(getIndexByStationInorder(station_selected.getInorder()));
                }

                @Override
                public void onFailed(String s) {
                    Log.i("bravonor_banner", "onFailed:" + s);
                    loadingBannerAd = -1;
                }
            });
            // The SDK receives the horizontal space left beside the banner in dp; with a 1080 px
            // screen at density 3 and a 696 px banner, that is 384 px, or 128 dp.
            int ttLeftAndRightSpaceW = SizeUtils.px2dp(ScreenUtils.getScreenWidth() - width);
            bravonorBanner.setTtLeftAndRightSpaceW(ttLeftAndRightSpaceW);
            bravonorBanner.loadAd();
        }
    }

    /**
     * Measures the two buses closest behind the selected station as stop counts: -1 for a bus
     * arriving at the station itself, otherwise the difference between the two station indexes.
     * Buses that are running or leaving count one stop fewer, because they have already left the
     * stop they are attached to.
     */
    private List<Integer> getNearestTwoBus() {
        List<Integer> nearest = new ArrayList<>();
        if (station_selected == null) {
            return nearest;
        }
        List<BusPositionData> arrivedBus = new ArrayList<>();
        if (showPositions != null) {
            for (BusPositionData data : showPositions) {
                // Only buses before the selected station, or at it in state 4, can still reach it;
                // buses that are past it, or leaving it, are ignored.
                if (data.getInorder() < station_selected.getInorder()
                        || (data.getInorder() == station_selected.getInorder() && data.getNowstate() == 4)) {
                    arrivedBus.add(data);
                }
            }
        }

        if (arrivedBus.size() == 0) {
            return nearest;
        }

        if (arrivedBus.size() == 1) {
            if (arrivedBus.get(0).getInorder() == station_selected.getInorder()) {
                nearest.add(0, -1);
            } else {
                int b = getIndexByStationInorder(station_selected.getInorder());
                int a = getIndexByStationInorder(arrivedBus.get(0).getInorder());
                // For example, with the selected station at index 5 and a bus at index 3, state 4
                // gives 5 - 3 = 2, while state 1 or 5 gives 5 - 3 - 1 = 1.
                nearest.add(0, (arrivedBus.get(0).getNowstate() == 1 || arrivedBus.get(0).getNowstate() == 5) ? (b - a - 1) : (b - a));
            }
        } else {
            // Buses are sorted from the highest station order down, so the closest come first; at
            // the same station, running or leaving buses (weight 100) sort ahead of the others
            // (weight 4).
            Collections.sort(arrivedBus, new Comparator<BusPositionData>() {
                @Override
                public int compare(BusPositionData o1, BusPositionData o2) {
                    if (o1.getInorder() == o2.getInorder()) {
                        int nowstate1 = 4;
                        if (o1.getNowstate() == 1 || o1.getNowstate() == 5) {
                            nowstate1 = 100;
                        } else {
                            nowstate1 = 4;
                        }
                        int nowstate2 = 4;
                        if (o2.getNowstate() == 1 || o2.getNowstate() == 5) {
                            nowstate2 = 100;
                        } else {
                            nowstate2 = 4;
                        }
                        return nowstate2 - nowstate1;
                    }
                    return o2.getInorder() - o1.getInorder();
                }
            });
            if (arrivedBus.get(0).getInorder() == station_selected.getInorder()) {
                nearest.add(0, -1);
            } else {
                int b = getIndexByStationInorder(station_selected.getInorder());
                int a = getIndexByStationInorder(arrivedBus.get(0).getInorder());
                nearest.add(0, (arrivedBus.get(0).getNowstate() == 1 || arrivedBus.get(0).getNowstate() == 5) ? (b - a - 1) : (b - a));
            }
            if (arrivedBus.get(1).getInorder() == station_selected.getInorder()) {
                nearest.add(1, -1);
            } else {
                int b = getIndexByStationInorder(station_selected.getInorder());
                int a = getIndexByStationInorder(arrivedBus.get(1).getInorder());
                nearest.add(1, (arrivedBus.get(1).getNowstate() == 1 || arrivedBus.get(1).getNowstate() == 5) ? (b - a - 1) : (b - a));
            }
        }

        return nearest;
    }

    /**
     * Fetches up to three planned departures for this line and direction, then updates the
     * next-bus label through queryNextBus. Each refresh tick calls it, and the counter decides
     * whether this tick actually sends a request.
     */
    private void getBusPlans() {
        if (busLineDetails == null || busLineDetails.isEmpty()) {
            return;
        }
        SharedPreferences sp = BusLineDetailActivity.this.getSharedPreferences("update_setting", Context.MODE_PRIVATE);
        // The refresh frequency preference is in seconds. At 10 s, a fetch runs every 6th tick; at
        // 30 s, every 2nd tick, about once a minute in both cases. Any other value fetches on
        // every tick.
        int refreshFreq = sp.getInt("value", 10);
        int refreshTime = 0;
        switch (refreshFreq) {
            case 10:
                refreshTime = 6;
                break;
            case 30:
                refreshTime = 2;
                break;
            default:
                refreshTime = 1;
                break;
        }
        if (refreshBusPlanCount % refreshTime == 0) {
            Map<String, String> params = new HashMap<>();
            params.put("lineId", String.valueOf(busline.getId()));
            // The direction whose text is "下行" is sent as "1", and every other direction as "2".
            params.put("upordown", busLineDetails.get(currentLineIndex).getDirection().equals("下行") ? "1" : "2");
            params.put("limit", "3");
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            params.put("nonce", EncodeUtil.getRandomString(20));
            params.put("method", "GET");
            // The signature is computed from the map as it stands at this point, after the
            // timestamp, nonce and method have been added, so any new parameter has to be added
            // before this line.
            params.put("sign", EncodeUtil.generateSign(params));

            Observable<Response<String>> observable = OkGo.<String>get("https://api.transit-app.example/api.php/v11/bus/getPlan")
                    .params(params).converter(new StringConvert()).adapt(new ObservableResponse<String>());

            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Observer<Response<String>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<String> response) {
                    try {
                        final JsonReader reader = new JsonReader(new StringReader(response.body()));
                        reader.setLenient(true);
                        JsonParser parser = new JsonParser();
                        JsonObject obj = parser.parse(reader).getAsJsonObject();
                        if (obj.get("status") == null || obj.get("status").getAsInt() != 1 || obj.get("data") == null) {
                            return;
                        }

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<BusPlanEntity>>() {
                        }.getType();
                        // A successful parse replaces the list; on failure, the previous list is
                        // kept.
                        busPlanEntities = gson.fromJson(obj.get("data"), type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Running it in finally means the label is refreshed even when the status
                        // check returns early or parsing throws, using whatever plan list is held.
                        queryNextBus();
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
        // The counter advances on every call whether or not a request was sent, which keeps the
        // Nth-tick spacing steady.
        refreshBusPlanCount++;
    }

    private void queryNextBus() {
        if (busPlanEntities == null || busPlanEntities.size() == 0) {
            nextBusView.setText("暂无");
            return;
        }
        // Plans are ordered by date plus start time; entries whose text fails to parse compare as
        // equal.
        Collections.sort(busPlanEntities, new Comparator<BusPlanEntity>() {
            @Override
            public int compare(BusPlanEntity o1, BusPlanEntity o2) {
                try {
                    LocalDateTime localDateTime1 = LocalDateTime.parse(o1.getCurDate() + " " + o1.getPlanStartTime(), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"));
                    LocalDateTime localDateTime2 = LocalDateTime.parse(o2.getCurDate() + " " + o2.getPlanStartTime(), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"));
                    long left = localDateTime1.toDate().getTime();
                    long right = localDateTime2.toDate().getTime();
                    return (int) (left - right);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        nextBusPlan = null;
        long now = System.currentTimeMillis();
        // The first plan strictly later than now is the next bus. For example, at 08:05 with plans
        // at 08:00, 08:20 and 08:40, 08:20 is shown; if every plan has passed, the label shows the
        // no-data text.
        for (BusPlanEntity entity : busPlanEntities) {
            try {
                LocalDateTime localDateTime = LocalDateTime.parse(entity.getCurDate() + " " + entity.getPlanStartTime(), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"));
                long left = localDateTime.toDate().getTime();
                if (left > now) {
                    nextBusPlan = entity;
                    break;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (nextBusPlan == null) {
            nextBusView.setText("暂无");
        } else {
            nextBusView.setText(nextBusPlan.getPlanStartTime());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkBusAlert(BusAlertFinishEvent event) {
        for (Station station : stations_show) {
            station.setAlert(false);
        }
        // Keys have the form "directionId-stationId"; only stations of the direction on screen are
        // flagged, so alerts for the other direction or for other lines stay stored but unmarked.
        HashMap<String, ?> map = (HashMap<String, ?>) SPUtils.getInstance("busAlert").getAll();
        if (map != null && map.keySet() != null && map.keySet().size() > 0) {
            Iterator<String> keys = map.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                String buslineDetailId = key.split("-")[0];
                String stationId = key.split("-")[1];
                for (Station station : stations_show) {
                    if (station.getID().equals(stationId) && buslineDetailId.equals(String.valueOf(busLineDetails.get(currentLineIndex).getId()))) {
                        station.setAlert(true);
                    }
                }
            }
            // The alert icon is updated only when at least one alert is stored.
            if (station_selected != null && station_selected.isAlert()) {
                alertButton.setImageResource(R.drawable.tixing);
            } else {
                alertButton.setImageResource(R.drawable.tixing1);
            }

            // Only a direct call restarts the service or posts BusAlertEvent; when called from the
            // finish event it just redraws.
            if (event == null) {
                if (!ServiceUtils.isServiceRunning(RefreshService.class)) {
                    startService(new Intent(BusLineDetailActivity.this, RefreshService.class));
                } else {
                    EventBus.getDefault().post(new BusAlertEvent());
                }
            }
        }

        stationAdapter.notifyDataSetChanged();
    }

    private String getStartEndTime(String time) {
        // Full-width colons, semicolons and dots, both ASCII and full-width, are all turned into
        // ':' before any parsing.
        time = time.replace("：", ":");
        time = time.replace(";", ":");
        time = time.replace("；", ":");
        time = time.replace(".", ":");
        time = time.replace("。", ":");
        // Short values are used as they are only when they contain ':' and the hour is not 0 or
        // 00. For example, "6:30" stays, while "00:00" and "630" become "--:--".
        if (time.length() <= 5) {
            if (time.contains(":")) {
                if (!time.split(":")[0].equals("0") && !time.split(":")[0].equals("00")) {
                    return time;
                }
            }
            return "--:--";
        }

        // winter and summer schedules may be given together in one text
        int w = time.indexOf("冬季");
        int s = time.indexOf("夏季");
        // Each marker is two characters, hence the +2. For "夏季6:00冬季6:30", the summer marker is at
        // 0 and the winter marker at 6, so summer is "6:00", winter is "6:30", and the season
        // picks one.
        if (w >= 0 && s >= 0) {
            String winter;
            String summer;
            if (w > s) {
                winter = time.substring(w + 2);
                summer = time.substring(s + 2, w);
            } else {
                winter = time.substring(w + 2, s);
                summer = time.substring(s + 2);
            }

            String winterTime = getTime(winter);
            String summerTime = getTime(summer);

            if (getWinnerOrSummer() == WINNER) {
                return winterTime;
            } else {
                return summerTime;
            }
        } else if (w >= 0 || s >= 0) {
            if (w > 0) {
                return getTime(time);
            } else {
                return getTime(time);
            }
        } else {
            return time;
        }
    }

    /**
     * Months 5 to 10 (May to October) count as summer, and all others as winter.
     */
    public int getWinnerOrSummer() {
        int mode = WINNER;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        if (month >= 5 && month < 11)
            mode = SUMMER;
        else
            mode = WINNER;
        return mode;
    }

    /**
     * Returns the first H:MM or HH:MM found, or null when there is none; the fallback pattern
     * accepts a full-width colon for callers that did not normalise the text.
     */
    public String getTime(String time) {
        String startEndTime = null;
        Pattern p = Pattern.compile("\\d{1,2}:\\d{2}");
        Matcher m = p.matcher(time);
        if (m.find()) {
            startEndTime = m.group(0);
        } else {
            p = Pattern.compile("\\d{1,2}：\\d{2}");
            m = p.matcher(time);
            if (m.find()) {
                startEndTime = m.group(0);
            }
        }

        return startEndTime;
    }

    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();//关闭sso授权

        // With a station selected, the share text reports how many stops the nearest bus is from
        // it; without one, it is a general invitation.
        if (station_selected != null) {
            int targetStationIndex = stations_show.indexOf(station_selected);
            BusPositionData destPosition = null;
            ArrayList<BusPositionData> list = null;
            // Searches backwards from the selected station for the closest station with buses
            // attached, and remembers its index.
            for (int i = targetStationIndex; i >= 0; i--) {
                if (stations_show.get(i).isHasArrivedBus()) {
                    list = stations_show.get(i).getBusPosition();
                    targetStationIndex = i;
                    break;
                }
            }
            if (list != null) {
                double minDistance = 0;
                // Among that station's buses, the one with the shortest route distance to the
                // selected station (see getDistance) is chosen.
                destPosition = list.get(0);
                minDistance = getDistance(targetStationIndex, stations_show.indexOf(station_selected), new LatLng(destPosition.getWeidu(), destPosition.getJingdu()));
                for (int i = 1; i < list.size(); i++) {
                    double tmp = getDistance(targetStationIndex, stations_show.indexOf(station_selected), new LatLng(list.get(i).getWeidu(), list.get(i).getJingdu()));
                    if (tmp < minDistance) {
                        minDistance = tmp;
                        destPosition = list.get(i);
                    }
                }
            }


            if (destPosition != null) {
                // The stop count is the selected index minus the index where the bus was found;
                // for example, 7 - 4 = 3 stops.
                oks.setText("实时：" + busline.getBusLineName() + "公交开往" + stations_show.get(stations_show.size() - 1).getStationName() + "方向，距离" + station_selected.getStationName() + "，还有" + (stations_show.indexOf(station_selected) - targetStationIndex) + "站");
            } else {
                oks.setText("实时：" + busline.getBusLineName() + "公交开往" + stations_show.get(stations_show.size() - 1).getStationName() + "方向，尚未发车");
            }

        } else {
            oks.setText("我正在查询" + busline.getBusLineName() + "路车的实时位置，你也来试试吧！");
        }

        String imagePath = BusApplication.getStrogePath() + File.separator + "share_icon.jpg";
        oks.setImagePath(imagePath);
        File imageFile = new File(imagePath);
        // The share image is written to storage first when the file is missing.
        if (!imageFile.exists()) {
            FileUtils fileUtils = new FileUtils(BusLineDetailActivity.this);
            fileUtils.initImagePath();
        }
        oks.setTitle("\"龙口公交\"上线啦！候车不再焦急，一切尽在\"掌\"握");
        oks.setTitleUrl("http://share.transit-app.example/gongjiao");
        oks.setUrl("http://share.transit-app.example/gongjiao");

        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://share.transit-app.example/gongjiao");

        // 启动分享GUI
        oks.show(mContext);
    }

    /**
     * One refresh cycle: onPreExecute starts the animations and the timetable check on the main
     * thread, doInBackground fetches positions, and onPostExecute attaches buses to stations and
     * shows status toasts. The result codes are 0 for buses, 4 for none and 5 for a failure.
     */
    class RefreshAsyncTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            Log.d(">>>>>>>>", ">>>>>>>>onPreExecute");
            super.onPreExecute();
            // Animations and requests are skipped when the activity is going away, because a task
            // can still be started by a pending handler message.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (refreshButton != null && refreshingView != null) {
                refreshButton.startAnimation(operatingAnim);
                refreshingView.startAnimation(refreshingAnimation1);
                refreshingView.setVisibility(View.VISIBLE);
            }
            getBusPlans();
        }

        @Override
        protected Integer doInBackground(String... params) {
            Log.d(">>>>>>>>", ">>>>>>>>doInBackground");
            // getBusPosition blocks on the network, so it has to run here and not on the main
            // thread.
            return getBusPosition();
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.d(">>>>>>>>", ">>>>>>>>onPostExecute");
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // The slide-out runs on every result, and its listener stops the spinner.
            refreshingView.startAnimation(refreshingAnimation2);
            if (result == 0) {
                netErrorCount = 0;
                showPositions = new ArrayList<>();
                // positions is copied and cleared, then refilled only with buses that pass the
                // first-stop filter, so later code sees the filtered list.
                List<BusPositionData> tmp = new ArrayList<BusPositionData>(positions);
                positions.clear();
                for (BusPositionData data : tmp) {
                    // A bus arriving at the first stop has not started the route and is dropped; a
                    // running bus at the first stop is kept only once it is clearly under way.
                    if (data.getInorder() == 1 && data.getNowstate() == 4) {
                        continue;
                    }
                    if (data.getInorder() == 1 && data.getNowstate() == 1) {
                        LatLng busLatLng = new LatLng(data.getWeidu(), data.getJingdu());
                        Station a = stations_show.get(data.getInorder() - 1);
                        LatLng aLatLng = new LatLng(a.getGpsY(), a.getGpsX());
                        Station b = stations_show.get(data.getInorder());
                        LatLng bLatLng = new LatLng(b.getGpsY(), b.getGpsX());
                        double distance1 = DistanceUtil.getDistance(busLatLng, aLatLng);
                        double distance2 = DistanceUtil.getDistance(busLatLng, bLatLng);
                        double distance3 = DistanceUtil.getDistance(aLatLng, bLatLng);
                        // The bus must be more than 200 m from the first stop and closer to the
                        // second stop than 80 % of the gap. For example, with stops 500 m apart, a
                        // bus 250 m from the first and 300 m from the second is kept, since 300 <
                        // 400.
                        if (distance1 > 200 && distance2 < distance3 * 0.8) {
                            positions.add(data);
                        }
                    } else {
                        positions.add(data);
                    }
                }
                for (int i = 0; i < positions.size(); i++) {
                    LatLng latLng = new LatLng(positions.get(i).getWeidu(), positions.get(i).getJingdu());
                    // On lines with more than four stations, buses with an order below 1, or at or
                    // beyond the last station's order, are not drawn.
                    if (stations_show.size() > 4) {
                        if (positions.get(i).getInorder() < 1 || positions.get(i).getInorder() >= stations_show.get(stations_show.size() - 1).getInorder()) {
                            continue;
                        }
                        // Each bus goes to the last station, searching from the second-to-last,
                        // whose order is at most the bus's order, so buses between stops are shown
                        // at the stop they passed.
                        for (int j = stations_show.size() - 2; j >= 0; j--) {
                            if (stations_show.get(j).getInorder() <= positions.get(i).getInorder()) {
                                if (stations_show.get(j).getGpsY() <= 0 || stations_show.get(j).getGpsX() <= 0) {
                                    stations_show.get(j).setHasArrivedBus(true);
                                    stations_show.get(j).setBusPosition(positions.get(i));
                                    showPositions.add(positions.get(i));
                                    break;
                                }
                                stations_show.get(j).setHasArrivedBus(true);
                                stations_show.get(j).setBusPosition(positions.get(i));
                                showPositions.add(positions.get(i));
                                break;
                            }
                        }
                    } else {
                        if (stations_show.size() >= 2) {
                            for (int j = stations_show.size() - 2; j >= 0; j--) {
                                if (stations_show.get(j).getInorder() <= positions.get(i).getInorder()) {
                                    if (stations_show.get(j).getGpsY() <= 0 || stations_show.get(j).getGpsX() <= 0) {
                                        stations_show.get(j).setHasArrivedBus(true);
                                        stations_show.get(j).setBusPosition(positions.get(i));
                                        showPositions.add(positions.get(i));
                                        break;
                                    }
                                    stations_show.get(j).setHasArrivedBus(true);
                                    stations_show.get(j).setBusPosition(positions.get(i));
                                    showPositions.add(positions.get(i));
                                    break;
                                }
                            }
                        } else {
                            // With fewer than two stations, a bus is attached only on an exact
                            // order match.
                            for (int j = 0; j < stations_show.size(); j++) {
                                if (stations_show.get(j).getInorder() == positions.get(i).getInorder()) {
                                    stations_show.get(j).setHasArrivedBus(true);
                                    stations_show.get(j).setBusPosition(positions.get(i));
                                    showPositions.add(positions.get(i));
                                }
                            }
                        }
                    }
                }
                // Handing the same list back to the adapter forces a full redraw with the new bus
                // flags.
                stationAdapter.setNewData(stations_show);
                // An open bus popup is refreshed after the positions change.
                updateBusInfoWindow();

                if (showPositions.size() == 0) {
                    // With no bus drawn, the message depends on the time: past the last departure,
                    // or with timetable entries but none still ahead, it suggests other transport;
                    // otherwise it reports no running buses.
                    if (isAfterLastTime() || (busPlanEntities != null && busPlanEntities.size() > 0 && nextBusPlan == null)) {
                        // Toasts are shown only while this screen is on top, so a background
                        // refresh does not interrupt another screen.
                        if (ActivityUtils.getTopActivity() instanceof BusLineDetailActivity) {
                            Toast.makeText(mContext, "建议换乘其他交通工具出行", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (ActivityUtils.getTopActivity() instanceof BusLineDetailActivity) {
                            Toast.makeText(mContext, "该线路暂无运行中车辆", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (result == 4) {
                try {
                    if (isAfterLastTime() || (busPlanEntities != null && busPlanEntities.size() > 0 && nextBusPlan == null)) {
                        if (ActivityUtils.getTopActivity() instanceof BusLineDetailActivity) {
                            Toast.makeText(mContext, "建议换乘其他交通工具出行", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (ActivityUtils.getTopActivity() instanceof BusLineDetailActivity) {
                            Toast.makeText(mContext, "该线路暂无运行中车辆", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    if (ActivityUtils.getTopActivity() instanceof BusLineDetailActivity) {
                        Toast.makeText(mContext, "该线路暂无运行中车辆", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (result == 5) {
                // A failure toast appears on the second consecutive failure, and the counter then
                // restarts, so isolated timeouts stay silent.
                netErrorCount++;
                if (netErrorCount >= 2) {
                    netErrorCount = 0;
                    if (ActivityUtils.getTopActivity() instanceof BusLineDetailActivity) {
                        Toast.makeText(mContext, "网络异常，无法获取实时数据", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Draws a price label into a bitmap: an orange rounded view with white 34 px text is measured,
     * laid out at that size and drawn onto an ARGB canvas.
     */
    private Bitmap getPriceBitmap(String price) {
        RoundTextView priceView = new RoundTextView(BusLineDetailActivity.this);
        priceView.getDelegate().setBackgroundColor(Color.parseColor("#ffac4a"));
        priceView.setTextColor(getResources().getColor(R.color.white));
        priceView.setPadding(SizeUtils.dp2px(4), SizeUtils.dp2px(1), SizeUtils.dp2px(4), SizeUtils.dp2px(1));
        priceView.setText("¥" + price);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34);
        priceView.getDelegate().setCornerRadius(3);
        int[] size = SizeUtils.measureView(priceView);
        priceView.layout(0, 0, size[0], size[1]);
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        priceView.draw(canvas);
        return bitmap;
    }

    private void changeDir() {
        // One-way lines cannot switch direction and show a toast instead.
        if (busLineDetails.size() == 1) {
            ToastUtils.showLong("此线路为单向线路");
            return;
        }
        // The old index of the selected station, taken before the list is replaced; it is -1 when
        // nothing is selected.
        int s = stations_show.indexOf(station_selected);
        // The running refresh is cancelled so its result cannot be applied to the new direction's
        // stations.
        if (refreshAsyncTask != null) {
            refreshAsyncTask.cancel(true);
            refreshAsyncTask = null;
        }
        // Flips between the two directions, 0 and 1.
        currentLineIndex = 1 - currentLineIndex;
        if (db.exist(busLineDetails.get(currentLineIndex).getId())) {
            collect_tv.setSelected(true);
        } else {
            collect_tv.setSelected(false);
        }
        time_tv.setText(getStartEndTime(busLineDetails.get(currentLineIndex).getFirstTime()) + " - " + getStartEndTime(busLineDetails.get(currentLineIndex).getLastTime()));
        lastTime = getStartEndTime(busLineDetails.get(currentLineIndex).getLastTime());
        stations_show = DBHelper.getInstance(BusLineDetailActivity.this).getStationsByLineDetail(String.valueOf(busLineDetails.get(currentLineIndex).getId()));
        stationAdapter.setNewData(stations_show);
        if (stations_show != null && !stations_show.isEmpty()) {
            run_station_tv.setText(stations_show.get(0).getStationName() + "-" + stations_show.get(stations_show.size() - 1).getStationName());
        }
        if (stationId != null && station_selected != null) {
            station_selected.setSelected(false);
            boolean contains = false;
            stationId = null;
            station_selected = null;
            for (int i = 0; i < stations_show.size(); i++) {
                // The selection moves to the station with the same name in the new direction,
                // since ids differ between directions.
                if (stations_show.get(i).getStationName().equals(stationName)) {
                    contains = true;
                    stationId = stations_show.get(i).getID();
                    station_selected = stations_show.get(i);
                    if(loadingBannerAd==3){
                        resetBravonorAd();
                    }
                    break;
                }
            }
            if (!contains || station_selected == null) {
                // Without a name match, the position is mirrored because the direction is
                // reversed; for example, index 2 in a 10-station list becomes 10 - 1 - 2 = 7. A
                // negative result is clamped to 0.
                int b = stations_show.size() - 1 - s;
                if (b < 0) {
                    b = 0;
                }
                stationId = stations_show.get(b).getID();
                station_selected = stations_show.get(b);
                if(loadingBannerAd == 3){
                    resetBravonorAd();
                }
            }

            station_selected.setSelected(true);
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // When the selection lies beyond the visible rows, the list scrolls four rows past it
            // (or to the end) so the station appears with some context below it; otherwise it
            // scrolls to the top.
            showingItemCount = llm.findLastVisibleItemPosition() - llm.findFirstVisibleItemPosition();
            if (stations_show.indexOf(station_selected) >= showingItemCount - 1) {
                if (stations_show.indexOf(station_selected) + 4 < stations_show.size()) {
                    llm.scrollToPosition(stations_show.indexOf(station_selected) + 4);
                } else {
                    llm.scrollToPosition(stations_show.size() - 1);
                }
            } else {
                llm.scrollToPosition(0);
            }
        }

        checkBusAlert(null);
        // Old positions are dropped so nothing from the previous direction is filtered against the
        // new station list.
        positions = new ArrayList<>();

        // The refresh loop restarts 100 ms later for the new direction, and the timetable and
        // station ads are fetched again from scratch.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
            refreshHandler = null;
        }
        refreshHandler = new RefreshHandler();
        refreshHandler.sendEmptyMessageDelayed(0, 100);

        busPlanEntities = new ArrayList<>();
        nextBusPlan = null;
        nextBusView.setText("查询中");
        refreshBusPlanCount = 0;
        getBusPlans();

        getStationAd();
    }

    /**
     * Requests ads for every station of the current direction in one call, assigns at most one ad
     * to each station and redraws the selected row; finishing the request also enables the SDK
     * banner path in convert.
     */
    private void getStationAd() {
        if (stations_show == null || stations_show.size() == 0) {
            return;
        }
        String station_id = "";
        for (Station s : stations_show) {
            // Ids are joined with commas, and the trailing comma is removed, giving for example
            // "12,15,18".
            station_id += s.getID() + ",";
        }
        if (station_id.endsWith(",")) {
            station_id = station_id.substring(0, station_id.length() - 1);
        }
        Observable<Response<String>> observable = OkGo.<String>get("https://api.transit-app.example/api.php/v11/ad/getLineOrStationAd")
                .params("station_ids", station_id).converter(new StringConvert()).adapt(new ObservableResponse<String>());
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response<String>>bindToLifecycle()).subscribe(new Observer<Response<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<String> response) {
                if (response.code() == 200) {
                    try {
                        final JsonReader reader = new JsonReader(new StringReader(response.body()));
                        reader.setLenient(true);
                        JsonParser parser = new JsonParser();
                        JsonObject obj = parser.parse(reader).getAsJsonObject();
                        if (obj.get("status") != null && obj.get("status").getAsInt() == 1) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<StationAdEntity>>() {
                            }.getType();
                            adEntities = gson.fromJson(obj.get("data"), type);

                            if (stations_show != null) {
                                for (Station a : stations_show) {
                                    List<StationAdEntity> tmp = new ArrayList<>();
                                    for (StationAdEntity b : adEntities) {
                                        if (a.getID().equals(b.getStation_id())) {
                                            tmp.add(b);
                                        }
                                    }
                                    // When a station has several ads, one is picked at random on
                                    // each fetch; stations without an ad have it cleared so stale
                                    // ads disappear.
                                    if (tmp.size() > 1) {
                                        a.setAdEntity(tmp.get(new Random().nextInt(tmp.size())));
                                    } else if (tmp.size() == 1) {
                                        a.setAdEntity(tmp.get(0));
                                    } else {
                                        a.setAdEntity(null);
                                    }
                                }
                            }
                            // Only the selected station's row is redrawn, since that row uses the
                            // expanded layout with the ad slot.
                            if (adEntities != null && stationAdapter != null && station_selected != null) {
                                stationAdapter.notifyItemChanged(getIndexByStationInorder(station_selected.getInorder()));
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
                // Set on error as well as on completion, so a failed ad request still lets the SDK
                // banner path run.
                ownAdvLoaded = true;
            }

            @Override
            public void onComplete() {
                ownAdvLoaded = true;
            }
        });
    }

    /**
     * Feeds the station ad title into the vertical text banner; both view factories inflate the
     * same item layout, and a tap follows the ad's action.
     */
    class TextBannerAdapter extends BaseBannerAdapter<StationAdEntity> {

        public TextBannerAdapter(List<StationAdEntity> datas) {
            super(datas);
        }

        @Override
        public View getView(VerticalBannerView parent) {
            View v = getLayoutInflater().inflate(R.layout.item_verticalbanner, null);
            return v;
        }

        @Override
        public View getView(TextBannerView parent) {
            View v = getLayoutInflater().inflate(R.layout.item_verticalbanner, null);
            return v;
        }

        @Override
        public void setItem(View view, final StationAdEntity data) {
            TextView title = (TextView) view.findViewById(R.id.item_bannertitle);
            title.setText(data.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.dealJump("站点周边", data.getTitle(), data.getActionEntity());
                }
            });
        }
    }

    /**
     * Drives the periodic refresh: each message cancels any running task, starts a new
     * RefreshAsyncTask, and schedules the next message on a fresh handler instance.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (refreshAsyncTask != null) {
                refreshAsyncTask.cancel(true);
            }
            refreshAsyncTask = new RefreshAsyncTask();
            refreshAsyncTask.execute("");
            // Installing a new handler in the field lets onPause and the click handlers cancel the
            // next pending tick through refreshHandler.
            if (refreshHandler != null) {
                refreshHandler.removeMessages(0);
                refreshHandler = null;
            }
            refreshHandler = new RefreshHandler();
            SharedPreferences sp = BusLineDetailActivity.this.getSharedPreferences("update_setting", Context.MODE_PRIVATE);
            int refreshFreq = sp.getInt("value", 10);
            // The delay comes from the same frequency preference, in seconds; the default of 10
            // gives a tick every 10000 ms.
            refreshHandler.sendEmptyMessageDelayed(0, refreshFreq * 1000);
        }
    }

    @Override
    protected void onPause() {
        // Removing the pending tick stops the loop while the screen is hidden; a task that is
        // already running still finishes.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
            refreshHandler = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loop restarts only when line data exists, matching the early return in initData.
        if (busLineDetails != null && busLineDetails.size() > 0) {
            // Scrolling is delayed 100 ms so the list has been laid out and the visible row count
            // is meaningful; the same four-rows-past rule as in changeDir applies.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (stations_show == null) {
                        return;
                    }
                    for (int i = 0; i < stations_show.size(); i++) {
                        if (stations_show.get(i).getID().equals(stationId)) {
                            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                            showingItemCount = llm.findLastVisibleItemPosition() - llm.findFirstVisibleItemPosition();
                            if (i >= showingItemCount - 1) {
                                if (stations_show.indexOf(station_selected) + 4 < stations_show.size()) {
                                    llm.scrollToPosition(stations_show.indexOf(station_selected) + 4);
                                } else {
                                    llm.scrollToPosition(stations_show.size() - 1);
                                }
                            } else {
                                llm.scrollToPosition(0);
                            }

                            stationName = stations_show.get(i).getStationName();
                            break;
                        }
                    }
                }
            }.sendEmptyMessageDelayed(0, 100);
            if (refreshHandler != null) {
                refreshHandler.removeMessages(0);
                refreshHandler = null;
            }
            refreshHandler = new RefreshHandler();
            refreshHandler.sendEmptyMessageDelayed(0, 100);
        }

        // An analytics event named "realtime" is recorded with the line name on every resume.
        Map<String, String> map = new HashMap<>();
        map.put("busline", busline.getBusLineName());
        MobclickAgent.onEvent(this, "realtime", map);
    }

    /**
     * Route distance from a point to station2Index: from the point to the station after
     * station1Index, then station to station up to station2Index. For example, from a bus attached
     * at index 2 to index 5: bus to 3, plus 3 to 4, plus 4 to 5. It returns 0 when station2Index
     * is not greater than station1Index.
     */
    public double getDistance(int station1Index, int station2Index, LatLng latLng) {
        double sum = 0;
        for (int i = station1Index + 1; i <= station2Index; i++) {
            if (i >= stations_show.size()) {
                return sum;
            }
            Station station = stations_show.get(i);
            LatLng latLng1 = new LatLng(station.getGpsY(), station.getGpsX());
            double pass = 0;
            if (i == station1Index + 1) {
                pass = DistanceUtil.getDistance(latLng, latLng1);
            } else {
                if (i >= stations_show.size()) {
                    continue;
                }
                Station s2 = stations_show.get(i - 1);
                LatLng latLng2 = new LatLng(s2.getGpsY(), s2.getGpsX());
                pass = DistanceUtil.getDistance(latLng1, latLng2);
            }
            sum += pass;
        }
        return sum;
    }

    /**
     * Blocking request for the online buses of the current direction, with 4 s connect, read and
     * write timeouts. It returns 0 when buses are listed, 4 when the list is empty, and 5 on any
     * other outcome.
     */
    private int getBusPosition() {
        String linename = busLineDetails.get(currentLineIndex).getBuslineNum();
        String upordown = busLineDetails.get(currentLineIndex).getDirection();

        int result = 5;
        GetRequest<String> getRequest = null;
        try {
            getRequest = OkGo.<String>get("https://api.transit-app.example/api.php/v11/bus/getOnlineBus")
                    .client(generateOkHttpClient(4000))
                    .params("linename", linename)
                    .params("upordown", upordown)
                    .params("district_id", BusApplication.getInstance().getDistrict() + "");

            Response<String> response = getRequest.converter(new StringConvert()).adapt().execute();
            if (response.code() == 200) {
                String body = response.body();
                // Old bus markers are cleared only on an HTTP 200, so after a failure the previous
                // positions remain attached.
                for (int i = 0; i < stations_show.size(); i++) {
                    stations_show.get(i).setHasArrivedBus(false);
                    stations_show.get(i).clearBusPosition();
                }
                positions = parseBusPosition(body);
                // A null list, from an empty body or a parse failure, counts as failure (5),
                // unlike an empty list (4).
                result = positions == null ? 5 : (positions.size() == 0 ? 4 : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private ArrayList<BusPositionData> parseBusPosition(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            BusPositionResponse busPositionResponse = gson.fromJson(response, BusPositionResponse.class);
            return busPositionResponse.getData();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens a dropdown beside the bus icon listing the given buses. The popup is 160 dp wide, and
     * the list is 40 dp tall per bus, so three buses take 120 dp. The popup remembers the station
     * so updateBusInfoWindow can refresh it.
     */
    public void showBusInfoWindow(ArrayList<BusPositionData> busPositions, View parent, final Station station) {
        RelativeLayout mPopBusLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.bus_position_pop, null);
        ListView busList = (ListView) mPopBusLayout.findViewById(R.id.bus_position_list);
        busList.setAdapter(new BusInfoListAdapter(busPositions));
        busList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        busList.setItemsCanFocus(false);
        busInfoWindow = new BusInfoPopupWindow(mContext);
        busInfoWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        busInfoWindow.setBusPositions(busPositions);
        busInfoWindow.setStation(station);
        busInfoWindow.setContentView(mPopBusLayout);
        busInfoWindow.setWindowLayoutMode(SizeUtils.dp2px(160), ViewGroup.LayoutParams.WRAP_CONTENT);
        busInfoWindow.setOutsideTouchable(true);
        busInfoWindow.showAsDropDown(parent, SizeUtils.dp2px(-20), 5);

        // set list view height
        busList.setLayoutParams(new RelativeLayout.LayoutParams(SizeUtils.dp2px(160), DensityUtil.dip2px(busPositions.size() * 40)));

        // Clearing the station's flag on dismiss keeps the icon's toggle in step, so the next tap
        // opens the popup again.
        busInfoWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                station.setShowArrivedBusDetail(false);
            }
        });
    }

    /**
     * After a refresh, an open popup is rebuilt from its station's current bus list, or dismissed
     * when that list is missing.
     */
    public void updateBusInfoWindow() {
        if (busInfoWindow == null) {
            return;
        }
        if (busInfoWindow.isShowing()) {
            Station station = busInfoWindow.getStation();
            if (station != null && station.getBusPosition() != null) {
                ListView busList = (ListView) busInfoWindow.getContentView().findViewById(R.id.bus_position_list);
                busList.setAdapter(new BusInfoListAdapter(station.getBusPosition()));
            } else {
                busInfoWindow.dismiss();
            }
        }
    }

    class BusInfoListAdapter extends BaseAdapter {
        ArrayList<BusPositionData> busPositions;

        public BusInfoListAdapter(ArrayList<BusPositionData> busPositions) {
            this.busPositions = busPositions;
        }

        @Override
        public int getCount() {
            return busPositions.size();
        }

        @Override
        public Object getItem(int position) {
            return busPositions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A holder is created only for newly inflated rows; recycled rows reuse the holder
            // stored in their tag.
            BusInfoViewHolder viewHolder = new BusInfoViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.businfo_item, null);
                viewHolder.busNum_tv = (TextView) convertView.findViewById(R.id.businfo_num);
                viewHolder.busState_tv = (TextView) convertView.findViewById(R.id.businfo_state);
                viewHolder.acIcon = (ImageView) convertView.findViewById(R.id.businfo_acicon);
                convertView.setTag(viewHolder);
            }

            BusInfoViewHolder tmpHolder = (BusInfoViewHolder) convertView.getTag();
            tmpHolder.busNum_tv.setText("车牌:" + busPositions.get(position).getBusno());
            tmpHolder.acIcon.setVisibility(AcLine.isAcBus(busPositions.get(position).getBusno()) ? View.VISIBLE : View.INVISIBLE);
            // State 4 is labelled as arriving (orange), 5 as leaving and 1 as running (both
            // green); any other state shows no label.
            if (busPositions.get(position).getNowstate() == 4) {
                tmpHolder.busState_tv.setTextColor(Color.parseColor("#eb6100"));
                tmpHolder.busState_tv.setText("进站");
            } else if (busPositions.get(position).getNowstate() == 5) {
                tmpHolder.busState_tv.setTextColor(Color.parseColor("#37aa32"));
                tmpHolder.busState_tv.setText("出站");
            } else if (busPositions.get(position).getNowstate() == 1) {
                tmpHolder.busState_tv.setTextColor(Color.parseColor("#37aa32"));
                tmpHolder.busState_tv.setText("运行中");
            } else {
                tmpHolder.busState_tv.setText("");
            }

            return convertView;
        }

    }

    class BusInfoViewHolder {
        TextView busNum_tv;
        TextView busState_tv;
        ImageView acIcon;
    }

    @Override
    protected void onDestroy() {
        // Releases the favourites database, the event subscription, speech output and the ad SDK
        // before the activity is destroyed.
        db.closeDB();
        EventBus.getDefault().unregister(this);
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }

        if (bravonorBanner != null) {
            bravonorBanner.destroy();
            bravonorBanner = null;
        }

        super.onDestroy();
    }

    /**
     * Client used only for the position request: it logs full bodies, applies the given timeout in
     * milliseconds to connect, read and write, and keeps cookies in memory.
     */
    private OkHttpClient generateOkHttpClient(int timeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);

        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));          //cookie使用内存缓存（app退出后，cookie消失）

        return builder.build();
    }

    /**
     * Toggles the favourite for the direction on screen, storing the selected station id or null
     * with it, and updates the star and a toast to match.
     */
    private void collect() {
        BusLineDetail tmp = busLineDetails.get(currentLineIndex);
        tmp.setBusLineName(busLineDetails.get(currentLineIndex).getBusLineName());
        tmp.setBuslineNum(busLineDetails.get(currentLineIndex).getBuslineNum());
        tmp.setStationid(station_selected == null ? null : station_selected.getID());
        if (db.exist(tmp.getId())) {
            db.delete(tmp.getId());
            collect_tv.setSelected(false);
            ToastUtils.showLong("取消收藏");
        } else {
            db.saveBusLine(tmp);
            collect_tv.setSelected(true);
            ToastUtils.showLong("收藏成功");
        }
    }

    /**
     * Sets up speech output in Simplified Chinese; ttsInited becomes true only when the language
     * is reported as available, so speechStation stays silent otherwise.
     */
    private void initTTS() {
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = textToSpeech.setLanguage(Locale.SIMPLIFIED_CHINESE);
                    if (result == TextToSpeech.LANG_AVAILABLE) {
                        ttsInited = true;
                    } else {
                        ttsInited = false;
                        ToastUtils.showLong("不支持的当前语言");
                    }
                }
            }
        });
    }

    private void speechStation(String stationname) {
        if (!ttsInited) {
            return;
        }
        // QUEUE_FLUSH drops any speech still queued, so only the latest station name is spoken.
        textToSpeech.speak(stationname, TextToSpeech.QUEUE_FLUSH, null);
    }
}
