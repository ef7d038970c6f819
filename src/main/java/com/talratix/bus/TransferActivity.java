/*
 * Lets the user plan a public transit trip between two points in a fixed city. Each field gets its
 * point from one of three sources: a suggestion popup filled by a keyword place search as the user
 * types, a map picker screen opened for result, or a saved history record. The chosen coordinates
 * live in startLatLng and endLatLng, and hand-typed text clears them so the name is searched
 * instead. doSearch turns the fields into plan nodes and starts an asynchronous transit search
 * with the selected policy. onGetTransitRouteResult swaps the recycler from the history list to
 * the returned routes and then writes the record doSearch left pending; tapping a route opens a
 * map screen for it, and reset restores empty fields and reloads history.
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
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.db.GreenDBUtil;
import com.talratix.bus.entity.TransferEntity;
import com.talratix.bus.utils.DensityUtil;
import com.talratix.bus.widget.AutoPopupEditText;
import com.talratix.bus.widget.MyAlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own route-plan listener, but only the transit callback does work; the
 * walking, driving, biking, indoor and mass-transit callbacks are empty because transitSearch is
 * the only search issued here.
 */
public class TransferActivity extends JDActivity implements OnGetRoutePlanResultListener {

    AutoPopupEditText startView, endView;
    ImageView startLoc, endLoc;
    Button searchButton;
    /**
     * Routes of the latest successful transit search; replaced on each success and emptied by a
     * new search or a reset.
     */
    ArrayList<TransitRouteLine> routesList;
    TextView resetButton;
    RecyclerView transferRecycler;
    RadioGroup radioGroup;
    TransferRecordAdapter transferRecordAdapter;
    TransferRouteAdapter transferRouteAdapter;

    private PoiSearch mStartSearch = null; // 搜索模块
    private PoiSearch mEndSearch = null;
    /**
     * The suggestion last picked from a popup, or null once the user types; enterMap passes it to
     * the map picker as the initial point.
     */
    private PoiInfo startInfo;
    private PoiInfo endInfo;
    /**
     * Backing lists for the two popup adapters; created in resetTransfer before any POI result can
     * arrive, then cleared and refilled in place by the result listeners.
     */
    private ArrayList<PoiInfo> startInfos;
    private ArrayList<PoiInfo> endInfos;
    private EditPopupListAdapterStart sugAdapter1 = null;
    private EditPopupListAdapterEnd sugAdapter2 = null;
    /**
     * Coordinates used for the plan nodes. Null means the field's text is searched by name
     * instead; set by a popup pick, a map pick or a history record, and cleared whenever the user
     * types.
     */
    LatLng startLatLng, endLatLng;
    TextWatcher startWatcher, endWatcher;
    /**
     * Set just before code writes a chosen name into a field, so the text watcher skips the
     * suggestion search for that one change and does not wipe the coordinates just set; the
     * watcher resets it to false.
     */
    boolean startSelected = false, endSelected = false;
    /**
     * Mirrors the checked radio button; it maps to the stored codes 0 transfer-first, 1
     * walk-first, 2 time-first in three places below, which must stay in step.
     */
    TransitRoutePlanOption.TransitPolicy policy = TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
    RoutePlanSearch mRoutePlanSearch;
    /**
     * Record built by doSearch(true) and held until the transit result arrives; it is saved and
     * cleared only on success.
     */
    TransferEntity transferEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer);
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        resetButton = findViewById(R.id.transfer_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTransfer();
            }
        });
        // Tapping a history record refills both fields, their coordinates and the policy, then
        // reruns the search without saving the record again.
        transferRecordAdapter = new TransferRecordAdapter(null);
        transferRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each flag goes up before its setText so the watchers neither start a suggestion
                // search nor clear the coordinates this handler sets next.
                startSelected = true;
                startView.setText(transferRecordAdapter.getData().get(position).getStartName());
                endSelected = true;
                endView.setText(transferRecordAdapter.getData().get(position).getEndName());
                // Saved coordinates are strings. An empty string means the record was saved from a
                // typed name without a location, so the LatLng is cleared and doSearch falls
                // back to a search by place name. A value that does not parse clears it as well.
                if (!TextUtils.isEmpty(transferRecordAdapter.getData().get(position).getStartLat())
                        && !TextUtils.isEmpty(transferRecordAdapter.getData().get(position).getStartLon())) {
                    try {
                        startLatLng = new LatLng(Double.parseDouble(transferRecordAdapter.getData()
                                .get(position).getStartLat()), Double.parseDouble(transferRecordAdapter
                                .getData().get(position).getStartLon()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        startLatLng = null;
                    }
                } else {
                    startLatLng = null;
                }
                if (!TextUtils.isEmpty(transferRecordAdapter.getData().get(position).getEndLat())
                        && !TextUtils.isEmpty(transferRecordAdapter.getData().get(position).getEndLon())) {
                    try {
                        endLatLng = new LatLng(Double.parseDouble(transferRecordAdapter.getData()
                                .get(position).getEndLat()), Double.parseDouble(transferRecordAdapter
                                .getData().get(position).getEndLon()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        endLatLng = null;
                    }
                } else {
                    endLatLng = null;
                }
                // Transfer-first is the fallback for a stored code outside 0 to 2, and then the
                // radio group keeps its current button; radioGroup.check also fires the change
                // listener, which sets the same policy.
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
                    default:
                        break;
                }
                // false because the record already exists, so no duplicate is saved.
                doSearch(false);
            }
        });
        transferRouteAdapter = new TransferRouteAdapter(null);
        transferRouteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same codes as saved records: walk-first becomes 1, time-first 2, anything else
                // 0.
                int type = 0;
                switch (policy) {
                    case EBUS_TRANSFER_FIRST:
                        break;
                    case EBUS_WALK_FIRST:
                        type = 1;
                        break;
                    case EBUS_TIME_FIRST:
                        type = 2;
                        break;
                    default:
                        break;
                }
                Intent intent = new Intent();
                intent.setClass(TransferActivity.this, TransferMapActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("start", startView.getText().toString());
                intent.putExtra("end", endView.getText().toString());
                // The route line object itself travels as an extra, taken from the adapter at the
                // clicked position.
                intent.putExtra("routeline", transferRouteAdapter.getItem(position));
                // Coordinates are added only when known; after a name-based search the map screen
                // gets the names alone.
                if (startLatLng != null) {
                    intent.putExtra("startlat", startLatLng.latitude);
                    intent.putExtra("startlon", startLatLng.longitude);
                }
                if (endLatLng != null) {
                    intent.putExtra("endlat", endLatLng.latitude);
                    intent.putExtra("endlon", endLatLng.longitude);
                }
                // The title comes from the clicked row's view, so it matches the joined bus line
                // names built in TransferRouteAdapter.convert.
                TextView titleTv = view.findViewById(R.id.transfer_list_item_busname_tv);
                intent.putExtra("title", titleTv.getText().toString());
                startActivity(intent);
            }
        });
        transferRecycler = findViewById(R.id.transfer_recycler);
        transferRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The listener only keeps policy in sync; changing the policy does not rerun a search.
        radioGroup = findViewById(R.id.transfer_radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.transfer_transfer_first:
                        policy = TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
                        break;
                    case R.id.transfer_time_first:
                        policy = TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST;
                        break;
                    case R.id.transfer_walk_first:
                        policy = TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST;
                        break;
                    default:
                        break;
                }
            }
        });
        // One POI search per field, each with its own listener, so a result always fills the
        // matching list and popup.
        mStartSearch = PoiSearch.newInstance();
        mStartSearch.setOnGetPoiSearchResultListener(new startSearchResultListener());
        mEndSearch = PoiSearch.newInstance();
        mEndSearch.setOnGetPoiSearchResultListener(new endSearchResultListener());
        startView = findViewById(R.id.transfer_start_edt);
        startLoc = findViewById(R.id.transfer_start_loc);
        startLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fine and coarse location must already be granted to open the map picker
                // directly; otherwise a dialog explains why, and its confirm button requests them
                // through getPermission with the same field code.
                if (ContextCompat.checkSelfPermission(TransferActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(TransferActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    enterMap(1);
                } else {
                    new MyAlertDialog.Builder(TransferActivity.this).title("请开启权限")
                            .message("使用当前位置，需要您的位置信息，请开启定位权限")
                            .setLeftButtonClickListener("取消", new MyAlertDialog.OnClickedInterface() {
                                @Override
                                public void onClicked(MyAlertDialog dialog, String which) {
                                    dialog.dismiss();
                                }
                            }).setRightButtonClickListener("确定", new MyAlertDialog.OnClickedInterface() {
                                @Override
                                public void onClicked(MyAlertDialog dialog, String which) {
                                    dialog.dismiss();
                                    getPermission(1);
                                }
                            }).create().show();
                }
            }
        });
        // Regaining focus with text already in the field reruns the suggestion search so the popup
        // shows again.
        startView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AutoPopupEditText textView = (AutoPopupEditText) v;
                    if (textView.getText().length() > 0) {
                        // The keyword is the city name followed by the field text, limited to the
                        // first page of 10 results.
                        mStartSearch.searchInCity((new PoiCitySearchOption())
                                .city("烟台").keyword("烟台" + textView.getText().toString())
                                .pageNum(0).pageCapacity(10));
                    }
                }
            }
        });
        sugAdapter1 = new EditPopupListAdapterStart();
        startWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing drops any earlier pick, so doSearch uses the typed name unless a new
                // suggestion is chosen. An empty field, or a change made by code with the flag
                // set, takes the else branch, which closes the popup and clears the flag for the
                // next edit.
                if (s.length() > 0 && !startSelected) {
                    startInfo = null;
                    startLatLng = null;
                    mStartSearch.searchInCity((new PoiCitySearchOption())
                            .city("烟台").keyword("烟台" + s.toString())
                            .pageNum(0).pageCapacity(10));
                } else {
                    startView.dismissDropDown();
                    startSelected = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        startView.addTextChangedListener(startWatcher);
        endView = findViewById(R.id.transfer_end_edt);
        endLoc = findViewById(R.id.transfer_end_loc);
        endLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(TransferActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(TransferActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    enterMap(2);
                } else {
                    new MyAlertDialog.Builder(TransferActivity.this).title("请开启权限")
                            .message("使用当前位置，需要您的位置信息，请开启定位权限")
                            .setLeftButtonClickListener("取消", new MyAlertDialog.OnClickedInterface() {
                                @Override
                                public void onClicked(MyAlertDialog dialog, String which) {
                                    dialog.dismiss();
                                }
                            }).setRightButtonClickListener("确定", new MyAlertDialog.OnClickedInterface() {
                                @Override
                                public void onClicked(MyAlertDialog dialog, String which) {
                                    dialog.dismiss();
                                    getPermission(2);
                                }
                            }).create().show();
                }
            }
        });
        endView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AutoPopupEditText textView = (AutoPopupEditText) v;
                    if (textView.getText().length() > 0) {
                        mEndSearch.searchInCity((new PoiCitySearchOption())
                                .city("烟台").keyword("烟台" + textView.getText().toString())
                                .pageNum(0).pageCapacity(10));
                    }
                }
            }
        });
        sugAdapter2 = new EditPopupListAdapterEnd();
        endWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works like the start watcher, but on endInfo, endLatLng, endSelected and the end
                // search.
                if (s.length() > 0 && !endSelected) {
                    endInfo = null;
                    endLatLng = null;
                    mEndSearch.searchInCity((new PoiCitySearchOption())
                            .city("烟台").keyword("烟台" + s.toString())
                            .pageNum(0).pageCapacity(10));
                } else {
                    endView.dismissDropDown();
                    endSelected = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        endView.addTextChangedListener(endWatcher);
        searchButton = findViewById(R.id.transfer_search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches started from the button create a record that is saved once the transit
                // result succeeds.
                doSearch(true);
            }
        });
        // resetTransfer uses every view, adapter and watcher set up above and creates the
        // suggestion lists the POI listeners read, so it has to stay after them; its setText(null)
        // calls go through the watchers' else branch.
        resetTransfer();
        // The route planner is used only by doSearch, which runs on user actions after onCreate
        // has returned.
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * Request code 1 is the start field and any other value the end field; onActivityResult reads
     * results under the same codes. A current pick is passed as the initial point.
     */
    private void enterMap(int enter) {
        if (enter == 1) {
            Intent intent = new Intent();
            intent.setClass(TransferActivity.this, TransferPointActivity.class);
            if (startInfo != null) {
                intent.putExtra("name", startInfo.name);
                intent.putExtra("address", startInfo.address);
                intent.putExtra("lat", startInfo.location.latitude);
                intent.putExtra("lon", startInfo.location.longitude);
            }
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent();
            intent.setClass(TransferActivity.this, TransferPointActivity.class);
            if (endInfo != null) {
                intent.putExtra("name", endInfo.name);
                intent.putExtra("address", endInfo.address);
                intent.putExtra("lat", endInfo.location.latitude);
                intent.putExtra("lon", endInfo.location.longitude);
            }
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Asks for both location permissions and, once granted, opens the map picker for the given
     * field code.
     */
    private void getPermission(final int enter) {
        PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        enterMap(enter);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // The dialog pointing to app settings shows if either permission appears
                        // in either list, denied forever or only this time.
                        if ((permissionsDeniedForever != null && (permissionsDeniedForever.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                                || permissionsDeniedForever.contains(Manifest.permission.ACCESS_COARSE_LOCATION)))
                                || (permissionsDenied != null && (permissionsDenied.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                                || permissionsDenied.contains(Manifest.permission.ACCESS_COARSE_LOCATION)))) {
                            new AlertDialog.Builder(TransferActivity.this)
                                    .setTitle(android.R.string.dialog_alert_title)
                                    .setMessage(R.string.permission_denied_forever_message)
                                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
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
     * Validates both fields, builds each plan node from coordinates when known and from city plus
     * typed name otherwise, and fires the asynchronous transit search whose result arrives in
     * onGetTransitRouteResult.
     */
    private void doSearch(boolean needSave) {
        KeyboardUtils.hideSoftInput(this);
        if (TextUtils.isEmpty(startView.getText())) {
            Toast.makeText(TransferActivity.this, "请选择或输入起点", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(endView.getText())) {
            Toast.makeText(TransferActivity.this, "请选择或输入终点", Toast.LENGTH_LONG).show();
            return;
        }
        PlanNode startNode = null, endNode = null;
        if (startLatLng != null) {
            startNode = PlanNode.withLocation(startLatLng);
        } else {
            startNode = PlanNode.withCityNameAndPlaceName("烟台", startView.getText().toString());
        }
        if (endLatLng != null) {
            endNode = PlanNode.withLocation(endLatLng);
        } else {
            endNode = PlanNode.withCityNameAndPlaceName("烟台", endView.getText().toString());
        }
        if (startNode == null) {
            Toast.makeText(TransferActivity.this, "未知起点", Toast.LENGTH_LONG).show();
            return;
        }
        if (endNode == null) {
            Toast.makeText(TransferActivity.this, "未知终点", Toast.LENGTH_LONG).show();
            return;
        }
        // The route adapter is emptied before the search, so routes from an earlier search do not
        // linger while the new one runs.
        routesList = new ArrayList<>();
        transferRouteAdapter.setNewData(routesList);
        if (needSave) {
            // saveId uses the same 0, 1, 2 codes that the history click handler reads back into a
            // policy.
            int saveId = 0;
            switch (policy) {
                case EBUS_TRANSFER_FIRST:
                    saveId = 0;
                    break;
                case EBUS_WALK_FIRST:
                    saveId = 1;
                    break;
                case EBUS_TIME_FIRST:
                    saveId = 2;
                    break;
                default:
                    break;
            }
            String startName = startView.getText().toString();
            String endName = endView.getText().toString();
            // Coordinates are saved only for nodes built from a location; name-based nodes have no
            // location and store empty strings, which a later history click treats as no
            // coordinates.
            String startLatstr = startNode.getLocation() == null ? "" : String.valueOf(startNode.getLocation().latitude);
            String startLonstr = startNode.getLocation() == null ? "" : String.valueOf(startNode.getLocation().longitude);
            String endLatstr = endNode.getLocation() == null ? "" : String.valueOf(endNode.getLocation().latitude);
            String endLonstr = endNode.getLocation() == null ? "" : String.valueOf(endNode.getLocation().longitude);
            // The record is only held here; saveTransferRecord writes it when the result succeeds,
            // and a later doSearch(true) replaces it.
            transferEntity = new TransferEntity(null, startName, startLatstr, startLonstr,
                    endName, endLatstr, endLonstr, saveId);
        }
        mRoutePlanSearch.transitSearch(new TransitRoutePlanOption()
                .from(startNode).city("烟台").to(endNode).policy(policy));
    }

    /**
     * Clears picks, coordinates, suggestion and route lists, resets the policy button to
     * transfer-first, empties both fields and shows saved history in place of routes.
     */
    private void resetTransfer() {
        startInfo = null;
        endInfo = null;
        startLatLng = null;
        endLatLng = null;
        // The lists are created on the first call and cleared afterwards, so the popup adapters
        // keep reading the same objects.
        if (startInfos == null) {
            startInfos = new ArrayList<>();
        } else {
            startInfos.clear();
        }
        if (endInfos == null) {
            endInfos = new ArrayList<>();
        } else {
            endInfos.clear();
        }
        if (routesList == null) {
            routesList = new ArrayList<>();
        } else {
            routesList.clear();
        }
        // Checking the button fires the change listener, which sets policy back to transfer-first.
        radioGroup.check(R.id.transfer_transfer_first);
        transferRouteAdapter.setNewData(null);
        // Empty text takes the watchers' else branch, closing any open popup and clearing the
        // selected flags.
        startView.setText(null);
        endView.setText(null);
        // History is reloaded from the database on every reset, so records saved since the last
        // reset appear.
        transferRecordAdapter.setNewData(GreenDBUtil.getInstance().queryAllTransferHistory());
        transferRouteAdapter.setNewData(null);
        transferRecycler.setAdapter(transferRecordAdapter);
    }

    @Override
    protected void onDestroy() {
        // Each search instance is released before the activity itself is torn down.
        mStartSearch.destroy();
        mEndSearch.destroy();
        mRoutePlanSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    /**
     * Every failure drops the pending record so that a later success cannot save the wrong trip.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        if (transitRouteResult == null) {
            Toast.makeText(TransferActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            transferEntity = null;
            return;
        } else if (transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            if (transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                Toast.makeText(TransferActivity.this, "起终点地址有岐义", Toast.LENGTH_SHORT).show();
                transferEntity = null;
                return;
            } else {
                Toast.makeText(TransferActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                transferEntity = null;
            }
        }
        // The non-ambiguous error branch above does not return, so this check is what keeps a
        // failed result from replacing the list.
        if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // On success the routes replace the history list in the recycler, and only then is the
            // pending record written.
            routesList = (ArrayList<TransitRouteLine>) transitRouteResult.getRouteLines();
            transferRouteAdapter.setNewData(routesList);
            transferRecycler.setAdapter(transferRouteAdapter);
            saveTransferRecord();
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 marks a confirmed pick; other codes leave the field untouched. Missing
        // coordinate extras default to 0.
        if (requestCode == 1) {
            if (resultCode == 1) {
                startLatLng = new LatLng(data.getDoubleExtra("lat_point", 0),
                        data.getDoubleExtra("lon_point", 0));
                // The flag goes up before setText so the watcher keeps these coordinates instead
                // of clearing them and searching again.
                startSelected = true;
                startView.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                endLatLng = new LatLng(data.getDoubleExtra("lat_point", 0),
                        data.getDoubleExtra("lon_point", 0));
                endSelected = true;
                endView.setText(data.getStringExtra("name"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the start suggestion list and shows its popup; the end listener below does the same
     * for the end field.
     */
    public class startSearchResultListener implements OnGetPoiSearchResultListener {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // Results that arrive once the activity is finishing or destroyed are dropped, so no
            // popup is built on a closing screen.
            if (!isFinishing() && !isDestroyed()) {
                // A not-found result returns and keeps the previous suggestions; any other error
                // besides NO_ERROR also changes nothing.
                if (poiResult == null
                        || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    return;
                }
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    startInfos.clear();
                    for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                        // Suggestions without coordinates are skipped, since picking one copies
                        // its location into the plan coordinates.
                        if (poiResult.getAllPoi().get(i).location == null) {
                            Log.d(">>>>>>>>>", poiResult.getAllPoi().get(i) + ":坐标位置为空");
                            continue;
                        }
                        // Only points strictly inside latitude 37 to 38 and longitude 121 to 122
                        // are kept; for example 37.5, 121.4 stays and 38.2, 121.4 is dropped.
                        if (poiResult.getAllPoi().get(i).location.latitude > 37
                                && poiResult.getAllPoi().get(i).location.latitude < 38
                                && poiResult.getAllPoi().get(i).location.longitude > 121
                                && poiResult.getAllPoi().get(i).location.longitude < 122) {
                            startInfos.add(poiResult.getAllPoi().get(i));
                        }
                    }
                    // The popup is closed and rebuilt at the new size: width is screen width less
                    // 30 dp, height 50 dp per kept suggestion capped at 150 dp, so 2 suggestions
                    // give 100 dp, 10 give 150 dp and none give 0.
                    if (startView.isShowDropDown()) {
                        startView.dismissDropDown();
                    }
                    startView.initPopupWindow(DensityUtil.screenWidth(TransferActivity.this) - DensityUtil.dip2px(30),
                            DensityUtil.dip2px(Math.min(150, startInfos.size() * 50)),
                            sugAdapter1, startView);
                    sugAdapter1.notifyDataSetChanged();
                    startView.showDropDown();
                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }

    /**
     * Works like the start listener, but on endInfos, endView and sugAdapter2.
     */
    public class endSearchResultListener implements OnGetPoiSearchResultListener {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (!isFinishing() && !isDestroyed()) {
                if (poiResult == null
                        || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    return;
                }
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    endInfos.clear();
                    for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                        if (poiResult.getAllPoi().get(i).location == null) {
                            Log.d(">>>>>>>>>", poiResult.getAllPoi().get(i) + ":坐标位置为空");
                            continue;
                        }
                        if (poiResult.getAllPoi().get(i).location.latitude > 37
                                && poiResult.getAllPoi().get(i).location.latitude < 38
                                && poiResult.getAllPoi().get(i).location.longitude > 121
                                && poiResult.getAllPoi().get(i).location.longitude < 122) {
                            endInfos.add(poiResult.getAllPoi().get(i));
                        }
                    }
                    if (endView.isShowDropDown()) {
                        endView.dismissDropDown();
                    }
                    endView.initPopupWindow(DensityUtil.screenWidth(TransferActivity.this) - DensityUtil.dip2px(30),
                            DensityUtil.dip2px(Math.min(150, endInfos.size() * 50)),
                            sugAdapter2, endView);
                    sugAdapter2.notifyDataSetChanged();
                    endView.showDropDown();
                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }

    /**
     * Binds one route row: joined bus line names, total stations, distance, duration and a
     * two-digit index.
     */
    class TransferRouteAdapter extends BaseQuickAdapter<TransitRouteLine, BaseViewHolder> {

        public TransferRouteAdapter(List<TransitRouteLine> data) {
            super(R.layout.transfer_list_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TransitRouteLine item) {
            List<String> buslinenames = new ArrayList<>();
            int totalstations = 0;
            // Distance in metres is shown in km with one decimal: 850 m is shown as "0.9" and
            // 12340 m as "12.3". Duration seconds are
            // truncated to minutes: 4500 s is 75 min, shown as 1小时15分钟.
            float distance_km = (float) (item.getDistance() / 1000.0);
            DecimalFormat df = new DecimalFormat("0.0");
            String distance = df.format(distance_km);
            int time = item.getDuration();
            time = time / 60;
            String duration;
            if (time >= 60) {
                duration = time / 60 + "小时" + time % 60 + "分钟";
            } else {
                duration = time + "分钟";
            }
            // Only bus steps count, so walking steps add neither a name nor stations; stations are
            // summed over all bus legs, so legs of 5 and 3 give 共8站.
            for (TransitRouteLine.TransitStep step : item.getAllStep()) {
                if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                    buslinenames.add(step.getVehicleInfo().getTitle());
                    totalstations += step.getVehicleInfo().getPassStationNum();
                }
            }
            // A walk-only route has no bus step and is titled 步行.
            String buslines = buslinenames.isEmpty() ? "步行" : buslinenames.get(0);
            // Line names are joined with a dash in ride order, for example two lines A and B give
            // A—B.
            if (buslinenames.size() > 1) {
                for (int i = 1; i < buslinenames.size(); i++) {
                    buslines += "—" + buslinenames.get(i);
                }
            }
            helper.setText(R.id.transfer_list_item_busname_tv, buslines);
            helper.setText(R.id.transfer_list_item_detail_tv, "共" + totalstations + "站 / 约"
                    + distance + "公里 / 耗时" + duration);
            // Positions are one-based and zero-padded: the first row shows 01, the twelfth 12.
            helper.setText(R.id.transfer_list_item_pos_tv,
                    String.format("%02d", helper.getAdapterPosition() + 1));
        }

    }

    /**
     * Holds the two text views of a popup row, stored in the row's tag.
     */
    class PopupItemHolder {
        TextView titleView, summaryView;
    }

    /**
     * Adapter over startInfos for the start popup; the end adapter below mirrors it for endInfos.
     */
    class EditPopupListAdapterStart extends BaseAdapter {

        @Override
        public int getCount() {
            return startInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return startInfos.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflation happens only for a new row; recycled rows reuse the holder stored in their
            // tag.
            PopupItemHolder holder = new PopupItemHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(TransferActivity.this)
                        .inflate(R.layout.transfer_popitem, null);
                holder.titleView = convertView.findViewById(R.id.transfer_edit_item_title);
                holder.summaryView = convertView.findViewById(R.id.transfer_edit_item_summary);
                convertView.setTag(holder);
            }
            holder = (PopupItemHolder) convertView.getTag();
            holder.titleView.setText(startInfos.get(position).name);
            holder.summaryView.setText(startInfos.get(position).address);
            // The listener is set again on each bind so a recycled row picks the item at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pick, its coordinates and the flag are stored before setText, so the
                    // watcher neither searches again nor clears the coordinates.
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
     * Same as the start adapter, but a tap writes endInfo, endLatLng and endSelected.
     */
    class EditPopupListAdapterEnd extends BaseAdapter {

        @Override
        public int getCount() {
            return endInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return endInfos.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PopupItemHolder holder = new PopupItemHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(TransferActivity.this)
                        .inflate(R.layout.transfer_popitem, null);
                holder.titleView = convertView.findViewById(R.id.transfer_edit_item_title);
                holder.summaryView = convertView.findViewById(R.id.transfer_edit_item_summary);
                convertView.setTag(holder);
            }
            holder = (PopupItemHolder) convertView.getTag();
            holder.titleView.setText(endInfos.get(position).name);
            holder.summaryView.setText(endInfos.get(position).address);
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
     * Lists saved records as start→end titles; its click handler is set in onCreate.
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
     * Writes the pending record once and clears it, so a further result without a new button
     * search saves nothing.
     */
    private void saveTransferRecord() {
        if (transferEntity != null) {
            GreenDBUtil.getInstance().saveTransferRecord(transferEntity);
            transferEntity = null;
        }
    }
}
