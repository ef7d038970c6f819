/*
 * Shows one bus line's stations on a Baidu map and overlays live bus positions polled from a web
 * service. onCreate reads the line name, direction, station list and optional selected station id
 * from the intent, centres the camera, and builds the mid-zoom station markers. A map-status
 * listener then swaps between three lazily built layers (named markers, plain markers, ground
 * images) by zoom level. While the activity is resumed, a Timer calls getBusPosition on a
 * background thread, which filters the results and posts them to mHandler on the main thread,
 * where the bus markers are replaced.
 */
package com.talratix.bus;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.talratix.bus.entity.Station;
import com.talratix.bus.newentity.BusPositionData;
import com.talratix.bus.newentity.BusPositionResponse;
import com.talratix.bus.utils.StationNameFilter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * 线路地图
 *
 */
public class BusLineDetailMapActivity extends JDActivity implements BaiduMap.OnMarkerClickListener {

    MapView mMapView;
    BaiduMap mBaiduMap;
    ImageView backView;
    /**
     * Mid-zoom station markers, one per station in list order, built once by addMarkers and
     * afterwards only shown or hidden.
     */
    ArrayList<Marker> markers;
    /**
     * Markers for the current bus positions; mHandler removes and refills this list on each
     * successful poll.
     */
    ArrayList<Marker> busMarkers = new ArrayList<Marker>();
    /**
     * Station markers with visible names used at zoom 16 and above, built once on first need.
     */
    ArrayList<Marker> markersWithName;
    /**
     * Small ground images used below zoom 13; built once, so their size follows the zoom at which
     * they were first created.
     */
    ArrayList<GroundOverlay> overlays;
    String buslineName, updown;
    ArrayList<Station> stations;
    /**
     * Latest filtered bus positions; written by the timer thread in getBusPosition and by mHandler
     * on the main thread.
     */
    ArrayList<BusPositionData> positions;
    String stationId;// 点击的站点ID
    Context mContext;
    Timer timer;
    /**
     * Map status captured when a gesture or animation starts, compared in onMapStatusChangeFinish
     * to detect a zoom crossing 16.
     */
    MapStatus oldMapStatus;
    /**
     * Consecutive failed polls counted by mHandler; reset on success and after each network toast.
     */
    int netErrorCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busline_detailmap);
        mContext = this;
        buslineName = getIntent().getStringExtra("title");
        updown = getIntent().getStringExtra("direction");
        // 获取所有站点信息
        stations = (ArrayList<Station>) getIntent().getSerializableExtra("stations");
        // 点击的站点ID
        stationId = getIntent().getStringExtra("stationid");
        // 返回按钮
        backView = (ImageView) findViewById(R.id.busline_detailmap_left_button);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BusLineDetailMapActivity.this.finish();
            }
        });
        // 标题文本
        TextView titleText = (TextView) findViewById(R.id.busline_detailmap_title);
        titleText.setText(buslineName);
        // 布局
        LinearLayout mapLayout = (LinearLayout) findViewById(R.id.busline_detail_maplayout);
        // This starting value is replaced in the branches below, and the builder only gets a
        // target when a branch sets one, so with no stations or an unmatched station id the
        // builder is given no target.
        LatLng pos = new LatLng(37.469803, 121.454399);
        MapStatus.Builder mapBuilder = new MapStatus.Builder();
        // 如果站点信息不为空
        if (stations != null && stations.size() > 0) {
            // 如果选择了某个站点
            if (stationId != null) {
                Station selectStation = null;
                // Linear search with no break, so if several stations share the id the last one
                // wins; LatLng takes latitude first, hence GpsY before GpsX.
                for (int i = 0; i < stations.size(); i++) {
                    if (stations.get(i).getID().equals(stationId)) {
                        selectStation = stations.get(i);
                    }
                }
                if (selectStation != null) {
                    pos = new LatLng(selectStation.getGpsY(), selectStation.getGpsX());
                    mapBuilder.target(pos).zoom(14.3f);
                }
            } else {// 未选择站点, 所有点范围
                // Despite the names, the X bounds hold latitude (GpsY) and the Y bounds longitude
                // (GpsX). The first station seeds all four bounds before the loop's filter on
                // non-positive coordinates is applied.
                double maxX = stations.get(0).getGpsY();
                double maxY = stations.get(0).getGpsX();
                double minX = stations.get(0).getGpsY();
                double minY = stations.get(0).getGpsX();
                for (Station station : stations) {
                    if (station.getGpsX() <= 0 || station.getGpsY() <= 0) continue;
                    if (station.getGpsY() > maxX)
                        maxX = station.getGpsY();
                    if (station.getGpsX() > maxY)
                        maxY = station.getGpsX();
                    if (station.getGpsY() < minX)
                        minX = station.getGpsY();
                    if (station.getGpsX() < minY)
                        minY = station.getGpsX();
                }
                // The camera goes to the centre of the bounding box, e.g. stations at (37.40,
                // 121.40) and (37.50, 121.50) give (37.45, 121.45).
                pos = new LatLng((minX + maxX) / 2, (minY + maxY) / 2);
                mapBuilder.target(pos).zoom(13);
            }
        }
        // 获得地图实例
        mMapView = new MapView(this, new BaiduMapOptions());
        mapLayout.addView(mMapView, new LinearLayout.LayoutParams(-1, -1));
        mBaiduMap = mMapView.getMap();
        // 初始化，缩放比例为 设置的目标级别
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapBuilder.build()));
        // 存放所有站点图标
        markers = new ArrayList<Marker>();
        markersWithName = new ArrayList<Marker>();
        // 存放所有站点图片
        overlays = new ArrayList<GroundOverlay>();
        // 如果站点不为空,添加站点Marker
        if (stations != null && stations.size() > 0) {
            // Builds the mid-zoom markers up front, matching the zoom of 13 or 14.3 the camera
            // starts at.
            addMarkers();
        }
        // 设置marker监听
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
                oldMapStatus = arg0;
            }

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
                oldMapStatus = arg0;
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                // 如果站点列表为空
                if (stations == null || stations.size() == 0) {
                    return;
                }
                // 缩放级别不小于16时显示带站名的Marker
                if (arg0.zoom >= 16) {
                    addMarkersWithName();
                    // Hides an open info window only when the zoom crosses up into the named tier,
                    // where station markers are not clickable.
                    if (oldMapStatus.zoom < 16) {
                        if (mInfoWindow != null) {
                            mBaiduMap.hideInfoWindow();
                        }
                    }
                } else if (arg0.zoom >= 13) {
                    addMarkers();
                } else {
                    addOverlays(arg0.zoom);
                }
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                getBusPosition();
            }
        };
        // A new Timer is made on every resume because onPause cancels the old one, and a cancelled
        // Timer cannot be rescheduled.
        timer = new Timer();
        // First poll after 100 ms, then repeatedly at the stored setting in seconds (default 10),
        // e.g. a stored 15 gives a 15000 ms period.
        timer.schedule(task, 100, getSharedPreferences("update_setting", Context.MODE_PRIVATE).getInt("value", 10) * 1000);
        MobclickAgent.onEvent(this, "realtimemap");
    }

    /**
     * Builds a fresh OkHttp client per call with the given timeout in milliseconds for connect,
     * read and write, full body logging, and its own in-memory cookie store, so no cookies carry
     * over between polls.
     */
    private OkHttpClient generateOkHttpClient(int requestTimeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        // log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        // log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        builder.readTimeout(requestTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(requestTimeout, TimeUnit.MILLISECONDS);
        builder.connectTimeout(requestTimeout, TimeUnit.MILLISECONDS);
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        return builder.build();
    }

    /**
     * Runs on the Timer thread: it performs a blocking GET with a 4000 ms client, filters the
     * positions and reports to mHandler with what 0 (buses found, list in obj), 1 (none left after
     * filtering) or 3 (non-200 status). Any exception, including a null list from the parser or a
     * station index out of range, is caught and makes it return 5 without posting; otherwise it
     * returns 0. The Timer ignores the return value.
     */
    private int getBusPosition() {
        int result = 0;
        String urlPath = "https://bus.transit.example/api.php/v11/bus/getOnlineBus";
        try {
            Response<String> response = OkGo.<String>get(urlPath)
                    .client(generateOkHttpClient(4000))
                    .params("linename", buslineName)
                    .params("upordown", updown)
                    .params("district_id", BusApplication.getInstance().getDistrict())
                    .converter(new StringConvert())
                    .adapt()
                    .execute();
            if (response.code() == 200) {
                String object = response.body();
                ArrayList<BusPositionData> positionList = parseBusPosition(object);
                positions = new ArrayList<BusPositionData>();
                for (BusPositionData data : positionList) {
                    // 第一站且状态为4的车不显示
                    if (data.getInorder() == 1 && data.getNowstate() == 4) {
                        continue;
                    }
                    // 刚发车的车，只有离开第一站超过200米且到第二站距离小于两站距离的80%才显示
                    if (data.getInorder() == 1 && data.getNowstate() == 1) {
                        LatLng busLatLng = new LatLng(data.getWeidu(), data.getJingdu());
                        Station firstStation = stations.get(data.getInorder() - 1);
                        LatLng firstLatLng = new LatLng(firstStation.getGpsY(), firstStation.getGpsX());
                        Station station = stations.get(data.getInorder());
                        LatLng stationLatLng = new LatLng(station.getGpsY(), station.getGpsX());

                        double distance1 = DistanceUtil.getDistance(busLatLng, firstLatLng);
                        double distance2 = DistanceUtil.getDistance(busLatLng, stationLatLng);
                        double distance3 = DistanceUtil.getDistance(firstLatLng, stationLatLng);

                        if (distance1 > 200 && distance2 < distance3 * 0.8) {
                            positions.add(data);// 离开第一站并接近第2站,符合要求
                        }
                    } else {
                        positions.add(data);
                    }
                }
                if (positions == null) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    // An empty filtered list posts what 1, which shows the no-vehicle toast.
                    if (positions.size() == 0) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // 获取实时位置成功
                        Message message = new Message();
                        message.what = 0;
                        message.obj = positions;
                        mHandler.sendMessage(message);
                        mHandler.sendEmptyMessage(0);
                    }
                }
            } else {
                mHandler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 5;
        }
        return result;
    }

    /**
     * Returns null for empty text or for text Gson cannot map to BusPositionResponse; otherwise
     * returns the response's data list, which may itself be null.
     */
    private ArrayList<BusPositionData> parseBusPosition(String result) {
        if (TextUtils.isEmpty(result))
            return null;
        try {
            BusPositionResponse response = new Gson().fromJson(result, BusPositionResponse.class);
            return response.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Created during construction on the main thread, so messages posted from the Timer thread are
     * handled on the main thread, where the map overlays are changed.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    // msg.obj is null for messages sent without an object; in that case positions
                    // becomes null and the existing bus markers stay.
                    positions = (ArrayList<BusPositionData>) msg.obj;
                    netErrorCount = 0;
                    // 清除已有的车辆Marker后重新添加
                    if (positions != null && positions.size() != 0) {
                        for (int i = 0; i < busMarkers.size(); i++) {
                            Marker marker = busMarkers.get(i);
                            marker.remove();
                        }
                        busMarkers.clear();
                        // The open info window may belong to a bus marker that is about to be
                        // removed, so it is closed first.
                        if (mInfoWindow != null) {
                            mBaiduMap.hideInfoWindow();
                        }
                        addBusMarkers();
                    }
                }
                break;
                case 1: {
                    // Toasts only while this screen is on top, since a poll can still finish after
                    // another activity has opened.
                    if (ActivityUtils.getTopActivity() instanceof BusLineDetailMapActivity)
                        Toast.makeText(mContext, "该站点前暂无运行中车辆", Toast.LENGTH_SHORT).show();
                }
                break;
                case 3: {
                    // Only every second consecutive failure shows a toast: fail, fail gives one
                    // toast and resets the count to 0.
                    netErrorCount++;
                    if (netErrorCount >= 2) {
                        netErrorCount = 0;
                        if (ActivityUtils.getTopActivity() instanceof BusLineDetailMapActivity)
                            Toast.makeText(mContext, "网络异常，无法获取实时数据", Toast.LENGTH_LONG).show();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Only buses with inorder from 1 up to but not including the last station's inorder get a
     * marker, e.g. with a last inorder of 20, a bus at 19 shows and one at 20 does not. zIndex i +
     * 200 keeps bus markers above station markers and lets onMarkerClick recognise them; the title
     * holds the plate text shown on click.
     */
    private void addBusMarkers() {
        for (int i = 0; i < positions.size(); i++) {
            // 只显示站序从1到末站之前的车辆
            if (positions.get(i).getInorder() < 1 || positions.get(i).getInorder() >= stations.get(stations.size() - 1).getInorder()) {
                continue;
            }
            BusPositionData position = positions.get(i);
            LatLng point = new LatLng(position.getWeidu(), position.getJingdu());

            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_icon_socks_w)).zIndex(i + 200).anchor((float) 0.5, (float) 0.5);
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            marker.setTitle("车牌：" + positions.get(i).getBusno());
            busMarkers.add(marker);
        }
    }

    /**
     * Builds the named markers on first use from the same layout as addMarkers, but with the name
     * and pointer views made visible; later calls only show them. In both cases they are not
     * clickable, and the plain markers and ground images are hidden.
     */
    private void addMarkersWithName() {
        if (markersWithName != null && markersWithName.size() > 0) {
            for (int i = 0; i < markersWithName.size(); i++) {
                markersWithName.get(i).setVisible(true);
                markersWithName.get(i).setClickable(false);// 禁止点击
            }
        } else {
            for (int i = 0; i < stations.size(); i++) {
                Station station = stations.get(i);
                LatLng point = new LatLng(station.getGpsY(), station.getGpsX());

                RelativeLayout markerView = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_map_station, null);
                TextView tv = (TextView) markerView.findViewById(R.id.station_index);
                tv.setText(String.valueOf(i + 1));
                TextView stationName = (TextView) markerView.findViewById(R.id.station_name);
                stationName.setText(StationNameFilter.getStationName(stations.get(i).getStationName()));
                // The station whose id matches the one passed in the intent gets background a00
                // and every other station gets b00; because equals is called on the station id, a
                // null stationId highlights none.
                if (stations.get(i).getID().equals(
                        stationId)) {// 已点击
                    tv.setBackgroundResource(R.drawable.a00);
                } else {
                    tv.setBackgroundResource(R.drawable.b00);
                }
                View downTri = markerView.findViewById(R.id.triangle_down);
                downTri.setVisibility(View.VISIBLE);
                stationName.setVisibility(View.VISIBLE);
                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(BitmapDescriptorFactory.fromView(markerView)).zIndex(i)
                        .anchor((float) 0.5, (float) 0.8);
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                marker.setClickable(false);// 禁止点击
                markersWithName.add(marker);
            }
        }
        //设置overlay不可见
        if (overlays != null && overlays.size() > 0) {
            for (int i = 0; i < overlays.size(); i++) {
                overlays.get(i).setVisible(false);
            }
        }
        //设置marker不可见
        if (markers != null && markers.size() > 0) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).setVisible(false);
                markers.get(i).setClickable(false);
            }
        }
    }

    /**
     * Shows the clickable mid-zoom markers, building them once from the station list on the first
     * call, and hides the other two layers. Each marker's zIndex is its station index, which
     * onMarkerClick uses to look up the station.
     */
    private void addMarkers() {
        // 已有marker,变为可见
        if (markers != null && markers.size() > 0) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).setVisible(true);
                markers.get(i).setClickable(true);
            }
        } else {
            for (int i = 0; i < stations.size(); i++) {
                Station station = stations.get(i);
                LatLng point = new LatLng(station.getGpsY(), station.getGpsX());

                RelativeLayout markerView = (RelativeLayout) getLayoutInflater()
                        .inflate(R.layout.item_map_station, null);
                TextView tv = (TextView) markerView.findViewById(R.id.station_index);
                tv.setText(String.valueOf(i + 1));
                TextView stationName = (TextView) markerView.findViewById(R.id.station_name);
                stationName.setText(StationNameFilter.getStationName(stations.get(i).getStationName()));
                if (stations.get(i).getID().equals(
                        stationId)) {// 已点击
                    tv.setBackgroundResource(R.drawable.a00);
                } else {
                    tv.setBackgroundResource(R.drawable.b00);
                }
                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(BitmapDescriptorFactory.fromView(markerView))
                        .zIndex(i).anchor(
                                (float) 0.5, (float) 0.8);
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                marker.setClickable(true);
                markers.add(marker);
            }
        }
        if (overlays != null && overlays.size() > 0) {
            for (int i = 0; i < overlays.size(); i++) {
                overlays.get(i).setVisible(false);
            }
        }
        if (markersWithName != null && markersWithName.size() > 0) {
            for (int i = 0; i < markersWithName.size(); i++) {
                markersWithName.get(i).setVisible(false);
                markersWithName.get(i).setClickable(false);// 禁止点击
            }
        }
    }

    /**
     * Shows the low-zoom ground images, creating them on the first call with a width of the
     * rounded zoom times 45, e.g. zoom 12.4 gives 12 * 45 = 540. That width is fixed at creation,
     * so later zoom changes below 13 only toggle visibility.
     */
    private void addOverlays(float zoom) {
        if (overlays != null && overlays.size() > 0) {
            for (int i = 0; i < overlays.size(); i++) {
                overlays.get(i).setVisible(true);
            }
        } else {
            for (int i = 0; i < stations.size(); i++) {
                Station station = stations.get(i);
                LatLng point = new LatLng(station.getGpsY(), station.getGpsX());
                OverlayOptions option = new GroundOverlayOptions()
                        .position(point)
                        .zIndex(i)
                        .image(BitmapDescriptorFactory
                                .fromResource(R.drawable.b00))
                        .dimensions(Math.round(zoom) * 45);
                GroundOverlay overlay = (GroundOverlay) mBaiduMap
                        .addOverlay(option);
                // The selected station's image is swapped to a00 after the overlay has been added
                // with b00.
                if (stations.get(i).getID().equals(stationId)) {// 已点击
                    overlay.setImage(BitmapDescriptorFactory
                            .fromResource(R.drawable.a00));
                }
                overlays.add(overlay);
            }
        }
        if (markers != null && markers.size() > 0) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).setVisible(false);
                markers.get(i).setClickable(false);
            }
        }
        if (markersWithName != null && markersWithName.size() > 0) {
            for (int i = 0; i < markersWithName.size(); i++) {
                markersWithName.get(i).setVisible(false);
                markersWithName.get(i).setClickable(false);// 禁止点击
            }
        }
    }

    private InfoWindow mInfoWindow;

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // The zIndex tells the marker kinds apart: 200 and above is a bus, whose title is shown;
        // lower values index the station list. This holds while the line has fewer than 200
        // stations.
        int zindex = marker.getZIndex();
        // 创建InfoWindow展示的view
        final TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setBackgroundResource(R.drawable.popup);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16f);
        textView.setPadding(25, 15, 25, 25);
        textView.setTextColor(Color.BLACK);
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {

            }
        };
        // 创建InfoWindow
        final LatLng ll = marker.getPosition();
        if (zindex >= 200) {
            textView.setText(marker.getTitle());
        } else {
            final Station station = stations.get(zindex);
            Log.d(">>>>>>>>>>>", "station:" + stations.get(zindex));
            textView.setText(StationNameFilter.getStationName(station.getStationName()));
        }
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(textView), ll, -15, listener);
        // 显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
        return false;
    }

    @Override
    protected void onPause() {
        // Cancelling stops further polls while the screen is not visible; a poll already running
        // still finishes and posts to mHandler.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onPause();
    }

    /**
     * Sums the travel distance along the line: from currentLatLng to station currentIndex + 1,
     * then from station to station up to desIndex. Example: currentIndex 2 and desIndex 4 add the
     * distance from the position to station 3 plus the distance from station 3 to station 4.
     * Either index being negative returns 未知.
     */
    public String getDistance(int currentIndex, int desIndex, LatLng currentLatLng) {
        double distance = 0.0;
        int currentPos = currentIndex + 1;
        int desPos = desIndex;
        Log.d("BusDetailMapActivity:", "position:" + currentIndex + ",selectedStationPos:" + desPos + ",LatLng:" + currentLatLng);
        if (currentIndex < 0 || desPos < 0) {
            return "未知";
        } else {
            for (int i = currentPos; i <= desPos; i++) {
                Station addStation = stations.get(i);
                Log.d("BusDetailActivity:", "station:" + stations.get(i));
                LatLng addLatLng = new LatLng(addStation.getGpsY(),
                        addStation.getGpsX());
                if (i == currentPos) {
                    // 当前位置 -> 下一站距离并累加
                    double dist = DistanceUtil
                            .getDistance(currentLatLng, addLatLng);
                    distance += dist;
                } else if (i < stations.size()) {
                    // 前一站点 -> 本站距离并累加
                    Station lastStation = stations.get(i - 1);
                    double dist = DistanceUtil.getDistance(addLatLng,
                            new LatLng(lastStation.getGpsY(), lastStation
                                    .getGpsX()));
                    distance += dist;
                }
            }
        }
        // The result is rounded to whole metres. Under 1000 it is printed in metres, e.g. 850米;
        // otherwise in kilometres with one decimal, e.g. 2345 gives 2.3公里.
        int distint = (int) Math.round(distance);
        DecimalFormat df = new DecimalFormat(".#");
        if (distint < 1000) {
            return distint + "米";
        } else {
            String lastdistance = df.format((double) distint / 1000);
            return lastdistance + "公里";
        }
    }
}
