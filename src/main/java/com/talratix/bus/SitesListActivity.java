/*
 * Lets the user pick either a bus station or a place, switching between two lists that share one
 * ListView and one footer. With an empty filter box each list shows saved history from its
 * collection manager. Typing filters all stations by substring and starts a city POI search, whose
 * reply in onGetPoiResult refills the place list. Tapping a station saves it to history and
 * returns its name with result code 1; tapping a place saves it and returns its coordinates with
 * result code 2. Both adapters read mClearEditText to choose between history styling and search
 * styling of rows.
 */
package com.talratix.bus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.talratix.bus.db.CollectionPoiDataManager;
import com.talratix.bus.db.CollectionStationDataManager;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.entity.Poi;
import com.talratix.bus.entity.Station;
import com.talratix.bus.utils.DensityUtil;
import com.talratix.bus.utils.StationNameFilter;
import com.talratix.bus.widget.sortlistview.CharacterParser;
import com.talratix.bus.widget.sortlistview.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SitesListActivity extends JDActivity implements OnGetPoiSearchResultListener {

	/**
	 * Application context, used for the data managers and for building the footer view.
	 */
	Context mContext;
	ListView listView;
	TextView foot;
	SiteAdapter listAdapter;
	AddressListAdapter addressListAdapter;
	CollectionStationDataManager db;
	CollectionPoiDataManager poi_db;
	/**
	 * Stations shown in station mode: saved history when the box is empty, substring matches while
	 * typing. SiteAdapter holds its own reference, so a reassigned list only shows after
	 * updateListView.
	 */
	List<Station> stations_show;
	/**
	 * Places shown in place mode. AddressListAdapter reads this field directly, so reassigning it
	 * and calling notifyDataSetChanged is enough.
	 */
	List<Poi> address_show = new ArrayList<Poi>();
	/**
	 * Every station from DBHelper, the source the substring filter scans.
	 */
	List<Station> stations_all;

	/**
	 * Created at the end of onCreate and released in onDestroy.
	 */
	private PoiSearch mSearch = null;

	private CharacterParser characterParser;

	private ClearEditText mClearEditText;

	Button stationNameButton;
	Button poiNameButton;

	Handler stationHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getApplicationContext();
		db = new CollectionStationDataManager(mContext);
		poi_db = new CollectionPoiDataManager(mContext);
		characterParser = CharacterParser.getInstance();
		 stations_all = DBHelper.getInstance(mContext).getAllStations();
		 stations_show = db.findAll();
		 address_show = poi_db.findAll();
		setContentView(R.layout.sites);
		stationNameButton = (Button) findViewById(R.id.sites_btn_sitesname);
		// Station mode starts selected, matching the adapter attached at the end of onCreate.
		stationNameButton.setSelected(true);
		stationNameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A tap on the mode that is already selected changes nothing.
				if(!stationNameButton.isSelected()){
				poiNameButton.setSelected(false);
				stationNameButton.setSelected(true);
				listView.setAdapter(listAdapter);
				// The clear-history footer shows only for non-empty history, that is, when the box
				// is empty and the list has entries.
				if (stations_show.size() <= 0 || !mClearEditText.getText().toString().equals("")) {
					foot.setVisibility(View.GONE);
				} else {
					foot.setVisibility(View.VISIBLE);
				}
			}
			}
		});
		poiNameButton = (Button) findViewById(R.id.sites_btn_poiname);
		poiNameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!poiNameButton.isSelected()){
				poiNameButton.setSelected(true);
				stationNameButton.setSelected(false);
				listView.setAdapter(addressListAdapter);
				if (address_show.size() <= 0 || !mClearEditText.getText().toString().equals("")) {
					foot.setVisibility(View.GONE);
				} else {
					foot.setVisibility(View.VISIBLE);
				}
			}
			}
		});

		ImageView myCenter = (ImageView) findViewById(R.id.siteslist_left_button);
		myCenter.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.sites_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected button decides which list the tapped position indexes.
				if (stationNameButton.isSelected()) {
					Station st = stations_show.get(position);

					// A station is saved only when its ID is not already stored, so history holds
					// no duplicates.
					if (!db.exist(st.getID())) {
						db.save(st);
					}
					Intent intent = new Intent();

					intent.putExtra("station_name", st.getStationName());
					// Result code 1 tells the caller that the extra holds a station name.
					setResult(1, intent);

					SitesListActivity.this.finish();
				}
				if (poiNameButton.isSelected()) {
					Poi poi = address_show.get(position);
					if (!poi_db.exist(poi)) {
						poi_db.savePoi(poi);
					}
					Intent intent = new Intent();
					intent.setClass(SitesListActivity.this, SitesMapFragment.class);
					intent.putExtra("lon",poi.getLon());
					intent.putExtra("lat", poi.getLat());
					// Result code 2 tells the caller that the extras hold longitude and latitude.
					setResult(2, intent);

					SitesListActivity.this.finish();
				}

			}

		});

		mClearEditText = (ClearEditText) findViewById(R.id.sites_filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 这里的s表示改变之后的整个字符串,为空时重新加载数据
				if (!s.toString().equals("")) {
					// The search runs in one fixed city, asking for up to 100 results on the first
					// page. It replies asynchronously through onGetPoiResult.
					mSearch.searchInCity((new PoiCitySearchOption())
							.city("烟台").keyword(s.toString()).pageCapacity(100)
							.pageNum(0));
					//使用地址搜索时不显示历史记录
					stations_show.clear();
										// Station matching is a plain substring test on the full
										// name. For example, input "火车" keeps every station whose
										// name contains it. The contains check skips repeated
										// entries from stations_all.
										String input_str = mClearEditText.getText().toString();

										// With no station data the method returns here, before
										// either adapter is refreshed.
										if (stations_all == null)
											return;

										for (Station station : stations_all) {
											if (station.getStationName().indexOf(input_str) != -1) {
												if (!stations_show.contains(station))
													stations_show.add(station);
											}
										}
										// The footer stays hidden while search results are shown.
										foot.setVisibility(View.GONE);	
					
				} else {
					// Clearing the box reloads both histories, then shows the footer only if the
					// current mode's history is non-empty.
					stations_show = db.findAll();
					address_show=poi_db.findAll();
					//清除搜索框之后，添加历史记录和地址集合显示
					if(stationNameButton.isSelected()){
						if (stations_show.size() <= 0) {
							foot.setVisibility(View.GONE);
						} else {
							foot.setVisibility(View.VISIBLE);
						}
					}
					else{
						if(address_show.size()<=0){
							foot.setVisibility(View.GONE);
						}else{
							foot.setVisibility(View.VISIBLE);
						}
					}
				}
				// Both adapters are refreshed here; with text, the address list refreshes again when
				// the search reply arrives.
				listAdapter.updateListView(stations_show);
				// Needed because the watcher may have replaced address_show with a fresh history
				// list.
				addressListAdapter.notifyDataSetChanged();
			}
		});

		// The footer must exist before addFooterView. The listeners above reference foot, but they
		// only run after onCreate returns.
		generateFooterView();

		// The footer is added before setAdapter, which older Android versions require.
		listView.addFooterView(foot);
		if (stations_show.size() <= 0) {
			foot.setVisibility(View.GONE);
		}
		listAdapter = new SiteAdapter(mContext, stations_show);
		listView.setAdapter(listAdapter);
	
		// The text watcher only calls mSearch on later text changes, so creating it after the
		// watcher is attached still works.
		mSearch = PoiSearch.newInstance();
		mSearch.setOnGetPoiSearchResultListener(this);
		addressListAdapter = new AddressListAdapter();
	}

	/**
	 * Builds the "clear history" footer row. A click wipes the stored history of whichever mode is
	 * selected, empties the shown list and hides the footer.
	 */
	private void generateFooterView() {
		foot = new TextView(mContext);
		foot.setText("清除历史记录");
		foot.setTextSize(18);
		// A 50dp height converted to pixels.
		foot.setHeight(DensityUtil.dip2px(50));
		foot.setTextColor(Color.rgb(110, 110, 110));
		foot.setBackgroundResource(R.drawable.site_list_clearbottom);
		foot.setGravity(Gravity.CENTER);

		foot.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (stationNameButton.isSelected()) {

					db.delete("", null);
					stations_show.clear();
					foot.setVisibility(View.GONE);
					listAdapter.updateListView(stations_show);
				} else {
					poi_db.delete("", null);
					address_show.clear();
					foot.setVisibility(View.GONE);
					addressListAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Reloads station history on every resume, so stations saved earlier appear. It also logs a
	 * "sites" event to Umeng analytics.
	 */
	public void onResume() {
		
		stations_show = db.findAll();
		listAdapter.updateListView(stations_show);
		
		MobclickAgent.onEvent(mContext, "sites");
		
		super.onResume();
	}

	/**
	 * Releases the POI search and closes the station database.
	 */
	public void onDestroy() {
		mSearch.destroy();
		db.closeDB();
		super.onDestroy();
	}

	/**
	 * Row view cache shared by both adapters.
	 */
	class ViewHolder {
		TextView name_tv;
		TextView through_tv;
		ImageView left_imgv;
		ImageView right_imgv;
	}

	class SiteAdapter extends BaseAdapter {

		LayoutInflater inflater;
		private List<Station> stations;

		public SiteAdapter(Context context, List<Station> list) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.stations = list;
		}

		/**
		 * Swaps in a new list, redraws, and scrolls back to the top.
		 */
		public void updateListView(List<Station> list) {
			this.stations = list;
			notifyDataSetChanged();
			listView.setSelection(0); // 默认列表选中第一个
		}

		public int getCount() {

			return stations.size();
		}

		@Override
		public Object getItem(int position) {
			return stations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			Station station = (Station) getItem(position);

			// Rows are recycled: a fresh row is inflated and tagged with its holder, and a reused
			// row gets its holder back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.site_item, null);

				holder = new ViewHolder();
				holder.name_tv = (TextView) convertView
						.findViewById(R.id.site_item_name);
				holder.through_tv = (TextView) convertView
						.findViewById(R.id.site_item_through);
				holder.left_imgv = (ImageView) convertView
						.findViewById(R.id.site_item_left_imgv);
				holder.right_imgv = (ImageView) convertView
						.findViewById(R.id.site_item_right_imgv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name_tv
					.setText(StationNameFilter.getStationName(station.getStationName()));

			// 当EditText中没有输入内容时显示为最近搜索，有内容时显示为匹配结果，同时修改相应item布局
			if (mClearEditText.getText().toString().equals("")) {
				holder.left_imgv.setImageResource(R.drawable.history_icon);

				holder.right_imgv.setVisibility(View.VISIBLE);
				holder.through_tv.setVisibility(View.INVISIBLE);

			} else {
				holder.left_imgv.setImageResource(R.drawable.search_icon);

				holder.right_imgv.setVisibility(View.INVISIBLE);

				// Builds the "lines passing" caption. Lines A and B give "A、B经过". Lines A, B, C
				// and D give "A、B等4条线路经过": the first two names plus the total count.
				int lineSize = station.getPassLineNames().size();
				if (lineSize > 0) {

					StringBuffer nameBuffer = new StringBuffer();

					if (lineSize <= 2) {
						for (int i = 0; i < lineSize; i++) {
							nameBuffer.append(station.getPassLineNames()
									.get(i));
							if (i != lineSize - 1) {
								nameBuffer.append("、");
							}
						}
						nameBuffer.append("经过");
					} else {
						for (int i = 0; i < 2; i++) {
							nameBuffer.append(station.getPassLineNames()
									.get(i));
							if (i == 0) {
								nameBuffer.append("、");
							}
						}
						nameBuffer.append("等");
						nameBuffer.append(lineSize);
						nameBuffer.append("条线路经过");
					}
					holder.through_tv.setText(nameBuffer.toString());
					holder.through_tv.setVisibility(View.VISIBLE);
				} else {

					holder.through_tv.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}
	}

	/**
	 * Place rows. Count and items come straight from the activity's address_show field.
	 */
	class AddressListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return address_show.size();
		}

		@Override
		public Object getItem(int position) {
			return address_show.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(SitesListActivity.this);
			ViewHolder holder = new ViewHolder();
			if(convertView==null){
				convertView = inflater.inflate(R.layout.sites_list_address_item, null);
				holder.name_tv = (TextView) convertView
						.findViewById(R.id.sites_addr_item_name);
				holder.through_tv = (TextView) convertView
						.findViewById(R.id.sites_addr_item_through);
				holder.left_imgv = (ImageView) convertView
						.findViewById(R.id.sites_addr_item_left_imgv);
				holder.right_imgv = (ImageView) convertView
						.findViewById(R.id.sites_addr_item_right_imgv);
				convertView.setTag(holder);
				
			}
			
			// Fetching the holder from the tag covers both freshly inflated rows and recycled
			// rows.
			holder=(ViewHolder)convertView.getTag();
			holder.name_tv.setText(address_show.get(position)
					.getPoiName());
			holder.through_tv.setText(address_show.get(position)
					.getAddress());
			
			// As in SiteAdapter, an empty box means history rows, whose address line is hidden.
			if (mClearEditText.getText().toString().equals("")) {
				holder.left_imgv.setImageResource(R.drawable.history_icon);

				holder.right_imgv.setVisibility(View.VISIBLE);
				holder.through_tv.setVisibility(View.INVISIBLE);

			} else {
				holder.left_imgv.setImageResource(R.drawable.search_icon);

				holder.right_imgv.setVisibility(View.INVISIBLE);
				holder.through_tv.setVisibility(View.VISIBLE);
			}
			
			
			
			return convertView;
		}

	}

	

	/**
	 * Handles the city search reply. A null result, a missing POI list or a not-found reply leaves
	 * the place list as it was. Only a successful reply replaces address_show.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null
               || result.getAllPoi() == null
               || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
           return;
       }
       // Any other error code also leaves the list unchanged. For example, with the box from 37 to
       // 38 latitude and 121 to 122 longitude, a POI at 37.5, 121.4 is kept and one at 36.9, 121.4
       // is dropped.
       if (result.error == SearchResult.ERRORNO.NO_ERROR) {
    	   address_show.clear();
    	   for(int i=0;i<result.getAllPoi().size();i++){
    		   if(result.getAllPoi().get(i)!=null){
    			   if(result.getAllPoi().get(i).location != null){
    				   // 只保留烟台附近范围内的结果
    				   if (result.getAllPoi().get(i).location.latitude > 37.0 
                			&& result.getAllPoi().get(i).location.latitude < 38.0
                			&& result.getAllPoi().get(i).location.longitude > 121.0
                			&& result.getAllPoi().get(i).location.longitude < 122.0){
    				   // Copies only the fields the list and the click handler use: uid, name,
    				   // coordinates and address.
    				   Poi poi = new Poi();
    				   poi.setUid(result.getAllPoi().get(i).uid);
    				   poi.setPoiName(result.getAllPoi().get(i).name);
    				   poi.setLat(result.getAllPoi().get(i).location.latitude);
    				   poi.setLon(result.getAllPoi().get(i).location.longitude);
    				   poi.setAddress(result.getAllPoi().get(i).address);
    				   Log.d(">>>>>>>>>>>>>",result.getAllPoi().get(i).address);
    				   address_show.add(poi);
    				   }
    			   }
    		   }
    	   }
    	   addressListAdapter.notifyDataSetChanged();
       } 
   }

	/**
	 * The detail and indoor callbacks are required by the listener interface and do nothing here.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		
	}
	@Override
	public void onGetPoiDetailResult(PoiDetailSearchResult arg0) {
		
	}
	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

	}

}
