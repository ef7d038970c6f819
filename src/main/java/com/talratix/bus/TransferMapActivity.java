/*
 * Shows one transit route, passed in by Intent, on a Baidu map and as a list of steps in a bottom
 * sheet. onCreate reads the extras, sets up the sheet so that map gestures work only while it is
 * collapsed, and centres the map between the route's start and terminal. It then draws markers and
 * a coloured polyline for each step and fills the list, framing the steps with start and end rows.
 * StepAdapter picks each row's icon with help from the shared existBus flag, and the pause, resume
 * and destroy callbacks forward to the MapView.
 */
package com.talratix.bus;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示缩略地图，显示公交、步行路线
 */
public class TransferMapActivity extends JDActivity {

    /**
     * Drives the bottom sheet that holds the step list; its state callback also switches the map's
     * gestures on and off.
     */
    BottomSheetBehavior behavior;
    ImageView addresspickBottomarrow;
    TextView bottomTitle;
    RecyclerView recyclerView;
    RoundRelativeLayout backView;
    StepAdapter stepAdapter;

    /**
     * Read from the "type" extra; only 0, 1 and 2 change policy, so any other value leaves the
     * transfer-first default.
     */
    int type = 0; //0:最少换乘 1：最少步行 2：最短时间
    TransitRoutePlanOption.TransitPolicy policy = TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
    LinearLayout mapLayout;
    MapView mMapView;
    BaiduMap mBaiduMap;
    String start;
    String end;
    /**
     * Must be present under "routeline"; onCreate reads its steps, start and terminal without
     * checking it.
     */
    TransitRouteLine routeLine;
    String title;
    /**
     * Shared with StepAdapter.convert: false means no bus row has been bound since row 0, which
     * resets it.
     */
    boolean existBus = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfermap);
        StatusBarUtil.setTransparentForImageView(this, null);

        addresspickBottomarrow = (ImageView) findViewById(R.id.bottomsheet_arrow);
        bottomTitle = findViewById(R.id.transfermap_title);
        recyclerView = findViewById(R.id.transfermap_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; the framed step list is handed over by setNewData at the end of
        // onCreate.
        stepAdapter = new StepAdapter(null);
        recyclerView.setAdapter(stepAdapter);
        backView = findViewById(R.id.transfermap_left_button);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        type = getIntent().getIntExtra("type", 0);
        start = getIntent().getStringExtra("start");
        end = getIntent().getStringExtra("end");
        title = getIntent().getStringExtra("title");
        routeLine = getIntent().getParcelableExtra("routeline");
        // The layout's own title text stays when no "title" extra is given.
        if (title != null) {
            bottomTitle.setText(title);
        }
        switch (type) {
            case 0:
                policy = TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
                break;
            case 1:
                policy = TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST;
                break;
            case 2:
                policy = TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST;
                break;
        }
        behavior = BottomSheetBehavior.from(findViewById(R.id.transfermap_bottom));
        // The sheet peeks 160dp and cannot be hidden, so it never drops below the collapsed
        // height.
        behavior.setPeekHeight(SizeUtils.dp2px(160));
        behavior.setHideable(false);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Gestures stay on only in the collapsed state; expanded and every in-between
                // state, such as dragging or settling, turn them off.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    addresspickBottomarrow.setImageResource(R.drawable.bottomsheet_arrow_down);
                    mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    addresspickBottomarrow.setImageResource(R.drawable.bottomsheet_arrow_up);
                    mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
                } else {
                    mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        mapLayout = findViewById(R.id.transfermap_maplayout);
        MapStatus.Builder builder = new MapStatus.Builder();
        LatLng latlng = new LatLng(37.469803, 121.454399);
        // Fixed fallback centre at zoom 13, used as is when the route has no steps.
        builder.target(latlng).zoom(13.0f);
        mMapView = new MapView(this, new BaiduMapOptions());
        mapLayout.addView(mMapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mBaiduMap = mMapView.getMap();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        if (routeLine.getAllStep() != null && routeLine.getAllStep().size() > 0) {
            LatLng latlngSt = routeLine.getStarting().getLocation();
            LatLng endSt = routeLine.getTerminal().getLocation();
            // Recentres on the plain average of the two ends, for example start (37.0, 121.0) and
            // terminal (37.2, 121.4) give (37.1, 121.2).
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng((latlngSt.latitude + endSt.latitude) / 2, (latlngSt.longitude + endSt.longitude) / 2));
            mBaiduMap.setMapStatus(update);
            for (int i = 0; i < routeLine.getAllStep().size(); i++) {
                TransitRouteLine.TransitStep step = routeLine.getAllStep().get(i);
                // The start marker goes in on the first step and the end marker on the last, so a
                // one-step route gets both.
                if (i == 0) {
                    OverlayOptions start_marker = new MarkerOptions().position(routeLine.getStarting().getLocation())
                            .icon(new BitmapDescriptorFactory().fromResource(R.drawable.icon_st)).anchor(0.5f, 0.5f);
                    mBaiduMap.addOverlay(start_marker);
                }
                if (i == (routeLine.getAllStep().size() - 1)) {
                    OverlayOptions end_marker = new MarkerOptions().position(routeLine.getTerminal().getLocation())
                            .icon(new BitmapDescriptorFactory().fromResource(R.drawable.icon_en)).anchor(0.5f, 0.5f);
                    mBaiduMap.addOverlay(end_marker);
                }
                // Walking steps draw green and bus steps blue; any other step type keeps colour 0
                // and gets no entry marker.
                int color = 0;
                if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                    color = Color.GREEN;
                    OverlayOptions walk_marker = new MarkerOptions().position(step.getEntrance().getLocation())
                            .icon(new BitmapDescriptorFactory().fromResource(R.drawable.transfer_walk));
                    mBaiduMap.addOverlay(walk_marker);
                } else if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                    color = Color.BLUE;
                    OverlayOptions bus_marker = new MarkerOptions().position(step.getEntrance().getLocation())
                            .icon(new BitmapDescriptorFactory().fromResource(R.drawable.transfer_bus));
                    mBaiduMap.addOverlay(bus_marker);
                }
                // Each step's own way points form its line, 10 pixels wide, drawn on top of the
                // markers added before it.
                OverlayOptions ooPolyline = new PolylineOptions().color(color)
                        .points(step.getWayPoints()).width(10);
                mBaiduMap.addOverlay(ooPolyline);
            }
        }
        // The list shows a copy of the route's steps with a start row put in front and an end row
        // at the back, each holding only instructions, the start or end string. The route itself
        // is left as it came, so a recreated screen reads the same steps.
        List<TransitRouteLine.TransitStep> steps = new ArrayList<>(routeLine.getAllStep());
        TransitRouteLine.TransitStep stepSt = new TransitRouteLine.TransitStep();
        stepSt.setInstructions(start);
        steps.add(0, stepSt);
        TransitRouteLine.TransitStep stepEn = new TransitRouteLine.TransitStep();
        stepEn.setInstructions(end);
        steps.add(stepEn);
        stepAdapter.setNewData(steps);
    }

    @Override
    protected void onPause() {
        // The MapView has to follow the activity's lifecycle, so each callback forwards to it
        // before the superclass call.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Binds one step per row: the text is always the step's instructions, and the icon depends on
     * the row's position and the step type.
     */
    class StepAdapter extends BaseQuickAdapter<TransitRouteLine.TransitStep, BaseViewHolder> {

        public StepAdapter(@Nullable List<TransitRouteLine.TransitStep> data) {
            super(R.layout.transfer_map_list_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TransitRouteLine.TransitStep item) {
            helper.setText(R.id.transfer_map_item_content, item.getInstructions());
            // Checks run in order: first row, last row, walking, then any other type. Example:
            // rows start, walk, bus, walk, bus, end get the icons start, walk, bus, walk, change,
            // end.
            if (helper.getLayoutPosition() == 0) {
                existBus = false;
                helper.setImageResource(R.id.transfer_map_item_img, R.drawable.transfer_map_item_start);
            } else if (helper.getLayoutPosition() == getItemCount() - 1) {
                helper.setImageResource(R.id.transfer_map_item_img, R.drawable.transfer_map_item_end);
            } else if (item.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                helper.setImageResource(R.id.transfer_map_item_img, R.drawable.transfer_map_item_walk);
            } else {
                // The first non-walking middle row bound after row 0 gets the bus icon and sets
                // existBus; later ones get the change icon.
                if (!existBus) {
                    helper.setImageResource(R.id.transfer_map_item_img, R.drawable.transfer_map_item_bus);
                    existBus = true;
                } else {
                    helper.setImageResource(R.id.transfer_map_item_img, R.drawable.transfer_map_item_change);
                }

            }
        }
    }
}
