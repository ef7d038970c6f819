/*
 * Shows bus stations on a map as clustered markers and lets the user open the bus lines that pass
 * a station. initMapView builds a fresh MapView, centres it and wires the listeners; once the map
 * has loaded, it reads all stations from the database and builds a quad tree, whose handler starts
 * the first UpdateStationMarkers task. That task turns the visible screen rectangle into a
 * geographic box, asks the quad tree for clustered MarkerOptions, and replaces the markers on the
 * map. A marker tap shows a toast with a count, an info-window list of two to four stations, or a
 * popup with one station's lines. stationsSelected and the ListButton tag carry a search-selection
 * mode that the list button, onActivityResult and the clustering call all share.
 */
package com.talratix.bus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ScreenUtils;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.entity.MapRect;
import com.talratix.bus.entity.PassLine;
import com.talratix.bus.entity.PassLineNameComparator;
import com.talratix.bus.entity.QuadTreeOperation;
import com.talratix.bus.entity.Station;
import com.talratix.bus.event.AgreePrivacyEvent;
import com.talratix.bus.event.DistrictChangedEvent;
import com.talratix.bus.utils.DensityUtil;
import com.talratix.bus.utils.StationNameFilter;
import com.talratix.bus.widget.CircleTextView;
import com.talratix.bus.widget.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SitesMapFragment extends Fragment {

    /**
     * Its String tag "1" means a tap opens the station search list; "0" means a selection is
     * highlighted and a tap clears it instead.
     */
    ImageView ListButton;

    LinearLayout mMapLayout;
    MapView mMapView;
    BaiduMap mBaiduMap;
    /**
     * Every station from the database, loaded in onMapLoaded; it stays null until the map has
     * loaded, and marker taps and search results look stations up in it by ID or by name.
     */
    ArrayList<Station> mStations;
    /**
     * Stations picked by search or passed in through the intent, handed to the quad-tree
     * clustering so that matching markers come back flagged "selected"; reset to null on pause and
     * when the list button clears the selection.
     */
    ArrayList<Station> stationsSelected;

    /**
     * Station whose lines the popup shows; its pass lines must be loaded before showPopupWindow is
     * called, because the popup adapter reads them directly.
     */
    Station mCurrentStation;
    /**
     * Every marker added by the last non-empty update, kept so that the next update can remove
     * them all before adding new ones.
     */
    ArrayList<Marker> allMarkers;
    /**
     * Subset of allMarkers whose extra info has "selected" set to true, redrawn as plain count
     * bubbles when the selection is cleared.
     */
    ArrayList<Marker> selectedMarkers;

    View mView;
    TextView titleView;

    UpdateStationMarkers updateAsyncTask;
    /**
     * Set when a map gesture starts and compared when it finishes, so that the info window closes
     * only after a zoom change and stays open after a plain pan.
     */
    float oldZoom;//地图缩放比例
    LayoutInflater mInflater;
    InfoWindow mInfoWindow;
    PopupWindow mPopupWindow;

    private Context mContext;

    MyProgressDialog myProgressDialog;

    /**
     * Creates the fragment with an empty arguments bundle; everything it shows comes from the host
     * activity's intent and from the database.
     */
    public static SitesMapFragment newInstance() {

        Bundle args = new Bundle();

        SitesMapFragment fragment = new SitesMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the activity, is kept for the database, the quad tree and
        // the marker bubble views, so that they do not hold on to the activity.
        mContext = getActivity().getApplicationContext();

        myProgressDialog = new MyProgressDialog(getActivity(), R.style.ProgressDialog);
        myProgressDialog.setMessageText("正在检索站点");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is balanced by unregister in onDestroyView; EventBus throws if the
        // same object is registered twice, so each onCreateView needs a matching onDestroyView.
        EventBus.getDefault().register(this);
        mInflater = inflater;
        mView = inflater.inflate(R.layout.sitesfragment, null);
        titleView = (TextView) mView.findViewById(R.id.sites_fragment_title);
        mMapLayout = (LinearLayout) mView.findViewById(R.id.sites_fragment_map_layout);
        ListButton = (ImageView) mView.findViewById(R.id.sites_fragment_list_btn);
        // Starts in list mode, so the first tap opens the search list.
        ListButton.setTag("1");
        ListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是列表按钮。还是专为列表
                if (v.getTag().equals("1")) {
                    // List mode opens SitesListActivity with request code 1; its result reaches
                    // onActivityResult, where resultCode 1 selects stations by name and resultCode
                    // 2 centres on coordinates.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SitesListActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    // Clear mode drops the selection and redraws each previously selected marker
                    // as a plain count bubble, so the highlight disappears at once instead of
                    // waiting for the next marker update.
                    ListButton.setTag("1");
                    stationsSelected = null;
                    if (selectedMarkers != null && selectedMarkers.size() > 0) {
                        for (int i = 0; i < selectedMarkers.size(); i++) {
                            CircleTextView mCircleTextView = new CircleTextView(mContext);
                            // Text size is fixed at 20 up to zoom 13.5 and then shrinks as the
                            // zoom grows: zoom 16 gives 34 - 16 = 18, and the maximum zoom of 19
                            // gives 15.
                            if (mBaiduMap.getMapStatus().zoom <= 13.5f) {
                                mCircleTextView.setTextSize(20f);
                            } else {
                                mCircleTextView.setTextSize(34 - mBaiduMap.getMapStatus().zoom);
                            }
                            // The cluster size comes from the "count" value in the marker's extra
                            // info, which the clustering step stores.
                            mCircleTextView.setText(selectedMarkers.get(i).getExtraInfo().getInt("count") + "");
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(mCircleTextView);

                            selectedMarkers.get(i).setIcon(bitmapDescriptor);
                        }
                    }
                }
            }
        });
        // Inside MainActivity the fragment sits in a tab, with a white toolbar and no back button;
        // hosted anywhere else, it shows a coloured toolbar and a back button that finishes the
        // host activity.
        if (getActivity() instanceof MainActivity) {
            titleView.setTextColor(getResources().getColor(R.color.title_text_color));
            mView.findViewById(R.id.sites_fragment_back).setVisibility(View.GONE);
            mView.findViewById(R.id.sites_fragment_toolbarlayout).setBackgroundColor(Color.WHITE);
            mView.findViewById(R.id.sites_fragment_list_btn).setBackgroundResource(R.drawable.search_icon);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.white));
            mView.findViewById(R.id.sites_fragment_back).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.sites_fragment_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            mView.findViewById(R.id.sites_fragment_toolbarlayout).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            mView.findViewById(R.id.sites_fragment_list_btn).setBackgroundResource(R.drawable.search_white);

        }
        // Passes null because initMapView also serves as the subscriber for the privacy-consent
        // event.
        initMapView(null);
        return mView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The map view is destroyed and nulled so that onResume and onPause, which check for null,
        // skip it after the view is gone.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    /**
     * A district change rebuilds the whole map, so the default centre and the station set are
     * loaded again for the new district.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDistrictChanged(DistrictChangedEvent event) {
        initMapView(null);
    }

    /**
     * Runs on view creation, on a district change and when the privacy-consent event arrives, and
     * returns without building a map until the SDK reports consent. Each call that passes that
     * check destroys any existing MapView and puts a new one into mMapLayout, so the listeners and
     * marker state start again from scratch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initMapView(@Nullable AgreePrivacyEvent event) {
        if (!SDKInitializer.getAgreePrivacy()) {
            return;
        }
        // A station passed in the host intent makes the map open focused on that station.
        Station station = getActivity().getIntent().getParcelableExtra("station");
        LatLng currentlatlng = BusApplication.getInstance().getCurrentLatLng();
        MapStatus.Builder builder = new MapStatus.Builder();
        // The device location is used only when it lies inside the fixed box of latitude 36.27 to
        // 38.38 and longitude 120.0 to 122.2; otherwise the centre is a fixed point picked by
        // district, "1741" choosing one and every other value the other.
        if (currentlatlng != null && currentlatlng.latitude <= 38.38 && currentlatlng.latitude >= 36.27 && currentlatlng.longitude <= 122.2 && currentlatlng.longitude >= 120.0) {
            builder.target(currentlatlng).zoom(13.0f);
        } else {
            if (BusApplication.getInstance().getDistrict().equals("1741")) {
                builder.target(new LatLng(37.652327, 120.482568)).zoom(13.0f);
            } else {
                builder.target(new LatLng(37.469803, 121.454399)).zoom(13.0f);
            }
        }

        // A passed station overrides the centre at zoom 18.9, becomes the selection, and has its
        // lines loaded; when it has linked stations, their lines are merged with its own and
        // sorted with PassLineNameComparator, so one popup lists them all together.
        if (station != null) {
            builder.target(new LatLng(station.getGpsY(), station.getGpsX())).zoom(18.9f);
            stationsSelected = new ArrayList<>();
            stationsSelected.add(station);
            mCurrentStation = station;
            if (mCurrentStation.getLinkedStations() != null && mCurrentStation.getLinkedStations().size() != 0) {
                ArrayList<PassLine> passLines = new ArrayList<>();
                passLines.addAll(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation));
                for (int i = 0; i < mCurrentStation.getLinkedStations().size(); i++) {
                    passLines.addAll(DBHelper.getInstance(mContext).getBusLineByStation((Station) mCurrentStation.getLinkedStations().get(i)));
                }
                Collections.sort(passLines, new PassLineNameComparator());
                mCurrentStation.setPassLines(passLines);
            } else {
                mCurrentStation.setPassLines(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation));
            }

            // Switches the list button to clear mode, because a station is now highlighted.
            ListButton.setTag("0");
        }
        // The old map view is destroyed before it is replaced, and removeAllViews then takes it
        // out of the layout, so only one MapView lives in mMapLayout.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = new MapView(getActivity(), new BaiduMapOptions());//new一个mapview，并且添加到当前的LinearLayout（mapLayout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMapLayout.removeAllViews();
        mMapLayout.addView(mMapView, params);


        mBaiduMap = mMapView.getMap();
        //设置地图中心点
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));//设置中心点和缩放级别
        // Zoom is clamped to 12 through 19, which keeps the bubble text size in the list-button
        // handler between 15 and 20.5.
        mBaiduMap.setMaxAndMinZoomLevel(19.0f, 12.0f);

        // Created but not executed, so the getStatus checks in the status listener, the handler
        // and onActivityResult always find a task object, even before the first update.
        updateAsyncTask = new UpdateStationMarkers(mContext);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Both start overloads record the zoom, whichever one the SDK calls.
                oldZoom = mapStatus.zoom;
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                oldZoom = mapStatus.zoom;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                if (oldZoom != mapStatus.zoom) {
                    mBaiduMap.hideInfoWindow();
                }
                // A still-running update is cancelled, so its onPostExecute does not run and
                // markers for an outdated viewport are never drawn over newer ones. The map view's
                // right and bottom edges are passed as the bottom-right pixel corner of the
                // visible area.
                if (updateAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    updateAsyncTask.cancel(true);
                    updateAsyncTask = null;
                }
                updateAsyncTask = new UpdateStationMarkers(mContext);
                updateAsyncTask.execute(mMapView.getRight(), mMapView.getBottom());
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A marker's "title" holds the comma-separated station IDs of its cluster; markers
                // without one are ignored.
                Bundle bundle = marker.getExtraInfo();
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("title"))) {
                    String title = bundle.getString("title");
                    String[] titles = title.split(",");
                    // More than four IDs show only a toast with the count, two to four open the
                    // info-window list, and one opens the line popup; for example, "a,b,c" gives
                    // three IDs and so the list.
                    if (titles.length > 4) {
                        Toast.makeText(mContext, titles.length + "个站点，放大可显示详情", Toast.LENGTH_SHORT).show();
                    } else if (titles.length <= 4 && titles.length > 1) {
                        showInfoWindow(marker, titles);
                    } else {
                        if (mInfoWindow != null) {
                            mBaiduMap.hideInfoWindow();
                        }

                        mCurrentStation = null;

                        // A linear search by ID in which a later match overwrites an earlier one;
                        // if nothing matches, mCurrentStation stays null and no popup appears.
                        for (int i = 0; i < mStations.size(); i++) {
                            if (mStations.get(i).getID().equals(bundle.getString("title"))) {
                                mCurrentStation = mStations.get(i);
                            }
                        }
                        if (mCurrentStation != null) {
                            if (mCurrentStation.getLinkedStations() != null && mCurrentStation.getLinkedStations().size() != 0) {
                                ArrayList<PassLine> passLines = new ArrayList<>();
                                passLines.addAll(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation));
                                for (int i = 0; i < mCurrentStation.getLinkedStations().size(); i++) {
                                    passLines.addAll(DBHelper.getInstance(mContext).getBusLineByStation((Station) mCurrentStation.getLinkedStations().get(i)));
                                }
                                Collections.sort(passLines, new PassLineNameComparator());
                                mCurrentStation.setPassLines(passLines);
                            } else {
                                mCurrentStation.setPassLines(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation));
                            }
                            showPopupWindow();
                        }
                    }
                }
                return false;
            }
        });

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Stations are read only after the map has loaded, so mStations is null until
                // then.
                mStations = DBHelper.getInstance(mContext).getAllStations();
                if (mStations != null && mStations.size() > 0) {
                    if (mCurrentStation != null) {
                        showPopupWindow();
                        // The intent extra is cleared after the passed station's popup is shown,
                        // so a later rebuild such as a district change does not reopen it.
                        getActivity().getIntent().putExtra("station", (Station) null);
                    }
                    //构建四叉树
                    QuadTreeOperation.getInstance(mContext).buildTree(mStations, buildTreeHandler);
                }
            }
        });
        //设置地图点击时间,关闭弹出的对话框
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map closes the cluster info window.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
    }

    /**
     * The fragment is shown and hidden as a tab: showing it switches the status bar to light mode,
     * and hiding it records a "site" analytics event.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtil.setLightMode(getActivity());
        } else {
            MobclickAgent.onEvent(getActivity(), "site");
        }
    }

    /**
     * Builds and shows a popup listing mCurrentStation's pass lines, or does nothing when no
     * station is current.
     */
    public void showPopupWindow() {
        if (mCurrentStation == null) {
            return;
        }
        int[] location = new int[2];
        location[1] = ScreenUtils.getScreenHeight();
        /*
        弹窗底边对齐FragmentTabHost的y坐标，
        找不到FragmentTabHost时以屏幕高度为参考
         */
        FragmentTabHost mTabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
        if (mTabHost != null) {
            mTabHost.getLocationOnScreen(location);
        }

        // The popup is inflated fresh on every call, and mPopupWindow is overwritten with the new
        // window.
        LinearLayout mPopLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.sitesfragment_popup, null);
        ListView mListView = (ListView) mPopLayout.findViewById(R.id.sites_pop_list);
        mListView.setDivider(getResources().getDrawable(R.drawable.sitesmap_list_divider));
        MyListAdapter mAdapter = new MyListAdapter(mCurrentStation.getPassLines());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped row opens BusLineDetailActivity with the line ID and the station ID
                // stored on that PassLine, read from mCurrentStation's list at the moment of the
                // tap.
                PassLine passLine = (PassLine) mCurrentStation.getPassLines().get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), BusLineDetailActivity.class);
                intent.putExtra("buslineid", passLine.getLineID());
                intent.putExtra("stationid", passLine.getStationId());
                startActivity(intent);
            }
        });
        TextView mStationNameView = (TextView) mPopLayout.findViewById(R.id.sites_pop_title);
        ImageButton mCloseButton = (ImageButton) mPopLayout.findViewById(R.id.sites_pop_close);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }

        });

        mStationNameView.setText(StationNameFilter.getStationName(mCurrentStation.getStationName()) + mCurrentStation.getDirection());
        // The popup is 40px narrower than the screen and shown at x = 20, leaving 20px on each
        // side; on a 1080px screen it is 1040px wide. Its height is 240dp.
        int whith = DensityUtil.screenWidth(getActivity()) - 40;

        mPopupWindow = new PopupWindow(mPopLayout, whith, DensityUtil.dip2px(240));
        // PopupWindow needs a background drawable for taps outside it to dismiss it; being
        // non-focusable keeps the map and the tabs responsive while it is open.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));

        mPopupWindow.setAnimationStyle(R.style.popupAnimation);
        mPopupWindow.setFocusable(false);
        // y is the top of the tab host, or the screen height without one, minus the popup height,
        // so the popup's bottom edge sits on the tabs.
        mPopupWindow.showAtLocation(mMapLayout, Gravity.NO_GRAVITY, 20, (int) (location[1] - mPopupWindow.getHeight()));
    }

    /**
     * Resolves the cluster's IDs to Station objects in title order, re-centres the map on the
     * marker while keeping the zoom, and anchors a list of those stations to the marker in an info
     * window.
     */
    public void showInfoWindow(Marker mMarker, String[] titles) {

        final ArrayList<Station> stationsList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            for (int j = 0; j < mStations.size(); j++) {
                if (mStations.get(j).getID().equals(titles[i])) {
                    stationsList.add(mStations.get(j));
                }
            }
        }

        final LatLng mLatLng = mMarker.getPosition();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(mLatLng.latitude, mLatLng.longitude)).build());
        mBaiduMap.animateMapStatus(update);

        LinearLayout mLayout = (LinearLayout) mInflater.inflate(R.layout.sites_map_poplist, null);
        ImageView mFooter = (ImageView) mLayout.findViewById(R.id.sites_map_pop_footer);
        // The footer image depends on whether the list size is even: two or four stations use
        // nearby_pop_footer1, and three use nearby_pop_footer.
        if (stationsList.size() % 2 == 0) {
            mFooter.setBackgroundResource(R.drawable.nearby_pop_footer1);
        } else {
            mFooter.setBackgroundResource(R.drawable.nearby_pop_footer);
        }
        TextView mTitle = (TextView) mLayout.findViewById(R.id.sites_map_station_title);
        mTitle.setText("附近站点");
        ListView mListView = (ListView) mLayout.findViewById(R.id.sites_map_station_list);
        mListView.setDividerHeight(0);
        MapListAdapter mAdapter = new MapListAdapter(stationsList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped station gets its lines, merged with those of any linked stations,
                // loaded before the popup opens, the same way as for a single-station marker.
                mCurrentStation = stationsList.get(position);
                if (mCurrentStation.getLinkedStations() != null && mCurrentStation.getLinkedStations().size() != 0) {
                    ArrayList<PassLine> passLines = new ArrayList<>();
                    passLines.addAll(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation));
                    for (int i = 0; i < mCurrentStation.getLinkedStations().size(); i++) {
                        passLines.addAll(DBHelper.getInstance(mContext).getBusLineByStation((Station) mCurrentStation.getLinkedStations().get(i)));
                    }
                    Collections.sort(passLines, new PassLineNameComparator());
                    mCurrentStation.setPassLines(passLines);
                } else {
                    mCurrentStation.setPassLines(DBHelper.getInstance(mContext).getBusLineByStation(mCurrentStation));
                }
                showPopupWindow();
            }
        });

        // The list gets 45dp per station with a cap of 260dp, so two stations give 90dp and four
        // give 180dp.
        mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(Math.min(260, stationsList.size() * 45))));
        // The -4 y offset lifts the window 4 pixels above the marker's position.
        mInfoWindow = new InfoWindow(mLayout, mLatLng, -4);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void onResume() {
        // The MapView's lifecycle follows the fragment's and is skipped once onDestroyView has
        // nulled the view.
        if (mMapView != null) {
            mMapView.setVisibility(View.VISIBLE);
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.setVisibility(View.INVISIBLE);
            mMapView.onPause();
        }
        super.onPause();
        // The selection is dropped on pause, so the next marker update draws no highlighted
        // stations.
        stationsSelected = null;
    }

    /**
     * Lists the current station's pass lines, showing each line's name and detail, with white even
     * rows and light grey odd rows.
     */
    class MyListAdapter extends BaseAdapter {

        ArrayList<PassLine> passLines;

        MyListAdapter(ArrayList<PassLine> passLines) {
            this.passLines = passLines;
        }

        @Override
        public int getCount() {
            return passLines.size();
        }

        @Override
        public Object getItem(int position) {
            return passLines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mHolder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sitemap_list_item, null);
                mHolder.titleTextView = (TextView) convertView.findViewById(R.id.sitesmap_list_item_title);
                mHolder.contentTextView = (TextView) convertView.findViewById(R.id.sitesmap_list_item_content);
                convertView.setTag(mHolder);
            }
            // The holder is always read back from the row's tag, so recycled rows reuse the text
            // views found when the row was first inflated.
            mHolder = (ViewHolder) convertView.getTag();
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.WHITE);
            } else {
                convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }
            mHolder.titleTextView.setText(passLines.get(position).getLineName());
            mHolder.contentTextView.setText(passLines.get(position).getLineDetail());

            return convertView;
        }
    }

    /**
     * Lists the stations of one cluster by filtered name plus direction, using the same
     * alternating row colours as the line list.
     */
    class MapListAdapter extends BaseAdapter {

        ArrayList<Station> stationsList;

        MapListAdapter(ArrayList<Station> stationsList) {
            this.stationsList = stationsList;
        }

        @Override
        public int getCount() {
            return stationsList.size();
        }

        @Override
        public Object getItem(int position) {
            return stationsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Station mStation = stationsList.get(position);
            MapViewHolder mHolder = new MapViewHolder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sites_maplistitem, null);
                mHolder.titleView = (TextView) convertView.findViewById(R.id.sites_map_listitem_title);
                convertView.setTag(mHolder);
            }
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.WHITE);
            } else {
                convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }
            mHolder = (MapViewHolder) convertView.getTag();
            mHolder.titleView.setText(StationNameFilter.getStationName(mStation.getStationName()) + mStation.getDirection());

            return convertView;
        }
    }

    /**
     * Runs when the quad tree has been built, ignores the message contents, and starts a marker
     * update for the current viewport. The no-argument Handler is bound to the looper of the
     * thread that creates the fragment.
     */
    Handler buildTreeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (updateAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                updateAsyncTask.cancel(true);
                updateAsyncTask = null;
            }
            updateAsyncTask = new UpdateStationMarkers(mContext);
            updateAsyncTask.execute(mMapView.getRight(), mMapView.getBottom());
        }
    };

    class ViewHolder {
        TextView titleTextView;
        TextView contentTextView;
    }

    public class MapViewHolder {
        TextView titleView;
    }

    /**
     * The requestCode is not checked; only the resultCode chooses what the search screen asked
     * for.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2) {
            double lat = data.getDoubleExtra("lat", 0);
            double lon = data.getDoubleExtra("lon", 0);
            // Extras default to 0, so a result whose coordinates are missing or not positive
            // changes nothing.
            if (lat > 0 && lon > 0) {
                LatLng mLatLng = new LatLng(lat, lon);
                //设置中心点为搜索站点
                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(mLatLng).zoom(17.0f).build());
                // The update started right after this sees the map as it is now; when the
                // animation finishes, the status-change listener starts another update for the
                // final viewport.
                mBaiduMap.animateMapStatus(update);
                if (updateAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    updateAsyncTask.cancel(true);
                    updateAsyncTask = null;
                }
                updateAsyncTask = new UpdateStationMarkers(mContext);
                updateAsyncTask.execute(mMapView.getRight(), mMapView.getBottom());
            }
        } else if (resultCode == 1) {
            String stationName = data.getStringExtra("station_name");
            // Every station whose name equals the search result is selected, so a stop served in
            // both directions gives several entries, each with its lines loaded.
            stationsSelected = new ArrayList<>();
            // Depends on mStations, which is loaded only after the map has finished loading.
            for (int i = 0; i < mStations.size(); i++) {
                Station station = mStations.get(i);
                if (station.getStationName().equals(stationName)) {
                    if (station.getLinkedStations() != null && station.getLinkedStations().size() != 0) {
                        ArrayList<PassLine> passLines = new ArrayList<>();
                        passLines.addAll(DBHelper.getInstance(mContext).getBusLineByStation(station));
                        for (int j = 0; j < station.getLinkedStations().size(); j++) {
                            passLines.addAll(DBHelper.getInstance(mContext).getBusLineByStation((Station) station.getLinkedStations().get(j)));
                        }
                        Collections.sort(passLines, new PassLineNameComparator());
                        station.setPassLines(passLines);
                    } else {
                        station.setPassLines(DBHelper.getInstance(mContext).getBusLineByStation(station));
                    }
                    stationsSelected.add(station);
                }
            }

            //设置中心点为搜索站点
            if (stationsSelected.size() > 0) {
                // The map centres on the first match at zoom 18.9, and the markers are redrawn so
                // that the selected stations come back highlighted.
                ListButton.setTag("0");
                LatLng mLatLng = new LatLng(stationsSelected.get(0).getGpsY(), stationsSelected.get(0).getGpsX());
                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(mLatLng).zoom(18.9f).build());
                mBaiduMap.animateMapStatus(update);
                if (updateAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    updateAsyncTask.cancel(true);
                    updateAsyncTask = null;
                }
                updateAsyncTask = new UpdateStationMarkers(mContext);
                updateAsyncTask.execute(mMapView.getRight(), mMapView.getBottom());
            }

        }
    }

    //更新显示站点
    class UpdateStationMarkers extends AsyncTask<Integer, Integer, ArrayList<MarkerOptions>> {

        private Context context;

        UpdateStationMarkers(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<MarkerOptions> doInBackground(Integer... params) {
            MapRect mapRect;
            ArrayList<MarkerOptions> curOptions = new ArrayList<>();
            Projection mProjection = mBaiduMap.getProjection();
            if (mProjection != null && params.length >= 2 && params[0] > 0 && params[1] > 0) {
                double left = mProjection.fromScreenLocation(new Point(0, 0)).longitude;
                double bottom = mProjection.fromScreenLocation(new Point(params[0], params[1])).latitude;
                double right = mProjection.fromScreenLocation(new Point(params[0], params[1])).longitude;
                double top = mProjection.fromScreenLocation(new Point(0, 0)).latitude;
                mapRect = new MapRect(left, bottom, right, top);
                // The zoom and the selection are passed along, so the clustering can group by zoom
                // level and flag selected stations.
                curOptions = QuadTreeOperation.getInstance(mContext).clusteredAnnotations(mapRect, mBaiduMap.getMapStatus().zoom, stationsSelected);
            }
            return curOptions;
        }

        @Override
        protected void onPostExecute(ArrayList<MarkerOptions> markerOptions) {
            // An empty result leaves the existing markers in place instead of clearing the map.
            if (markerOptions.size() > 0) {
                if (allMarkers != null && allMarkers.size() > 0) {
                    for (int i = 0; i < allMarkers.size(); i++) {
                        allMarkers.get(i).remove();
                    }
                }
                allMarkers = new ArrayList<>();
                selectedMarkers = new ArrayList<>();
                for (int k = 0; k < markerOptions.size(); k++) {
                    Marker mMarker = (Marker) mBaiduMap.addOverlay(markerOptions.get(k));
                    // The "selected" flag put in the extra info by the clustering step decides
                    // which markers the list button later redraws as plain bubbles.
                    if (mMarker.getExtraInfo().getBoolean("selected")) {
                        selectedMarkers.add(mMarker);
                    }
                    allMarkers.add(mMarker);
                }
            }
        }
    }
}
