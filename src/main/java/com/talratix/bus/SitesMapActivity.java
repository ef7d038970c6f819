/*
 * Shows a station, passed as the "station" Parcelable extra, on a Baidu map together with every
 * station sharing its name. A list shows the bus lines through the current station. onCreate loads
 * the stations and their lines from DBHelper, centres the map on the given station and places one
 * marker per station, with a z-index equal to its position in mStations. Tapping a marker uses
 * that z-index to switch mCurrentStation, redraws every icon so the new current one gets its
 * badge, and points the line list at that station's lines. Tapping a line opens
 * BusLineDetailActivity.
 */
package com.talratix.bus;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.db.FileUtils;
import com.talratix.bus.entity.PassLine;
import com.talratix.bus.entity.Station;
import com.talratix.bus.utils.StationNameFilter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SitesMapActivity extends JDActivity implements
		BaiduMap.OnMarkerClickListener {

	MapView mMapView;
	LinearLayout mapLayout;
	ListView linesList;
	/**
	 * Markers in the same order as mStations, so index i refers to the same station in both lists.
	 */
	ArrayList<Marker> allMarkers;
	TextView titleView;

	ArrayList<Station> mStations;
	Station mCurrentStation;
	BaiduMap mBaiduMap;
	LineListAdapter mLineAdapter;
	/**
	 * Lines shown in the list. LineListAdapter reads this field directly, and a marker click
	 * replaces it.
	 */
	ArrayList<PassLine> mPassLines;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sitesmap);
		linesList = (ListView) findViewById(R.id.sitesmap_lines_list);
		Drawable d = getResources().getDrawable(R.drawable.sitesmap_list_divider);
		linesList.setDivider(d);
		titleView = (TextView)findViewById(R.id.sitesmap_title);
		
		((ImageView) findViewById(R.id.sitesmap_left_button)).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				SitesMapActivity.this.finish();
			}
		});
		
		

		mCurrentStation = (Station) getIntent().getParcelableExtra(
				"station");
		
		titleView.setText(StationNameFilter.getStationName(mCurrentStation.getStationName()) +mCurrentStation.getDirection());

		// The list starts with the lines through the station that was passed in.
		mCurrentStation.setPassLines(DBHelper.getInstance(SitesMapActivity.this)
				.getBusLineByStation(mCurrentStation));

		mapLayout = (LinearLayout) findViewById(R.id.sites_mapview);

		

		// Each station with the same name gets its pass lines now, so a marker tap can switch the
		// list without another query.
		mStations = DBHelper.getInstance(SitesMapActivity.this)
				.getStationsByName(mCurrentStation.getStationName());
		if (mStations != null) {
			for (Station s : mStations) {
				s.setPassLines(DBHelper.getInstance(SitesMapActivity.this)
						.getBusLineByStation(s));
			}
		}
		
		// GpsY is used as latitude and GpsX as longitude, following LatLng(lat, lon).
		double lat = mCurrentStation.getGpsY();
		double lon = mCurrentStation.getGpsX();
		
		LatLng v = new LatLng(lat, lon);

		mPassLines = mCurrentStation.getPassLines();
		
		mLineAdapter = new LineListAdapter();
		linesList.setAdapter(mLineAdapter);
		
		linesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PassLine line = mPassLines.get(position);
				
				Intent intent = new Intent();
				intent.setClass(SitesMapActivity.this, BusLineDetailActivity.class);
				
				intent.putExtra("buslineid", line.getLineID());
				intent.putExtra("stationid", line.getStationId());
				startActivity(intent);
				
			}
		});

		int count = mStations.size();
		
		BaiduMapOptions mapOptions = new BaiduMapOptions();
		MapStatus.Builder builder = new MapStatus.Builder();
		mMapView = new MapView(this, mapOptions);
		mapLayout.addView(mMapView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mBaiduMap = mMapView.getMap();
		// Only the map target is set here; zoom keeps the map's default within the 13 to 20 limit
		// set below.
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(builder.target(v)
				.build());
		mBaiduMap.animateMapStatus(msu);
		
		if (mStations != null)
			addMarkers();
		mBaiduMap.setOnMarkerClickListener(SitesMapActivity.this);
		mBaiduMap.setMaxAndMinZoomLevel(20, 13);

	}

	/**
	 * Places one marker per station. The zIndex of i is what onMarkerClick reads back as the
	 * station index. The first marker then gets its icon from FileUtils instead of the rendered
	 * view.
	 */
	private void addMarkers() {

		allMarkers = new ArrayList<Marker>();
		for (int i = 0; i < mStations.size(); i++) {
			LatLng llarea = new LatLng(mStations.get(i).getGpsY(), mStations
					.get(i).getGpsX()); // 对应得坐标位置
			MarkerOptions markerOptions = new MarkerOptions()
					.position(llarea)

					.icon(getMakerIcon(mStations.get(i)))

					.zIndex(i);
			Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
			if (i == 0) {
				marker.setIcon(FileUtils
						.getBitmapDescriptorBySiteId(i, true));
			}
			allMarkers.add(marker);
		}
	}

	/**
	 * Renders a station badge view into a bitmap. The number is the station's position plus one,
	 * so the third station shows "3". The label is the filtered name plus direction, and the badge
	 * background is a00 for the current station and b00 otherwise.
	 */
	private BitmapDescriptor getMakerIcon(Station station) {
		RelativeLayout stationLayout = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.item_map_station, null);
		TextView index_tv = (TextView) stationLayout
				.findViewById(R.id.station_index);
		index_tv.setText(String.valueOf(mStations.indexOf(station) + 1));

		TextView name_tv = (TextView) stationLayout
				.findViewById(R.id.station_name);
		name_tv.setText(StationNameFilter.getStationName(station.getStationName()) + station.getDirection());

		if (station.getID().equals(mCurrentStation.getID()))
			index_tv.setBackgroundResource(R.drawable.a00);
		else
			index_tv.setBackgroundResource(R.drawable.b00);

		stationLayout.findViewById(R.id.triangle_down)
				.setVisibility(View.VISIBLE);
		name_tv.setVisibility(View.VISIBLE);
		return BitmapDescriptorFactory.fromView(stationLayout);
	}
	
	/**
	 * MapView must receive the activity's resume, pause and destroy calls; the resume also logs a
	 * "sitesmap" analytics event.
	 */
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onEvent(this,"sitesmap");
	}

	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Every icon is rebuilt, not just the tapped one, so the previous current station loses its
	 * a00 badge.
	 */
	public boolean onMarkerClick(Marker marker) {
		
		int index = marker.getZIndex();
		mCurrentStation = mStations.get(index);
			
		for (int i = 0; i < mStations.size(); i++) {

			allMarkers.get(i).setIcon(getMakerIcon(mStations.get(i)));

		}
		mPassLines = mCurrentStation.getPassLines();
		mLineAdapter.notifyDataSetChanged();
		return false;
	}

	class ViewHolder {
		TextView titleView;
		TextView contentView;
	}

	/**
	 * Line rows for the current station, read from mPassLines at each call.
	 */
	class LineListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPassLines.size();
		}

		@Override
		public Object getItem(int position) {
			return mPassLines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {

				convertView = LayoutInflater.from(SitesMapActivity.this)
						.inflate(R.layout.sitemap_list_item, null);

				holder.titleView = (TextView) convertView
						.findViewById(R.id.sitesmap_list_item_title);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.sitesmap_list_item_content);
				convertView.setTag(holder);
			}
			// Fetching the holder from the tag covers both newly inflated rows and recycled rows.
			holder = (ViewHolder) convertView.getTag();

			holder.titleView.setText(mPassLines.get(position).getLineName());
			holder.contentView.setText(mPassLines.get(position).getLineDetail());
			return convertView;
		}

	}

}
