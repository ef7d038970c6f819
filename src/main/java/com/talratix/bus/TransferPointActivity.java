/*
 * Lets the user pick a point by panning a map under a marker fixed at the screen centre, then
 * names it by reverse geocoding. onCreate centres the map on the Intent's lat and lon when both
 * are positive; otherwise it uses a fixed default and starts a location client that pans once to
 * the device's position. Each finished map move geocodes the centre again, and
 * onGetReverseGeoCodeResult updates currentLat, currentLon and the title and summary labels. The
 * commit button returns the name and coordinates with result code 1, but refuses while the title
 * reads 未知地点. onDestroy stops the location client, the geocoder and the map.
 */
package com.talratix.bus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talratix.bus.utils.BaiduLocationConverter;
import com.talratix.bus.utils.DensityUtil;

/**
 * 定位起点 终点
 */
public class TransferPointActivity extends Activity implements OnGetGeoCoderResultListener {

    LayoutInflater mInflater;

    LinearLayout mapLayout;

    /**
     * Set from the Intent or the default coordinate, then replaced by each reverse-geocode result
     * that has a location; the commit button returns these values.
     */
    Double currentLon;
    Double currentLat;
    String currentAddress;
    String currentName;

    TextView commitView;
    MapView mMapView;
    BaiduMap mBaiduMap;

    BitmapDescriptor mCurrentMarker;

    TextView infoTitle;
    TextView infoSummary;

    LocationClient mLocClient;

    GeoCoder geoCoder;
    /**
     * Screen point that is geocoded after each map move, set to half the full display width and
     * height.
     */
    Point centerPoint;

    public MyLocationListenner myListener = new MyLocationListenner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        setContentView(R.layout.transferpoint);

        infoTitle = (TextView) findViewById(R.id.transfer_info_title);
        infoSummary = (TextView) findViewById(R.id.transfer_info_summary);

        findViewById(R.id.transfer_point_map_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Setting the title to 未知地点 makes the commit button refuse until a geocode result replaces
        // it.
        if (!BusApplication.getInstance().networkIsAvailable()) {
            Toast.makeText(this,"网络异常，无法获取您的位置信息",Toast.LENGTH_LONG).show();
            infoTitle.setText("未知地点");
        }

        commitView = (TextView) findViewById(R.id.transfer_point_commit);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = infoTitle.getText().toString();

                // 未知地点 acts as a sentinel that is set whenever no usable place name is known.
                if (title.equals("未知地点")) {
                    Toast.makeText(TransferPointActivity.this,"您的位置信息有误",Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(TransferPointActivity.this, TransferActivity.class);
                    intent.putExtra("name",infoTitle.getText().toString());
                    intent.putExtra("lat_point", currentLat);
                    intent.putExtra("lon_point", currentLon);
                    // The caller reads name, lat_point and lon_point from this result under code
                    // 1.
                    setResult(1, intent);
                    finish();
                }
            }
        });

        mapLayout = (LinearLayout) findViewById(R.id.transfer_point_maplayout);
        LatLng latlng = new LatLng(37.469803, 121.454399);

        // Both extras default to 0.00 and are boxed into the Double fields.
        currentLat = getIntent().getDoubleExtra("lat", 0.00);
        currentLon = getIntent().getDoubleExtra("lon", 0.00);


        // Both values must be strictly positive. Otherwise, for example when lat is missing or 0,
        // the default point is used and copied into currentLat and currentLon, so commit has
        // coordinates before any geocode arrives.
        if (currentLat > 0 && currentLon > 0) {
            latlng = new LatLng(currentLat, currentLon);
        } else {
            currentLat = latlng.latitude;
            currentLon = latlng.longitude;
        }


        MapStatus.Builder builder = new MapStatus.Builder().target(latlng);

        mMapView = new MapView(this, new BaiduMapOptions());

        mapLayout.addView(mMapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mBaiduMap = mMapView.getMap();
        // Starts at latlng; the location listener or the user dragging moves it later.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        FrameLayout framelayout = (FrameLayout) findViewById(R.id.transfer_point_framelayout);
        // The marker is placed over the map, centred in the frame, and does not move when the map
        // pans; it marks the point that gets geocoded.
        ImageView imageview = new ImageView(this);
        imageview.setBackgroundResource(R.drawable.location_marker);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imageview.setLayoutParams(params);
        framelayout.addView(imageview);

        // The first argument is the maximum zoom level and the second the minimum, so zoom stays
        // between 13 and 19.
        mBaiduMap.setMaxAndMinZoomLevel(19.0f, 13.0f);

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Runs after every pan, zoom or animation, including the one started by the
                // location listener; it turns the centre pixel into a coordinate and geocodes it.
                if (mBaiduMap.getProjection() != null){
                    LatLng ll = mBaiduMap.getProjection().fromScreenLocation(centerPoint);
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
                }
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }
        });

        // 未传入坐标时启动定位
        if (getIntent().getDoubleExtra("lat", 0.00) > 0 && getIntent().getDoubleExtra("lon", 0.00) > 0) {
        } else {
            try {
                mLocClient = new LocationClient(this);
                mLocClient.registerLocationListener(myListener);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                // Asks for bd09ll coordinates with a one-second scan, and the listener stops the
                // client after its first accepted fix.
                option.setCoorType("bd09ll");
                option.setScanSpan(1000);
                mLocClient.setLocOption(option);
                mLocClient.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        // Fills the labels for the starting point before any map move happens.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latlng.latitude,latlng.longitude)));

        centerPoint = new Point(DensityUtil.screenWidth(this) / 2 , DensityUtil.screenHeight(this) / 2);
        // A non-empty name or address from the Intent shows at once, until a later geocode result
        // replaces it.
        if (getIntent().getStringExtra("name") != null && getIntent().getStringExtra("name").length() > 0) {
            infoTitle.setText(getIntent().getStringExtra("name"));
        }
        if (getIntent().getStringExtra("address") != null && getIntent().getStringExtra("address").length() > 0) {
            infoSummary.setText(getIntent().getStringExtra("address"));
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Forward geocoding is never requested here, so this callback only logs.
        Log.d(">>>>>>>>>>>>","GeoCodeResult:"+result.getAddress());
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        Log.d(">>>>>>>>>>>>","GeoCodeResult:"+(result != null ? result.getAddress() : null));
        // With a null result or no location, the title becomes 未知地点 and the coordinates keep their
        // last values.
        if (result != null && result.getLocation() != null) {
            currentLat = result.getLocation().latitude;
            currentLon = result.getLocation().longitude;
            if (result.getAddress() != null && result.getAddress().length() > 0) {
                String currentAddress = result.getAddress();
                // Removes a leading 山东省 and then a leading 烟台市, three characters each, so
                // "山东省烟台市X" shows as "X".
                if (currentAddress.startsWith("山东省")) {
                    currentAddress = currentAddress.substring(3);
                }
                if (currentAddress.startsWith("烟台市")) {
                    currentAddress = currentAddress.substring(3);
                }
                infoSummary.setText(currentAddress);
            }else {
                infoSummary.setText("");
            }
            if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                // The first POI's name becomes the title; if there is no POI list, the title is
                // set to 未知地点.
                infoTitle.setText(result.getPoiList().get(0).name);
            } else {
                infoTitle.setText("未知地点");
            }
        } else {
            infoTitle.setText("未知地点");
        }
    }


    @Override
    protected void onDestroy() {
        // Null checks are needed because the location client exists only when no coordinates were
        // passed, and the other fields exist only if onCreate got far enough.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Fixes with no coordinate type, a non-positive latitude or longitude, or no map yet are
         * dropped, and the client keeps scanning. A gcj02 fix is converted to bd09 before it is
         * stored app-wide and used to pan the map; the pan's finish event then triggers the
         * reverse geocode.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || location.getLongitude() <= 0 || location.getLatitude() <= 0 )
                return;
            if (location.getCoorType() == null || mMapView == null) {
                return;
            }
            LatLng latlng;
            if (location.getCoorType() != null && location.getCoorType().equals("gcj02")) {
                latlng = BaiduLocationConverter.gcj02_To_Bd09(location.getLatitude(), location.getLongitude());
            } else {
                latlng = new LatLng(location.getLatitude(), location.getLongitude());
            }
            BusApplication.getInstance().setCurrentLatlng(latlng);

            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latlng);
            mBaiduMap.animateMapStatus(update);

            // Stopping after the first accepted fix means later movement of the device never pulls
            // the map away from where the user has panned.
            mLocClient.stop();
        }
    }
}
