/*
 * Shows bus stations near the user on a Baidu map. Location permission is checked on each resume.
 * Once it is granted, a location client reports fixes about every second. The first fix, or any
 * fix that lies farther than a stored minimum distance from the last one used, starts a background
 * database query for stations within a stored radius. The sorted result replaces mStations and
 * every map marker; each marker's z-index is its station's position in that list, which marker
 * clicks use to find the station, list the lines passing it and open a line's detail screen.
 */
package com.talratix.bus;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.entity.PassLine;
import com.talratix.bus.entity.Station;
import com.talratix.bus.entity.StationComparator;
import com.talratix.bus.utils.BaiduLocationConverter;
import com.talratix.bus.utils.StationNameFilter;
import com.talratix.bus.widget.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

public class NearbyMap2Activity extends JDActivity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener{
	MapView mMapView;
	LinearLayout mapLayout;
	BaiduMap mBaiduMap;// 定位相关
	/**
	 * Centre of the last station query, not the latest fix; null until a position is known, and
	 * that null decides whether a fix recentres the map.
	 */
	LatLng mCurrentLocation;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Sorted query result whose indices match marker z-indices; it is replaced as a whole on each
	 * query, never edited in place.
	 */
	ArrayList<Station> mStations;
	LayoutInflater mInflater;
	/**
	 * Window currently shown for a tapped marker, or null once a map tap has hidden it.
	 */
	InfoWindow mInfoWindow;
	/**
	 * Overlay shown while location permission is missing; its retry text hides it and asks again.
	 */
	RoundRelativeLayout noPermissionLayout;
	RoundTextView retryView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		mStations = new ArrayList<Station>();
		setContentView(R.layout.nearbymap2);
		findViewById(R.id.nearbymap2_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        noPermissionLayout = (RoundRelativeLayout) findViewById(R.id.no_permission_layout);
        retryView = (RoundTextView) findViewById(R.id.empty_text1);
        retryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noPermissionLayout.setVisibility(View.GONE);
				checkPermissions(true);
			}
		});

		mapLayout = (LinearLayout) findViewById(R.id.nearby_mapview2);
		// Fallback centre used when the application holds no position; in that case no query runs
		// here and mCurrentLocation stays null, so the first fix both recentres the map and loads
		// stations.
		LatLng ll = new LatLng(37.469803, 121.454399);
		if(BusApplication.getInstance().getCurrentLatLng() != null){
			ll = BusApplication.getInstance().getCurrentLatLng();
			mCurrentLocation = ll;
			// The query starts before mBaiduMap exists, but its result is delivered on the main
			// thread, which is busy running onCreate, so the callback cannot run until the map is
			// created below.
			getNearByData(mCurrentLocation.latitude, mCurrentLocation.longitude);
		}
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(ll).zoom(15.0f);// 初始比例尺
		BaiduMapOptions mapOptions = new BaiduMapOptions().overlookingGesturesEnabled(false).
				zoomControlsEnabled(false);
		// The map view is built in code with overlooking gestures and zoom controls off, then
		// added to fill the placeholder layout.
		mMapView = new MapView(this, mapOptions);
		mapLayout.addView(mMapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mBaiduMap = mMapView.getMap();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));				
		mBaiduMap.setOnMapClickListener(this);
		// 设置缩放级别
		mBaiduMap.setMaxAndMinZoomLevel(19.0f, 13.0f);
		// Empty callbacks: panning or zooming never reloads stations; only location fixes do.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
			}
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}
		});
		mBaiduMap.setOnMarkerClickListener(this);
	}

	/**
	 * Both permissions must be granted or the overlay is shown. The explanation dialog appears
	 * only on a retry tap or when the stored "lasttime" is over 48 hours old; e.g. a value 50
	 * hours back gives 50 > 48 and shows it, and with nothing stored the epoch default always
	 * shows it.
	 */
	private void checkPermissions(boolean isClickProjectI) {
		SPUtils spUtils = SPUtils.getInstance("permission");
		String lastDatetime = spUtils.getString("lasttime", "1970-01-01 00:00:00");
		// The stored text must match this pattern exactly, or Joda's parse throws.
		LocalDateTime localDateTime = LocalDateTime.parse(lastDatetime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			noPermissionLayout.setVisibility(View.VISIBLE);

			if (isClickProjectI || localDateTime.plusHours(48).isBefore(LocalDateTime.now())) {
				new MyAlertDialog.Builder(this).title("请开启权限").message("查询附近的站点，需要您的位置信息，请开启定位权限")
						.setLeftButtonClickListener("取消", new MyAlertDialog.OnClickedInterface() {
							@Override
							public void onClicked(MyAlertDialog dialog, String text) {
								dialog.dismiss();
								noPermissionLayout.setVisibility(View.VISIBLE);
							}
						})
						.setRightButtonClickListener("确定", new MyAlertDialog.OnClickedInterface() {
							@Override
							public void onClicked(MyAlertDialog dialog, String text) {
								dialog.dismiss();
								getPermission();
							}
						}).create().show();
			}
		} else {
			// Even when already granted, the request path is taken so that its granted callback
			// starts the location client; this runs again on every resume.
			getPermission();
		}
	}

	/**
	 * Requests both location permissions. Granting hides the overlay and starts location. A denial
	 * of either permission, whether temporary or permanent, shows the overlay plus a dialog
	 * leading to the app's system settings.
	 */
	private void getPermission() {
		PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
				.callback(new PermissionUtils.FullCallback() {
					@Override
					public void onGranted(List<String> permissionsGranted) {
						noPermissionLayout.setVisibility(View.GONE);
						startLocationClient();
					}

					@Override
					public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
						if ((permissionsDeniedForever != null && (permissionsDeniedForever.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissionsDeniedForever.contains(Manifest.permission.ACCESS_COARSE_LOCATION)))
								|| (permissionsDenied != null && (permissionsDenied.contains(Manifest.permission.ACCESS_FINE_LOCATION) || permissionsDenied.contains(Manifest.permission.ACCESS_COARSE_LOCATION)))) {
							noPermissionLayout.setVisibility(View.VISIBLE);
							new AlertDialog.Builder(NearbyMap2Activity.this)
									.setTitle(android.R.string.dialog_alert_title)
									.setMessage(R.string.permission_denied_forever_message)
									.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											AppUtils.launchAppDetailsSettings();
										}
									})
									.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.setCancelable(false)
									.create()
									.show();
						}

						LogUtils.d(permissionsDeniedForever, permissionsDenied);
					}
				}).request();
	}

	/**
	 * Enables the my-location layer and replaces any running client, so repeated resumes never
	 * leave two clients feeding the same listener. Fixes come in bd09ll, the map's own
	 * coordinates, every 1000 ms. An exception is only printed, and no fixes arrive.
	 */
	private void startLocationClient() {
		mBaiduMap.setMyLocationEnabled(true);
		try {
			if (mLocClient != null) {
				mLocClient.stop();
			}
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * LatLng takes latitude first, so gpsY is latitude and gpsX longitude, as everywhere in this
	 * class; DistanceUtil gives metres.
	 */
	public double getDistance(Station s1, Station s2){
		return DistanceUtil.getDistance(new LatLng(s1.getGpsY(), s1.getGpsX()),
				new LatLng(s2.getGpsY(), s2.getGpsX()));
	}

	/**
	 * Stations with no passing lines get no marker. The z-index carries the list index so that
	 * onMarkerClick can map a marker back to its station; anchor 0.5/0.5 centres the icon on the
	 * point.
	 */
	public void addStationMarker(Station s, int zIndex){
		if(s.getPassLines().size() == 0){
			return;
		}
		LatLng point = new LatLng(s.getGpsY(), s.getGpsX());
		MarkerOptions options = new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.site_marker)).zIndex(zIndex).anchor(0.5f, 0.5f);
		Marker marker = (Marker) mBaiduMap.addOverlay(options);
	}

	/**
	 * Runs the database query on an io thread with the radius from "nearby_setting" (default 1000)
	 * and handles the result on the main thread.
	 */
	private void getNearByData(double latitude ,double longitude){
		Observable.create(new ObservableOnSubscribe<ArrayList<Station>>() {

			@Override
			public void subscribe(ObservableEmitter<ArrayList<Station>> e) throws Exception {
				e.onNext(DBHelper.getInstance(NearbyMap2Activity.this).getNearByStations(latitude, longitude,
						getSharedPreferences("nearby_setting", MODE_PRIVATE).getInt("value", 1000)));
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<ArrayList<Station>>() {
					@Override
					public void accept(ArrayList<Station> mStationArrayList) throws Exception {
						// The sort fixes the order that marker indices, the nearest-line flags and
						// the shared nearby list all rely on.
						mStations = mStationArrayList;
						StationComparator comparator = new StationComparator();
						Collections.sort(mStations, comparator);
						//添加marker
						mBaiduMap.clear();
						// The map is cleared first so that no marker from an older list keeps an
						// index that now points at a different station.
						for(int i = 0; i < mStations.size(); i++){
							addStationMarker(mStations.get(i), i);
						}
						//使用单例来发送数据
						BusApplication.getInstance().setNearbyStations(mStations);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// A failed query only dismisses the progress indicator; the previous
						// stations and markers stay.
						dismissProgressHUD();
					}
				});
	}

	/**
	 * Handles each fix. It drops empty fixes and any fix with zero or negative latitude or
	 * longitude, converts gcj02 to bd09, publishes the position and moves the location dot. It
	 * requeries only on the first fix or after moving past the "mindistance_setting" value
	 * (default 100): 150 m from the last query centre reloads, 80 m does not, and because the
	 * centre is not updated then, small moves add up against it.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location
			if (location == null || location.getLongitude() <= 0 || location.getLatitude() <= 0){
				return;
			}
			// mMapView is null after onDestroy, so fixes arriving late are ignored.
			if(location.getCoorType() != null && mMapView != null){
				LatLng currentLocation;
				if(location.getCoorType().equals("gcj02")){
					 currentLocation = BaiduLocationConverter.gcj02_To_Bd09(location.getLatitude(), location.getLongitude());
				}else{
					 currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
				}
				BusApplication.getInstance().setCurrentLatlng(currentLocation);
				
				MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.latitude(currentLocation.latitude)
				.longitude(currentLocation.longitude).build();
				
				mBaiduMap.setMyLocationData(locData);
				// Only the first fix pans the map; later fixes move the dot without recentring.
				if(mCurrentLocation == null){
					mCurrentLocation = currentLocation;
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(currentLocation);
					mBaiduMap.animateMapStatus(u);
					getNearByData(currentLocation.latitude, currentLocation.longitude);
				}else{
					if(DistanceUtil.getDistance(currentLocation, mCurrentLocation) > getSharedPreferences("mindistance_setting", MODE_PRIVATE).getInt("value", 100)){
						mCurrentLocation = currentLocation;
						getNearByData(currentLocation.latitude, currentLocation.longitude);
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// The map view must follow the activity lifecycle, so pause and resume are passed on to
		// it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// Checked on every resume, so coming back from settings with permission granted starts
		// location without any tap.
		checkPermissions(false);
		MobclickAgent.onEvent(this, "nearbymap");
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null) {
			// Stops fixes before the map is torn down; the listener also checks mMapView for fixes
			// already queued.
			mLocClient.stop();
		}
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}

	/**
	 * Flags each line through the tapped station as nearest (1) unless a station earlier in the
	 * sorted list has a line with the same line ID and line detail ID. E.g. tapping index 2 when
	 * line X also passes index 0 sets X to 0. The flags are written on the PassLine objects held
	 * in mStations. Returns false, so the click is not consumed.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		int zIndex = marker.getZIndex();
		// Safe only while markers and mStations are in step, which holds because markers are
		// rebuilt each time the list is replaced.
		Station s = mStations.get(zIndex);
		ArrayList<PassLine> passline = s.getPassLines();
		//定位
		ArrayList<PassLine> sortPassline = new ArrayList<PassLine>();
		// Collects the lines of every station before the tapped one in sort order.
		for(int i=0; i< zIndex; i++){
			sortPassline.addAll(mStations.get(i).getPassLines());
		}
		for (int i = 0; i < passline.size(); i++) {
			PassLine temppass = passline.get(i);
			temppass.setIsNearest(1);
			for (int j = 0; j < sortPassline.size(); j++) {
				if (sortPassline.get(j).getLineID().equals(temppass.getLineID())&&sortPassline.get(j).getLineDetailID().equals(temppass.getLineDetailID())) {
					temppass.setIsNearest(0);
				}
			}
			passline.set(i, temppass);
		}
		// Recentres on the station; only the target is set.
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng(s.getGpsY(), s.getGpsX()))
				.build());
		mBaiduMap.animateMapStatus(u);
		generateInfoWindow(s, passline);
		mBaiduMap.showInfoWindow(mInfoWindow);
		return false;
	}

	/**
	 * Builds the window above the station, raised by 10 pixels. The list height is 36 dp per line
	 * capped at 200 dp: 3 lines give 108 dp, while 7 lines give 252, capped to 200, so the list
	 * scrolls.
	 */
	private void generateInfoWindow(Station s, ArrayList<PassLine> passline) {
		LinearLayout infoWindow = (LinearLayout) mInflater.inflate(
				R.layout.nearbymap_infowindow, null);
		TextView title = (TextView) infoWindow.findViewById(R.id.nearbymap_pop_title);
		String name = StationNameFilter.getStationName(s.getStationName()) + s.getDirection();
		title.setText(name);
		
		PassLineAdapter adapter = new PassLineAdapter(passline);
		RecyclerView recyclerView = (RecyclerView) infoWindow.findViewById(R.id.nearbymap_pop_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		int height = SizeUtils.dp2px(Math.min(200, s.getPassLines().size() * 36));// 每行36dp，最高200dp
		recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		mInfoWindow = new InfoWindow(infoWindow, new LatLng(s.getGpsY(), s.getGpsX()), -10);
	}

	@Override
	public void onMapPoiClick(MapPoi arg0) {
		
	}

	/**
	 * Hides any open window and forgets it, so the next marker tap builds a fresh one.
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		if (mInfoWindow != null) {
			mBaiduMap.hideInfoWindow();
			mInfoWindow = null;
		}
	}

	/*
	 * 信息窗口中列出经过该站点的线路
	 */
	class PassLineAdapter extends BaseQuickAdapter<PassLine, BaseViewHolder> {
		public PassLineAdapter(List<PassLine> data) {
			super(R.layout.item_nearbymap_siteinfo, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, PassLine item) {
			String lineend;
			if (item.getLineDetail().split("-").length > 1) {
				lineend = item.getLineDetail().split("-")[1];
			} else {
				if (item.getLineDetail().split("—").length > 1) {
					lineend = item.getLineDetail().split("—")[1];
				} else {
					if (item.getLineDetail().split("－").length > 1) {
						lineend = item.getLineDetail().split("－")[1];
					} else {
						lineend = "";
					}
				}
			}

			helper.setText(R.id.item_nearbymap_linenum, item.getLineName());
			helper.setText(R.id.item_nearbymap_lineend, lineend);
			// Tapping a row opens the line's detail screen with the line and station IDs as
			// extras.
			helper.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(NearbyMap2Activity.this, BusLineDetailActivity.class);
					intent.putExtra("buslineid", item.getLineID());
					intent.putExtra("stationid", item.getStationId());
					NearbyMap2Activity.this.startActivity(intent);
				}
			});
		}
	}
}
