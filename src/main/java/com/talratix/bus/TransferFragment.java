/*
 * Lets the user choose a start point and an end point inside one fixed city, runs a public-transit
 * route search between them, lists the routes it finds, and keeps a history of searches that
 * succeeded. Each end point can be filled by typing, which triggers a POI keyword search whose
 * results appear in a dropdown, or by picking a point in TransferPointActivity. Shared state links
 * these parts: selected POIs, coordinates, "selected" flags and the transit policy are read when
 * doSearch builds the route query. The route search result arrives in onGetTransitRouteResult,
 * which shows the routes and only then saves the pending history record that doSearch prepared.
 * One RecyclerView switches between the history adapter and the route adapter.
 */
package com.talratix.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.bus.db.GreenDBUtil;
import com.talratix.bus.entity.TransferEntity;
import com.talratix.bus.utils.DensityUtil;
import com.talratix.bus.widget.AutoPopupEditText;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TransferFragment extends Fragment implements OnGetRoutePlanResultListener {

    /**
     * Routes from the most recent successful transit search; doSearch replaces it with an empty
     * list before each query, and resetTransfer clears it.
     */
    ArrayList<TransitRouteLine> routesList;
    /**
     * Exact coordinates for each end point. When one is non-null, doSearch sends the coordinate;
     * when it is null, it sends the city name with the typed text. Typing new text clears it, and
     * picking a suggestion, a map point or a history entry sets it.
     */
    LatLng startLatLng, endLatLng;

    /**
     * Two separate POI searchers, one per field, so each result listener knows which list and
     * dropdown to refill.
     */
    private PoiSearch mStartSearch = null;
    private PoiSearch mEndSearch = null;
    private EditPopupListAdapterStart sugAdapter1 = null;
    private EditPopupListAdapterEnd sugAdapter2 = null;
    private PoiInfo startInfo;
    /**
     * Backing lists for the two suggestion dropdowns. The popup adapters read these fields
     * directly, and the POI result listeners clear and refill them, so they must be non-null
     * before any POI result arrives; resetTransfer makes sure of that.
     */
    private ArrayList<PoiInfo> startInfos;
    private PoiInfo endInfo;
    private ArrayList<PoiInfo> endInfos;

    AutoPopupEditText startView;
    ImageView startLoc;
    TextWatcher startWatcher;
    AutoPopupEditText endView;
    ImageView endLoc;
    TextWatcher endWatcher;
    /**
     * Set just before the code itself writes a field's text. The next text change then skips the
     * POI search and resets the flag, so each set suppresses one watcher call.
     */
    boolean startSelected = false;
    boolean endSelected = false;
    Button searchButton;
    RoutePlanSearch mRoutePlanSearch;
    RadioGroup radioGroup;
    RecyclerView transferRecycler;
    /**
     * Current transit policy. It is kept in step with the radio group through its listener, and
     * stored in history as 0 = transfer first, 1 = walk first, 2 = time first.
     */
    TransitRoutePlanOption.TransitPolicy policy = TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
    TransferRecordAdapter transferRecordAdapter;
    TransferRouteAdapter transferRouteAdapter;
    TextView resetButton;

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read in this class.
     */
    public static TransferFragment newInstance() {
        Bundle args = new Bundle();
        TransferFragment fragment = new TransferFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfer, null);
        view.findViewById(R.id.back_btn).setVisibility(View.GONE);
        //换乘搜索-重置
        resetButton = (TextView) view.findViewById(R.id.transfer_reset);
        // Clears both fields, results and coordinates, and brings the history list back.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTransfer();
            }
        });
        //换乘搜索-历史记录
        transferRecordAdapter = new TransferRecordAdapter(null);
        // Replays a saved search. The flags are set before each setText so the watchers do not
        // start a POI search. Stored coordinates are parsed back into LatLng, and if either part
        // is blank or not a number that end point falls back to a search by name. The stored
        // policy code selects the radio button and the policy. Passing false to doSearch stops the
        // replay from being recorded again.
        transferRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startSelected = true;
                startView.setText(transferRecordAdapter.getData().get(position).getStartName());
                endSelected = true;
                endView.setText(transferRecordAdapter.getData().get(position).getEndName());
                // These are cleared after setText because a record may have no coordinates, and a
                // stale value from the previous search must not be used.
                startLatLng = null;
                endLatLng = null;
                if (!TextUtils.isEmpty(transferRecordAdapter.getData().get(position).getStartLat()) && !TextUtils.isEmpty(transferRecordAdapter.getData().get(position).getStartLon())) {
                    try {
                        startLatLng = new LatLng(Double.parseDouble(transferRecordAdapter.getData().get(position).getStartLat()), Double.parseDouble(transferRecordAdapter.getData().get(position).getStartLon()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        startLatLng = null;
                    }
                }
                if (!TextUtils.isEmpty(transferRecordAdapter.getData().get(position).getEndLat()) && !TextUtils.isEmpty(transferRecordAdapter.getData().get(position).getEndLon())) {
                    try {
                        endLatLng = new LatLng(Double.parseDouble(transferRecordAdapter.getData().get(position).getEndLat()), Double.parseDouble(transferRecordAdapter.getData().get(position).getEndLon()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        endLatLng = null;
                    }
                }
                // Default for any stored code other than 0, 1 or 2. In that case the radio group
                // is left as it is.
                policy = TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
                switch (transferRecordAdapter.getData().get(position).getPolicy()) {
                    case 0:
                        radioGroup.check(R.id.transfer_transfer_first);
                        policy = TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
                        break;
                    case 1:
                        radioGroup.check(R.id.transfer_walk_first);
                        policy = TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST;
                        break;
                    case 2:
                        radioGroup.check(R.id.transfer_time_first);
                        policy = TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST;
                        break;
                }
                doSearch(false);
            }
        });
        //换乘搜索-搜索结果
        transferRouteAdapter = new TransferRouteAdapter(null);
        // Opens the route on a map. The intent carries the policy as the same 0/1/2 code used in
        // history, the row position, the route line object, both field texts, any known
        // coordinates, and the row's displayed line title, for example "A—B".
        transferRouteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int type = 0;
                switch (policy) {
                    case EBUS_TIME_FIRST:
                        type = 2;
                        break;
                    case EBUS_TRANSFER_FIRST:
                        type = 0;
                        break;
                    case EBUS_WALK_FIRST:
                        type = 1;
                        break;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), TransferMapActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("position", position);
                intent.putExtra("routeline", transferRouteAdapter.getItem(position));
                intent.putExtra("start", startView.getText().toString());
                intent.putExtra("end", endView.getText().toString());
                // The coordinate extras are added only when known, so the receiving screen has to
                // handle them being absent.
                if (startLatLng != null) {
                    intent.putExtra("startlat", startLatLng.latitude);
                    intent.putExtra("startlon", startLatLng.longitude);
                }
                if (endLatLng != null) {
                    intent.putExtra("endlat", endLatLng.latitude);
                    intent.putExtra("endlon", endLatLng.longitude);
                }
                intent.putExtra("title", ((TextView) view.findViewById(R.id.transfer_list_item_busname_tv)).getText().toString());
                startActivity(intent);
            }
        });

        transferRecycler = (RecyclerView) view.findViewById(R.id.transfer_recycler);
        transferRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        radioGroup = (RadioGroup) view.findViewById(R.id.transfer_radiogroup);
        // Only updates the field; the new policy takes effect on the next search and does not
        // re-run the current one.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.transfer_transfer_first:
                        policy = TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
                        break;
                    case R.id.transfer_walk_first:
                        policy = TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST;
                        break;
                    case R.id.transfer_time_first:
                        policy = TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST;
                        break;
                }
            }
        });

        // Each searcher gets its own listener class. The listener decides which list and which
        // dropdown are refilled.
        mStartSearch = PoiSearch.newInstance();
        mStartSearch.setOnGetPoiSearchResultListener(new startSearchResultListener());
        mEndSearch = PoiSearch.newInstance();
        mEndSearch.setOnGetPoiSearchResultListener(new endSearchResultListener());
        startView = (AutoPopupEditText) view.findViewById(R.id.transfer_start_edt);
        startLoc = (ImageView) view.findViewById(R.id.transfer_start_loc);
        // Opens the point picker with request code 1, which onActivityResult treats as the start
        // point. The current POI is passed along when one was picked from suggestions.
        startLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TransferPointActivity.class);
                if (startInfo != null) {
                    intent.putExtra("name", startInfo.name);
                    intent.putExtra("address", startInfo.address);
                    intent.putExtra("lat", startInfo.location.latitude);
                    intent.putExtra("lon", startInfo.location.longitude);
                }
                startActivityForResult(intent, 1);
            }
        });
        // When the field gains focus and already has text, the search runs again so the suggestion
        // dropdown appears again.
        startView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AutoPopupEditText editText = (AutoPopupEditText) v;
                    if (editText.getText().length() > 0) {
                        // 在烟台市内进行POI检索，结果在onGetPoiResult()中更新
                        mStartSearch.searchInCity((new PoiCitySearchOption())
                                .city("烟台")
                                .keyword("烟台" + editText.getText().toString())
                                .pageNum(0)
                                .pageCapacity(10));
                    }
                }
            }
        });
        sugAdapter1 = new EditPopupListAdapterStart();
        // Runs on every edit. Non-empty text that the user typed drops the old POI and coordinates
        // and asks for the first 10 matches, with the city name put in front of the keyword. Empty
        // text, or text the code set itself while startSelected was true, closes the dropdown and
        // resets the flag instead.
        startWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && !startSelected) {
                    // 在烟台市内进行POI检索，结果在onGetPoiResult()中更新
                    startInfo = null;
                    startLatLng = null;
                    mStartSearch.searchInCity((new PoiCitySearchOption())
                            .city("烟台")
                            .keyword("烟台" + s.toString())
                            .pageNum(0)
                            .pageCapacity(10));
                } else {
                    startView.dismissDropDown();
                    startSelected = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        startView.addTextChangedListener(startWatcher);

        endView = (AutoPopupEditText) view.findViewById(R.id.transfer_end_edt);
        endLoc = (ImageView) view.findViewById(R.id.transfer_end_loc);
        // Same as the start picker but with request code 2, which onActivityResult treats as the
        // end point.
        endLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TransferPointActivity.class);
                if (endInfo != null) {
                    intent.putExtra("name", endInfo.name);
                    intent.putExtra("address", endInfo.address);
                    intent.putExtra("lat", endInfo.location.latitude);
                    intent.putExtra("lon", endInfo.location.longitude);
                }
                startActivityForResult(intent, 2);
            }
        });
        // Focus behaviour for the end field, matching the start field.
        endView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AutoPopupEditText editText = (AutoPopupEditText) v;
                    if (editText.getText().length() > 0) {
                        // 在烟台市内进行POI检索，结果在onGetPoiResult()中更新
                        mEndSearch.searchInCity((new PoiCitySearchOption())
                                .city("烟台")
                                .keyword("烟台" + editText.getText().toString())
                                .pageNum(0)
                                .pageCapacity(10));
                    }
                }
            }
        });
        sugAdapter2 = new EditPopupListAdapterEnd();
        // Watcher for the end field. It follows the start watcher rules, using endSelected,
        // endInfo and endLatLng.
        endWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && !endSelected) {
                    // 在烟台市内进行POI检索，结果在onGetPoiResult()中更新
                    endInfo = null;
                    endLatLng = null;
                    mEndSearch.searchInCity((new PoiCitySearchOption())
                            .city("烟台")
                            .keyword("烟台" + s.toString())
                            .pageNum(0)
                            .pageCapacity(10));
                } else {
                    endView.dismissDropDown();
                    endSelected = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        endView.addTextChangedListener(endWatcher);
        searchButton = (Button) view.findViewById(R.id.transfer_search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(true);
            }
        });

        // Runs before mRoutePlanSearch exists, which works because resetTransfer does not touch
        // it. The radio check inside it also resets policy through the listener set above.
        resetTransfer();

        // 初始化搜索模块，注册事件监听
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(this);

        return view;
    }

    /**
     * Checks that both fields have text, builds each plan node from coordinates when known or else
     * from city plus field text, and starts an asynchronous transit query. The route list is
     * emptied first. The recycler does not switch to the route adapter until a result succeeds, so
     * the history list stays on screen while the search runs. When isRecord is true, it prepares a
     * TransferEntity that is saved only if the search succeeds.
     */
    private void doSearch(boolean isRecord) {
        // The keyboard is hidden first, so it is also hidden when a validation toast returns
        // early.
        KeyboardUtils.hideSoftInput(getActivity());
        if (TextUtils.isEmpty(startView.getText())) {
            Toast.makeText(getActivity(), "请选择或输入起点", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(endView.getText())) {
            Toast.makeText(getActivity(), "请选择或输入终点", Toast.LENGTH_LONG).show();
            return;
        }
        PlanNode start = startLatLng != null ? PlanNode.withLocation(startLatLng) : PlanNode.withCityNameAndPlaceName("烟台", startView.getText().toString());
        PlanNode end = endLatLng != null ? PlanNode.withLocation(endLatLng) : PlanNode.withCityNameAndPlaceName("烟台", endView.getText().toString());
        if (start == null) {
            Toast.makeText(getActivity(), "未知起点", Toast.LENGTH_LONG).show();
            return;
        }
        if (end == null) {
            Toast.makeText(getActivity(), "未知终点", Toast.LENGTH_LONG).show();
            return;
        }
        routesList = new ArrayList<>();
        transferRouteAdapter.setNewData(routesList);
        if (isRecord) {
            // Policy-to-code mapping; it must match the history click handler and the route click
            // handler, or a replayed search would use a different policy.
            int policyType = 0;
            switch (policy) {
                case EBUS_TIME_FIRST:
                    policyType = 2;
                    break;
                case EBUS_TRANSFER_FIRST:
                    policyType = 0;
                    break;
                case EBUS_WALK_FIRST:
                    policyType = 1;
                    break;
            }
            String transferStartName = startView.getText().toString();
            String transferEndName = endView.getText().toString();
            // A node built from a name has no location, so blank coordinate strings are stored. On
            // replay, TextUtils.isEmpty then leaves the coordinate null and the search goes by
            // name again.
            String transferStartLat = start.getLocation() == null ? "" : String.valueOf(start.getLocation().latitude);
            String transferStartLon = start.getLocation() == null ? "" : String.valueOf(start.getLocation().longitude);
            String transferEndLat = end.getLocation() == null ? "" : String.valueOf(end.getLocation().latitude);
            String transferEndLon = end.getLocation() == null ? "" : String.valueOf(end.getLocation().longitude);
            transferEntity = new TransferEntity(null, transferStartName, transferStartLat, transferStartLon, transferEndName, transferEndLat, transferEndLon, policyType);
        }
        // The city is passed as well as the two nodes. The result is delivered to
        // onGetTransitRouteResult.
        mRoutePlanSearch.transitSearch((new TransitRoutePlanOption())
                .from(start)
                .city("烟台")
                .to(end)
                .policy(policy));
    }

    /**
     * Puts the screen back to its initial state. Lists are created on the first call and cleared
     * on later calls, so the adapters never see null. setText(null) fires both watchers with empty
     * text, which closes any dropdown and clears both selected flags. Finally the history is
     * reloaded from the database and the recycler is switched back to the history adapter.
     */
    private void resetTransfer() {
        startInfo = null;
        endInfo = null;
        startLatLng = null;
        endLatLng = null;
        if (startInfos == null) {
            startInfos = new ArrayList<PoiInfo>();
        } else {
            startInfos.clear();
        }
        if (endInfos == null) {
            endInfos = new ArrayList<PoiInfo>();
        } else {
            endInfos.clear();
        }
        if (routesList == null) {
            routesList = new ArrayList<>();
        } else {
            routesList.clear();
        }
        radioGroup.check(R.id.transfer_transfer_first);
        transferRouteAdapter.setNewData(null);
        startView.setText(null);
        endView.setText(null);
        transferRecordAdapter.setNewData(GreenDBUtil.getInstance().queryAllTransferHistory());
        transferRouteAdapter.setNewData(null);
        transferRecycler.setAdapter(transferRecordAdapter);
    }

    /**
     * Dropdown adapter for start suggestions. It reads startInfos live, so the result listener
     * only needs to refill the list and call notifyDataSetChanged.
     */
    class EditPopupListAdapterStart extends BaseAdapter {
        // listview的子项数
        @Override
        public int getCount() {
            return startInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return startInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder is created on every call, but it is replaced by the tag of the view, so
            // a recycled row keeps its cached text views.
            PopupItemHolder holder = new PopupItemHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.transfer_popitem, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.transfer_edit_item_title);
                holder.summaryView = (TextView) convertView.findViewById(R.id.transfer_edit_item_summary);
                convertView.setTag(holder);
            }

            holder = (PopupItemHolder) convertView.getTag();
            holder.titleView.setText(startInfos.get(position).name);
            holder.summaryView.setText(startInfos.get(position).address);
            // The listener is attached again on every bind so it picks up this position. Picking a
            // row stores the POI and its location. The flag is set before setText, so the watcher
            // closes the dropdown instead of searching for the chosen name.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startInfo = startInfos.get(position);
                    startLatLng = startInfo.location;
                    startSelected = true;
                    startView.setText(startInfo.name);
                }
            });
            return convertView;
        }
    }

    /**
     * Dropdown adapter for end suggestions. It mirrors the start adapter over endInfos and the end
     * fields.
     */
    class EditPopupListAdapterEnd extends BaseAdapter {
        // listview的子项数
        @Override
        public int getCount() {
            return endInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return endInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PopupItemHolder holder = new PopupItemHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.transfer_popitem, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.transfer_edit_item_title);
                holder.summaryView = (TextView) convertView.findViewById(R.id.transfer_edit_item_summary);
                convertView.setTag(holder);
            }

            holder = (PopupItemHolder) convertView.getTag();
            holder.titleView.setText(endInfos.get(position).name);
            holder.summaryView.setText(endInfos.get(position).address);
            // Picking a row stores the end POI and its location. Setting endSelected before
            // setText makes the watcher close the dropdown instead of searching again.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endInfo = endInfos.get(position);
                    endLatLng = endInfo.location;
                    endSelected = true;
                    endView.setText(endInfo.name);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the title and address views of one dropdown row, stored as the row's tag.
     */
    class PopupItemHolder {
        TextView titleView;
        TextView summaryView;
    }

    /**
     * Handles POI results for the start field. A null result or RESULT_NOT_FOUND returns, and so
     * does any other error, so the previous suggestions stay. Only NO_ERROR rebuilds the list.
     */
    public class startSearchResultListener implements OnGetPoiSearchResultListener {
        @Override
        public void onGetPoiResult(PoiResult result) {
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                startInfos.clear();
                for (int sz = 0; sz < result.getAllPoi().size(); sz++) {
                    // POIs without a location are logged and skipped, because picking one would
                    // leave no coordinate for the route query.
                    if (result.getAllPoi().get(sz).location == null) {
                        Log.d(">>>>>>>>>", result.getAllPoi().get(sz) + ":坐标位置为空");
                    } else {
                        // Keeps only POIs strictly inside latitude 37 to 38 and longitude 121 to
                        // 122. For example, a POI at 37.5, 121.4 is kept, while one at 36.9 or at
                        // exactly 38.0 is dropped, even if the search returned it.
                        if (result.getAllPoi().get(sz).location.latitude > 37.0 && result.getAllPoi().get(sz).location.latitude < 38.0
                                && result.getAllPoi().get(sz).location.longitude > 121.0 && result.getAllPoi().get(sz).location.longitude < 122.0) {
                            startInfos.add(result.getAllPoi().get(sz));
                        }
                    }
                }
                // The popup is closed and built again because its size depends on the new item
                // count. Width is the screen width minus 30dp, and height is 50dp per item capped
                // at 150dp: 2 items give 100dp, 5 items give min(150, 250) = 150dp, and 0 items
                // give a height of 0.
                if (startView.isShowDropDown()) startView.dismissDropDown();
                startView.initPopupWindow(DensityUtil.screenWidth(getActivity()) - DensityUtil.dip2px(30), DensityUtil.dip2px(Math.min(150, startInfos.size() * 50)), sugAdapter1, startView);
                sugAdapter1.notifyDataSetChanged();
                startView.showDropDown();
            }
        }

        /**
         * The detail and indoor POI callbacks are not used; only keyword results feed the
         * dropdown.
         */
        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }

    /**
     * Handles POI results for the end field, mirroring the start listener but using endInfos,
     * endView and sugAdapter2.
     */
    public class endSearchResultListener implements OnGetPoiSearchResultListener {
        @Override
        public void onGetPoiResult(PoiResult result) {
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                endInfos.clear();
                for (int sz = 0; sz < result.getAllPoi().size(); sz++) {
                    if (result.getAllPoi().get(sz).location == null) {
                        Log.d(">>>>>>>>>", result.getAllPoi().get(sz) + ":坐标位置为空");
                    } else {
                        // Same coordinate box as for the start field, so both end points are
                        // limited to the same area.
                        if (result.getAllPoi().get(sz).location.latitude > 37.0 && result.getAllPoi().get(sz).location.latitude < 38.0
                                && result.getAllPoi().get(sz).location.longitude > 121.0 && result.getAllPoi().get(sz).location.longitude < 122.0) {
                            endInfos.add(result.getAllPoi().get(sz));
                        }
                    }
                }
                // Same popup sizing as for the start field: screen width minus 30dp, 50dp per item
                // with a 150dp cap.
                if (endView.isShowDropDown()) endView.dismissDropDown();
                endView.initPopupWindow(DensityUtil.screenWidth(getActivity()) - DensityUtil.dip2px(30), DensityUtil.dip2px(Math.min(150, endInfos.size() * 50)), sugAdapter2, endView);
                sugAdapter2.notifyDataSetChanged();
                endView.showDropDown();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }

    /**
     * Builds one row per route: the bus line titles, the total stations, the distance and the
     * duration.
     */
    class TransferRouteAdapter extends BaseQuickAdapter<TransitRouteLine, BaseViewHolder> {

        public TransferRouteAdapter(List<TransitRouteLine> data) {
            super(R.layout.transfer_list_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TransitRouteLine item) {
            String desc;
            ArrayList<String> lines = new ArrayList<>();

            // Meters are converted to kilometers with one decimal. For example, 2345 m formats as
            // "2.3", and 500 m as "0.5".
            float distance_f = (float) (item.getDistance() / 1000.0);
            DecimalFormat decimalFormat = new DecimalFormat("0.0");//保留一位小数
            String distance = decimalFormat.format(distance_f);//format 返回的是字符串
            String time = "";
            //公交耗时
            int minutes = item.getDuration() / 60;
            if (minutes >= 60) {
                time = minutes / 60 + "小时" + minutes % 60 + "分钟";
            } else {
                time = minutes + "分钟";
            }
            int stationNum = 0;
            // Only bus-line steps add a title and their passed-station count; walking steps add
            // nothing to either.
            for (TransitRouteLine.TransitStep step : item.getAllStep()) {
                if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                    lines.add(step.getVehicleInfo().getTitle());
                    stationNum += step.getVehicleInfo().getPassStationNum();
                }
            }
            // Titles are joined with a dash, for example A—B—C; a walk-only route is titled 步行.
            desc = lines.isEmpty() ? "步行" : lines.get(0);
            if (lines.size() > 1) {
                for (int i = 1; i < lines.size(); i++) {
                    desc += "—" + lines.get(i);
                }
            }
            helper.setText(R.id.transfer_list_item_busname_tv, desc);
            helper.setText(R.id.transfer_list_item_detail_tv, "共" + stationNum + "站 / 约" + distance + "公里 / 耗时" + time);
            // One-based row number padded to two digits, so the first row shows "01" and the
            // twelfth shows "12".
            helper.setText(R.id.transfer_list_item_pos_tv, String.format("%02d", helper.getAdapterPosition() + 1));
        }
    }

    /**
     * History rows show only "start→end"; coordinates and policy are used only when the row is
     * clicked.
     */
    class TransferRecordAdapter extends BaseQuickAdapter<TransferEntity, BaseViewHolder> {

        public TransferRecordAdapter(List<TransferEntity> data) {
            super(R.layout.item_tranfer_record, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TransferEntity item) {
            helper.setText(R.id.transfer_history_title, item.getStartName() + "→" + item.getEndName());
        }
    }

    /**
     * Walking, mass transit, driving, indoor and biking results are never asked for, so these
     * callbacks do nothing.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    /**
     * Any failure shows a toast and drops the pending history record, so only searches that
     * succeed are saved. The ambiguous-address case returns early with its own message. On
     * NO_ERROR the route lines are shown, the recycler switches from history to routes, and the
     * pending record, if any, is saved.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        if (result == null) {
            Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            transferEntity = null;
        } else if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                Toast.makeText(getActivity(), "起终点地址有岐义", Toast.LENGTH_SHORT).show();
                transferEntity = null;
                return;
            } else {
                Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                transferEntity = null;
            }
        }

        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // The returned list is cast to ArrayList and becomes routesList, so the adapter and
            // the field refer to the same list.
            routesList = (ArrayList<TransitRouteLine>) result.getRouteLines();
            transferRouteAdapter.setNewData(routesList);
            transferRecycler.setAdapter(transferRouteAdapter);
            saveTransferRecord();
        }
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Request codes 1 and 2 match the start and end picker launches, and result code 1 means a
     * point was chosen. Missing coordinate extras default to 0. The coordinate and the flag are
     * set before setText, so the watcher neither starts a search nor clears the new coordinate.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {//起点
            if (resultCode == 1) {
                startLatLng = new LatLng(data.getDoubleExtra("lat_point", 0), data.getDoubleExtra("lon_point", 0));
                startSelected = true;
                startView.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 2) {//终点
            if (resultCode == 1) {
                endLatLng = new LatLng(data.getDoubleExtra("lat_point", 0), data.getDoubleExtra("lon_point", 0));
                endSelected = true;
                endView.setText(data.getStringExtra("name"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases the three searchers made in onCreateView. A new view creates new ones, so each pair
     * of create and destroy stays balanced.
     */
    @Override
    public void onDestroyView() {
        mStartSearch.destroy();
        mEndSearch.destroy();
        mRoutePlanSearch.destroy();
        super.onDestroyView();
    }

    /**
     * Pending history record. doSearch(true) sets it, a successful transit result saves and clears
     * it, and a failed result clears it.
     */
    TransferEntity transferEntity = null;

    /**
     * Saves and clears in one step, so a later successful replay does not write the same record a
     * second time.
     */
    private void saveTransferRecord() {
        if (transferEntity != null) {
            GreenDBUtil.getInstance().saveTransferRecord(transferEntity);
            transferEntity = null;
        }
    }
}
