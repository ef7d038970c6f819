/*
 * Shows a filterable list of the bus lines returned by `getAllBusLine`, and opens a detail screen
 * for the tapped line. `loadLineData` reads and sorts the lines on a background thread, then
 * messages `loadingHandler`. On the main thread, that handler either reapplies the current filter
 * text or shows the full list, and hides the loading label. Typing in the filter box, a
 * `SearchRouteEvent` or a `DistrictChangedEvent` (which reloads first) all lead to `filterData`,
 * which sets a fresh adapter built from name matches. The EventBus registration made in
 * `onCreateView` is undone in `onDestroyView`, so the subscribers only run while the view exists.
 */
package com.talratix.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.entity.BusLine;
import com.talratix.bus.event.DistrictChangedEvent;
import com.talratix.bus.event.SearchRouteEvent;
import com.talratix.bus.widget.sortlistview.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RouteNewFragment extends Fragment {
    ListView routeList;
    TextView loadingView;
    /**
     * Full sorted list used as the source for every filter pass. The loader thread replaces it as
     * a whole rather than editing it in place.
     */
    List<BusLine> buslines;

    public static RouteNewFragment newInstance() {
        Bundle args = new Bundle();
        RouteNewFragment fragment = new RouteNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ClearEditText mClearEditText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.route_new, null);

        EventBus.getDefault().register(this);
        loadingView = (TextView) contentView.findViewById(R.id.route_null);
        // Stays visible until `loadingHandler` receives message 1.
        loadingView.setVisibility(View.VISIBLE);

        mClearEditText = (ClearEditText) contentView.findViewById(R.id.route_filter_edit);

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters on each text change against whatever `buslines` holds at that
                    // moment. While loading, that is the empty list set in `loadLineData`, so the
                    // list shows no rows.
                    filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        routeList = (ListView) contentView.findViewById(R.id.route_list);
        routeList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent i = new Intent(getActivity(), BusLineDetailActivity.class);

                        // The item comes from the adapter currently set, so after filtering, the
                        // position refers to the filtered list, not the full one.
                        BusLine busLine = (BusLine) parent.getItemAtPosition(position);
                        // The detail screen receives the line id as a string under the key
                        // "buslineid".
                        i.putExtra("buslineid", String.valueOf(busLine.getId()));

                        startActivity(i);
                    }
                }
        );
        loadLineData();
        return contentView;
    }

    private void loadLineData() {
        // Reset to an empty list before the thread starts, so filter calls made during the load
        // iterate an empty list.
        buslines = new ArrayList<BusLine>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read and sort run off the main thread. Only the finished list is
                // published to the field before the handler is signalled.
                buslines = DBHelper.getInstance(getActivity()).getAllBusLine();
                Collections.sort(buslines, new BusLine.Sort());


                // What value 1 is the only message `handleMessage` acts on.
                loadingHandler.sendEmptyMessage(1);
            }
        }).start();
    }


    Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Does nothing once the fragment has left its activity, so no views are touched after
            // detaching.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                // If the user typed while the data was loading, their text is reapplied to the new
                // list instead of showing every line.
                if(!TextUtils.isEmpty(mClearEditText.getText())){
                   filterData(mClearEditText.getText().toString());
                }else {
                    routeList.setAdapter(new BusLineAdapter(getActivity(), buslines));
                }
                    loadingView.setVisibility(View.GONE);

            }

        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDistrictChanged(DistrictChangedEvent district){
        // Reloads from the database. The handler then reapplies any filter text already entered.
        loadLineData();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchRouteEvent(SearchRouteEvent searchRouteEvent){
        // `setText` also fires the `TextWatcher`, so `filterData` runs from `onTextChanged` and
        // then once more below for the same text.
        mClearEditText.setText(searchRouteEvent.getKeywords());
        if(!TextUtils.isEmpty(mClearEditText.getText())){
            filterData(mClearEditText.getText().toString());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Light status bar mode is set when the tab is shown. A "route" analytics event is logged
        // when it is hidden.
        if(!hidden){
            StatusBarUtil.setLightMode(getActivity());


        }else{
            MobclickAgent.onEvent(getActivity(), "route");
        }
    }

    /**
     * Matches by case-sensitive substring through `indexOf` and keeps the sorted order. For
     * example, "10" keeps both "10路" and "110路". An empty filter passes `buslines` itself to the
     * adapter.
     */
    private void filterData(String filterStr){
        List<BusLine> filterDateList = new ArrayList<>();
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = buslines;
        }else{
            for (BusLine busLine : buslines){
                    String name = busLine.getBusLineName();
                    int index = name.indexOf(filterStr);
                    if(index != -1){
                        filterDateList.add(busLine);
                    }
            }
        }

            routeList.setAdapter(new BusLineAdapter(getActivity(), filterDateList));

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wraps the given list without copying it. `ctx2` is not read, a null list counts as zero
     * rows, and item ids are simply positions.
     */
    class BusLineAdapter extends BaseAdapter {
        List<BusLine> buslines;
        public BusLineAdapter(Context ctx2, List<BusLine> lines) {
            buslines = lines;
        }
        @Override
        public int getCount() {
            return buslines == null ? 0 : buslines.size();
        }
        @Override
        public Object getItem(int i) {
            return buslines.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            BusLine bl = buslines.get(i);
            ViewHolder holder;
            if (view == null) {
                // Inflates only when no recycled row is offered. Recycled rows get their
                // `ViewHolder` back from the view tag.
                view = getLayoutInflater().inflate(R.layout.nearby_bus_item, null);
                holder = new ViewHolder();
                holder.lineName = (TextView) view.findViewById(R.id.nearby_line_name);
                holder.detail = (TextView) view.findViewById(R.id.nearby_line_summary);
                holder.station = (TextView) view.findViewById(R.id.nearby_line_station);
                holder.distance = (TextView) view.findViewById(R.id.nearby_line_distance);
                holder.changeDirection = (LinearLayout) view.findViewById(R.id.nearby_line_change);
                holder.shoucangIcon = (ImageView) view.findViewById(R.id.nearby_line_shoucangicon);
                holder.acIcon = (ImageView) view.findViewById(R.id.nearby_line_ac);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Fields of the shared row layout that this list does not use are hidden on every
            // bind, because a recycled row may come in any state.
            holder.station.setVisibility(View.GONE);
            holder.changeDirection.setVisibility(View.GONE);
            holder.shoucangIcon.setVisibility(View.GONE);


            holder.lineName.setText(bl.getBusLineName());
            holder.acIcon.setVisibility(View.GONE); // 空调
            // direction 1 runs from station B to station A
            String from, to;
            // Direction 1 swaps the endpoints, and a null or empty station name becomes a
            // placeholder label. For example, direction 1 with `stationA` "X" and `stationB` "Y"
            // shows "Y-X".
            if (bl.getDirection() == 1) {
                from = bl.getStationB() == null || bl.getStationB().length() <= 0 ? "未知站点" : bl.getStationB();
                to = bl.getStationA() == null || bl.getStationA().length() <= 0 ? "未知站点" : bl.getStationA();
            } else {
                from = bl.getStationA() == null || bl.getStationA().length() <= 0 ? "未知站点" : bl.getStationA();
                to = bl.getStationB() == null || bl.getStationB().length() <= 0 ? "未知站点" : bl.getStationB();
            }
            holder.detail.setText(from + "-" + to);

            return view;
        }
    }

    /**
     * Caches one row's child views so `getView` skips `findViewById` on recycled rows.
     */
    class ViewHolder {
        TextView lineName, detail, station, distance;
        LinearLayout changeDirection;
        ImageView zhanpaImageView;
        ImageView shoucangIcon;
        ImageView acIcon;
    }

}
