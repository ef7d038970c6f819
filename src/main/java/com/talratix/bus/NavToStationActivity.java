/*
 * Shows a walking route from the device's current position to a bus station whose id, name and
 * coordinates come from the launching Intent, on a Baidu map with a bottom sheet that lists the
 * steps. onCreate wires the buttons and the sheet, adds the map view, starts periodic location
 * updates and creates the route search. The first accepted location fix stores myLatlng, centers
 * the map and calls startWalkPlanSearch. The walking result comes back in onGetWalkingRouteResult,
 * which draws start and end markers and a polyline and fills StepAdapter. The lifecycle overrides
 * pass pause, resume and destroy on to the map view and release the search and location client.
 */
package com.talratix.bus;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.utils.BaiduLocationConverter;

import java.util.ArrayList;
import java.util.List;

public class NavToStationActivity extends JDActivity implements OnGetRoutePlanResultListener {

    String stationId;
    String stationName;
    /**
     * Built from the Intent extras; a missing extra defaults to 0, so the route would target (0,
     * 0).
     */
    LatLng stationLatlng;

    TextView bottomTitle;
    RecyclerView recyclerView;
    StepAdapter stepAdapter;

    ImageView addresspickBottomarrow;
    RoundRelativeLayout backView;
    RoundRelativeLayout locView;
    BottomSheetBehavior behavior;
    LinearLayout mapLayout;
    MapView mMapView = null;
    BaiduMap mBaiduMap;

    LocationClient mLocClient;
    /**
     * Registered with mLocClient in initLocClient and receives every fix.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Lets only the first accepted fix center the map and start the route search; later fixes just
     * move the location dot.
     */
    boolean isFirstLoc = true;
    /**
     * Assigned only on the first accepted fix and never updated, so the locate button always pans
     * back to that first position.
     */
    LatLng myLatlng;

    //步行路线
    WalkingRouteLine routeLine;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navtostation);
        StatusBarUtil.setTransparentForImageView(this, null);

        stationId = getIntent().getStringExtra("station_id");
        stationName = getIntent().getStringExtra("station_name");
        stationLatlng = new LatLng(getIntent().getDoubleExtra("station_lat", 0), getIntent().getDoubleExtra("station_lng", 0));

        addresspickBottomarrow = findViewById(R.id.bottomsheet_arrow);

        bottomTitle = findViewById(R.id.navto_title);
        recyclerView = findViewById(R.id.navto_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; onGetWalkingRouteResult fills it with setNewData.
        stepAdapter = new StepAdapter(null);
        recyclerView.setAdapter(stepAdapter);

        backView = findViewById(R.id.navto_left_button);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        locView = findViewById(R.id.navto_right_button);
        locView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null until the first fix arrives or if the location client failed to
                // start, so the button only shows the "locating" toast.
                if (myLatlng != null){
                    MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(myLatlng);
                    mBaiduMap.animateMapStatus(status);
                }else{
                    ToastUtils.showLong("正在定位，请稍后...");
                }
            }
        });

        // The sheet peeks at 160dp and cannot be hidden, so it is always at least collapsed.
        behavior = BottomSheetBehavior.from(findViewById(R.id.navto_bottom));
        behavior.setPeekHeight(SizeUtils.dp2px(160));
        behavior.setHideable(false);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged( View view, int i) {
                // Map gestures are on only while the sheet is collapsed; expanded, dragging and
                // settling all turn them off, so drags on the sheet do not move the map.
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    addresspickBottomarrow.setImageResource(R.drawable.bottomsheet_arrow_down);
                    mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
                } else if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    addresspickBottomarrow.setImageResource(R.drawable.bottomsheet_arrow_up);
                    mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
                } else {
                    mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
                }

            }

            @Override
            public void onSlide( View view, float v) {

            }
        });

        mapLayout = findViewById(R.id.navto_maplayout);

        MapStatus.Builder builder = new MapStatus.Builder();
        // The map view is created in code and added to mapLayout to fill it.
        mMapView = new MapView(this, new BaiduMapOptions());
        mapLayout.addView(mMapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mBaiduMap = mMapView.getMap();
        // The builder has no fields set, so this applies a default map status until the first fix
        // zooms in.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        mBaiduMap.setMyLocationEnabled(true);
        initLocClient();

        // startWalkPlanSearch calls mSearch, so the search must exist before the first location
        // fix is handled.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

    }

    RoutePlanSearch mSearch = null;

    /**
     * Any exception is only printed; the screen stays open with no location, no route and a locate
     * button that only shows a toast.
     */
    private void initLocClient() {
        try {
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            // Asks for Baidu coordinates so fixes can go straight onto the map.
            option.setCoorType("bd09ll");
            // Requests a fix every 1000 ms, and each accepted fix updates the location dot.
            option.setScanSpan(1000);
            mLocClient.setLocOption(option);
            mLocClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs myLatlng to be set; it is only called from the first accepted fix, after that field is
     * assigned.
     */
    private void startWalkPlanSearch() {
        PlanNode stNode = PlanNode.withLocation(myLatlng);
        PlanNode enNode = PlanNode.withLocation(stationLatlng);
        mSearch.walkingSearch((new WalkingRoutePlanOption())
                .from(stNode).to(enNode));
    }

    //定位
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation( BDLocation location) {
            // Drops a fix when it is null, has no coordinate type, arrives after the map is gone,
            // or has latitude or longitude at or below zero.
            if (location == null || location.getLongitude() <= 0 ||  location.getLatitude()<=0 || location.getCoorType() == null || mMapView == null){
                return;
            }

            LatLng latLng;
            // gcj02 fixes are converted to Baidu coordinates; bd09ll and any other type are used
            // as they are.
            if (location.getCoorType().equals("gcj02")) {
                //高德系需要转换
                latLng = BaiduLocationConverter.gcj02_To_Bd09(location.getLatitude(), location.getLongitude());
            } else if (location.getCoorType().equals("bd09ll")) {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            } else {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }

            // Every accepted fix, not just the first, is published as the app-wide current
            // location.
            BusApplication.getInstance().setCurrentLatlng(latLng);
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())//精度设置
                    .latitude(latLng.latitude).longitude(latLng.longitude).build();
            mBaiduMap.setMyLocationData(locData);

            if (isFirstLoc) {
                isFirstLoc = false;
                myLatlng = latLng;
                // Zoom level 17 is used for the first centering only.
                MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(myLatlng, 17);
                mBaiduMap.animateMapStatus(status);
                //起点定位成功，开始路线规划查询
                startWalkPlanSearch();
            }
        }
    }

    @Override
    public void onGetWalkingRouteResult( WalkingRouteResult result) {
        // A null result or any error code other than NO_ERROR ends here with a "no result" toast.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtils.showLong("抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            ToastUtils.showLong("抱歉，未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first route line is drawn and listed.
            routeLine = result.getRouteLines().get(0);
            if (routeLine.getAllStep() != null && routeLine.getAllStep().size() > 0) {
                List<LatLng> polysList = new ArrayList<>();
                // The polyline runs from the route start through the waypoints of each step to the
                // terminal; for steps with 3, 1 and 4 waypoints it gets 1 + 3 + 4 + 1 = 9 points,
                // because the one-point step is skipped.
                polysList.add(routeLine.getStarting().getLocation());

                for (int i = 0; i < routeLine.getAllStep().size(); i++) {
                    WalkingRouteLine.WalkingStep step = routeLine.getAllStep().get(i);
                    // The start marker is added on the first pass and the end marker on the last;
                    // with a single step both are added in the same pass.
                    if (i == 0) {
                        MarkerOptions oStart = new MarkerOptions().position(routeLine.getStarting().getLocation());
                        oStart.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st)).anchor(0.5f, 0.5f);
                        mBaiduMap.addOverlay(oStart);
                    }

                    if (i == routeLine.getAllStep().size() - 1) {
                        MarkerOptions oEnd = new MarkerOptions().position(routeLine.getTerminal().getLocation());
                        oEnd.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_en)).anchor(0.5f, 0.5f);
                        mBaiduMap.addOverlay(oEnd);
                    }

                    if (step.getWayPoints() != null) {
                        if (step.getWayPoints().size() > 1) {
                            polysList.addAll(step.getWayPoints());
                        }
                    }

                }

                polysList.add(routeLine.getTerminal().getLocation());
                PolylineOptions mPolyOptions = new PolylineOptions().color(getResources().getColor(R.color.colorAccent))
                        .points(polysList)
                        .width(10);
                mBaiduMap.addOverlay(mPolyOptions);
            }

            // The route's own step list is changed in place: a "my location" row is put first and
            // a row with the station name last, so the list reads from origin to station.
            List<WalkingRouteLine.WalkingStep> allSteps = routeLine.getAllStep();

            WalkingRouteLine.WalkingStep myloc = new WalkingRouteLine.WalkingStep();
            myloc.setInstructions("我的位置");
            allSteps.add(0,myloc);

            WalkingRouteLine.WalkingStep stationloc = new WalkingRouteLine.WalkingStep();
            stationloc.setInstructions(stationName);
            allSteps.add(stationloc);

            // With N route steps the adapter shows N + 2 rows.
            stepAdapter.setNewData(allSteps);

        }

    }

    /**
     * Only walking searches are made here, so this callback and the other non-walking ones do
     * nothing.
     */
    @Override
    public void onGetTransitRouteResult( TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult( MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult( DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult( IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult( BikingRouteResult bikingRouteResult) {

    }


    @Override
    protected void onDestroy() {
        // Releases the route search and the map and stops location updates before the activity is
        // torn down.
        if (mSearch!=null){
            mSearch.destroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if ( mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // Passes the pause on to the map view, which was created in code.
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes the map view along with the activity.
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    class StepAdapter extends BaseQuickAdapter<WalkingRouteLine.WalkingStep, BaseViewHolder> {

        public StepAdapter(List<WalkingRouteLine.WalkingStep> datas) {
            super(R.layout.transfer_map_list_item, datas);
        }

        @Override
        protected void convert( BaseViewHolder baseViewHolder, WalkingRouteLine.WalkingStep step) {
            baseViewHolder.setText(R.id.transfer_map_item_content, step.getInstructions());

            // The first row (my location) gets the start icon, the last row (the station) gets the
            // end icon, and every step in between gets the walking icon.
            if (baseViewHolder.getLayoutPosition() == 0) {
                baseViewHolder.setImageResource(R.id.transfer_map_item_img, R.drawable.transfer_map_item_start);
            } else if (baseViewHolder.getLayoutPosition() == getItemCount() - 1) {
                baseViewHolder.setImageResource(R.id.transfer_map_item_img, R.drawable.transfer_map_item_end);
            } else {
                baseViewHolder.setImageResource(R.id.transfer_map_item_img, R.drawable.transfer_map_item_walk);
            }
        }
    }
}
