/*
 * Drives a bus app's nearby screen: a collapsing header with district picker, search box, notice
 * strip, ad banner and shortcut grid sits above a three-page pager of nearby lines, nearby
 * stations and collected lines. Locations arrive as EventBus UserLocationEvents. getNearByData
 * then queries the local station database off the main thread within a radius set in preferences,
 * sorts stations by distance, folds their passing lines into one entry per line with an optional
 * opposite-direction back line, and marks each line collected from CollectionBusLineDataManager.
 * The last result stays in mPassLines and mNearbyStations, so onResume can refresh collected flags
 * and empty views without a new query. Two loading flags stop overlapping notice or station
 * requests. A newly shown alert notice takes the place of the stored pop-up ad; otherwise
 * checkPopAdv may show that ad.
 */
package com.talratix.bus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.donkingliang.labels.LabelsView;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.db.CollectionBusLineDataManager;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.entity.BusLineDetail;
import com.talratix.bus.entity.DistrictEntity;
import com.talratix.bus.entity.NearbyBottomAdvEntity;
import com.talratix.bus.entity.PassLine;
import com.talratix.bus.entity.PassLineComparator;
import com.talratix.bus.entity.Station;
import com.talratix.bus.event.DistrictChangedEvent;
import com.talratix.bus.event.UserLocationEvent;
import com.talratix.bus.newentity.ActionEntity;
import com.talratix.bus.newentity.AdvEntity;
import com.talratix.bus.newentity.NearbyHeaderButton;
import com.talratix.bus.newentity.Notice;
import com.talratix.bus.newentity.ToActivityEntity;
import com.talratix.bus.newentity.ToBrowser;
import com.talratix.bus.utils.GlideImageLoader;
import com.talratix.bus.utils.JumpUtils;
import com.talratix.bus.utils.LocationUtils;
import com.talratix.bus.utils.StationNameFilter;
import com.talratix.bus.utils.SystemConfigUtil;
import com.talratix.bus.widget.MeasureHeightRecyclerView;
import com.talratix.bus.widget.NoticeDialog;
import com.talratix.bus.widget.PopAdvDialog;
import com.talratix.bus.widget.SelectDistrictDialog;
import com.talratix.bus.widget.verticalbannerview.BaseBannerAdapter;
import com.talratix.bus.widget.verticalbannerview.TextBannerView;
import com.talratix.bus.widget.verticalbannerview.VerticalBannerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：周边fragment
 */
public class NearbyFragment extends RxFragment {
    /**
     * Radius in meters used by GetDistance, so its result comes out in meters; the value is the
     * WGS-84 equatorial radius.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    // 地点适配器，展示附近所有经过公交
    NearByAdapter nearByAdapter;
    /**
     * Backs the third pager page with the lines stored in the collection database; onResume
     * reloads and re-sorts them.
     */
    CollectionAdapter collectionAdapter;
    /**
     * Backs the second pager page with mNearbyStations, which getNearByData sorts nearest first.
     */
    StationsAdapter stationsAdapter;
    /**
     * The three lists are created in code, and the pager adds and removes these same instances, so
     * each page keeps its adapter and scroll position while the fragment's view lives.
     */
    RecyclerView nearbyRecyclerView;
    RecyclerView stationsRecyclerView;
    RecyclerView collectionRecyclerView;

    /**
     * Page order is 0 nearby lines, 1 stations, 2 collected lines; the tab buttons,
     * changeViewPagerTo and the saved selected index all depend on this order.
     */
    ViewPager nearbyViewPager;
    //经过所有线路的集合
    ArrayList<PassLine> mPassLines;
    // 搜索的附近站点集合
    ArrayList<Station> mNearbyStations;

    /**
     * Header container whose minimum height measureAppBarMinHeight recomputes whenever the notice
     * strip or the banner changes visibility.
     */
    LinearLayout headerView;
    LinearLayout districtLayout;
    TextView districtView;
    /**
     * Notice strip; it is made visible only when a notice list loads with at least one entry, and
     * its visibility feeds measureAppBarMinHeight.
     */
    RelativeLayout headerNoticeLayout;
    TextView headerNoticeTitle;
    TextView headerAddress;

    /**
     * Header ad banner; initHeader sets its height from the screen width and getHeaderAdv decides
     * whether it shows.
     */
    Banner headerBanner;

    MeasureHeightRecyclerView headerRecycler;
    HeaderButtonsAdapter headerButtonsAdapter;

    TextView nearbyLineButton;
    TextView collectionLineButton;
    TextView stationsButton;

    RoundLinearLayout bottomSheetLayout;
    Banner bottomBanner;
    TextBannerView textBanner;
    ImageView bottomArrowView;
    RoundTextView bottomTagView;
    RoundTextView bottomMoreView;

    EditText searchLineEdit;
    /**
     * Collection database access: findAll feeds CollectionAdapter and existLine decides each
     * PassLine's collected flag.
     */
    CollectionBusLineDataManager db;

    /**
     * Holds, under the key value, the search radius in meters passed to getNearByStations, default
     * 1000.
     */
    SharedPreferences nearbyPreferences;
    /**
     * Holds, under the key value, the distance in meters the user must move before a location
     * update starts a new query, default 100.
     */
    SharedPreferences minDistancePreferences;
    /**
     * Remembers the id of the last alert notice shown as a dialog, so showNotice pops each alert
     * up only once.
     */
    SharedPreferences noticePreferences;

    /**
     * Opens the first loaded notice in a dialog; it has no click listener until getNotices
     * receives a non-empty list.
     */
    ImageButton noticeButton;

    /**
     * Set on subscribe and cleared on error or completion; getNotices returns early while it is
     * true, so resuming and unhiding do not start a second request.
     */
    boolean loadingNotices = false;
    /**
     * Guards getNearByData in the same way; its success and error consumers both clear it.
     */
    boolean loadingNearbyData = false;

    /**
     * Location used for the last nearby query; it is null until the first location event and is
     * reset in onDestroyView, which forces the next event to query again.
     */
    LatLng mCurrentLocation = null;
    /**
     * True when fine or coarse location permission is missing, as onResume computes it, or when a
     * location event reports the no-permission message; it decides which empty view the
     * location-based lists show.
     */
    boolean noLocationPermission = false;

    /**
     * Kept in a field so the item click listener can dismiss it; it is cleared once a district has
     * been chosen.
     */
    SelectDistrictDialog selectDistrictDialog;

    /**
     * Fragment的实例化工厂方法
     */
    public static NearbyFragment newInstance() {
        // Attaches an empty arguments bundle; the fragment reads no arguments.
        Bundle args = new Bundle();
        NearbyFragment fragment = new NearbyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for DistrictChangedEvent and UserLocationEvent; onDestroyView unregisters,
        // keeping registration tied to the view's lifetime.
        EventBus.getDefault().register(this);
        // The radius and minimum-move preferences are read on each use rather than cached, so a
        // value changed elsewhere applies to the next query.
        nearbyPreferences = getActivity().getSharedPreferences("nearby_setting", Activity.MODE_PRIVATE);
        minDistancePreferences = getActivity().getSharedPreferences("mindistance_setting", Activity.MODE_PRIVATE);
        View rootView = inflater.inflate(R.layout.nearby, null);
        districtLayout = rootView.findViewById(R.id.district_layout);
        districtView = rootView.findViewById(R.id.district_name);
        // The district id stored in the application is looked up in the local database; when no
        // row matches, the label keeps its layout text.
        if (DBHelper.getInstance(getContext()).getDistrictById(BusApplication.getInstance().getDistrict()) != null) {
            districtView.setText(DBHelper.getInstance(getContext()).getDistrictById(BusApplication.getInstance().getDistrict()).getName());
        }
        nearbyViewPager = rootView.findViewById(R.id.nearby_viewpager);
        searchLineEdit = rootView.findViewById(R.id.nearby_search_edit);
        headerView = rootView.findViewById(R.id.nearby_header_layout);
        headerAddress = rootView.findViewById(R.id.header_location_address);
        headerNoticeTitle = rootView.findViewById(R.id.header_notice_title);
        headerNoticeLayout = rootView.findViewById(R.id.header_notice_layout);
        headerBanner = rootView.findViewById(R.id.header_advbanner);
        headerRecycler = rootView.findViewById(R.id.nearby_header_recycler);
        nearbyLineButton = rootView.findViewById(R.id.header_nearby_route);
        collectionLineButton = rootView.findViewById(R.id.header_all_route);
        stationsButton = rootView.findViewById(R.id.header_stations);
        bottomSheetLayout = rootView.findViewById(R.id.nearby_bottom_sheet);
        textBanner = rootView.findViewById(R.id.nearby_bottom_sheet_textbanner);
        bottomTagView = rootView.findViewById(R.id.nearby_bottom_sheet_tag);
        bottomMoreView = rootView.findViewById(R.id.nearby_bottom_sheet_more);
        bottomArrowView = rootView.findViewById(R.id.nearby_bottom_sheet_arrow);
        bottomBanner = rootView.findViewById(R.id.nearby_bottom_sheet_banner);

        // Adapters must exist before initViewPager, which attaches them to their lists and sets
        // their empty views; the nearby and station lists start empty and getNearByData fills
        // them.
        nearByAdapter = new NearByAdapter(null);
        db = new CollectionBusLineDataManager(getActivity());
        List<BusLineDetail> details = db.findAll();
        // BusLineDetail.Sort orders the collected lines; onResume repeats the same load and sort,
        // so the order stays the same across resumes.
        Collections.sort(details, new BusLineDetail.Sort());
        collectionAdapter = new CollectionAdapter(details);
        stationsAdapter = new StationsAdapter(null);

        // Order matters: initViewPager styles the tab buttons found above, initHeader fills the
        // header, and initLocation may start a query that needs the adapters and recycler views
        // already set up.
        initViewPager();
        initHeader();
        initLocation();
        initNearbyBottomSheet();

        districtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDistrictsDialog();
            }
        });
        searchLineEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search or done action, or a hardware Enter key-down; any
                // other action returns false so the editor handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    String query = searchLineEdit.getText().toString();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    ((MainActivity) getActivity()).switchToRoute(query);
                    // The box is cleared after the query goes to MainActivity.switchToRoute, so it
                    // is empty when the user comes back; returning true consumes the event.
                    searchLineEdit.setText(null);
                    return true;
                }
                return false;
            }
        });
        // Assigned after initHeader has already called getNotices; that response is delivered
        // through the main-thread scheduler after this method returns, by which point
        // noticePreferences and noticeButton are set.
        noticePreferences = getActivity().getSharedPreferences("notice", Activity.MODE_PRIVATE);
        noticeButton = rootView.findViewById(R.id.nearby_guide_btn);

        return rootView;
    }


    /**
     * Builds a new dialog on each call; picking a district updates the label and the application's
     * district id, then dismisses the dialog and drops the reference.
     */
    private void showDistrictsDialog() {
        selectDistrictDialog = new SelectDistrictDialog(getActivity(), new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DistrictEntity district = (DistrictEntity) adapter.getItem(position);
                districtView.setText(district.getName());
                BusApplication.getInstance().setDistrict(district.getId());
                selectDistrictDialog.dismiss();
                selectDistrictDialog = null;
            }
        });
        selectDistrictDialog.show();
    }

    private void initViewPager() {
        // All three pages share one layout params instance whose ScrollingViewBehavior lets each
        // list scroll beneath the collapsing app bar.
        CoordinatorLayout.LayoutParams pagerLayoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pagerLayoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());


        nearbyRecyclerView = new RecyclerView(getActivity());
        nearbyRecyclerView.setLayoutParams(pagerLayoutParams);
        nearbyRecyclerView.setVerticalScrollBarEnabled(false);
        nearbyRecyclerView.setHorizontalScrollBarEnabled(false);
        nearbyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        nearbyRecyclerView.setAdapter(nearByAdapter);
        // The empty view is chosen in priority order: missing permission first, then location
        // services off, else the plain empty layout. Here noLocationPermission holds the value
        // from the last onResume or location event, and is false before either has run.
        if (noLocationPermission) {
            LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view_nolocation, null);
            emptyView.findViewById(R.id.empty_text1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click clears the flag, asks MainActivity to show its permission prompt,
                    // and swaps in the plain empty view so the no-permission hint is not shown
                    // again before the next check.
                    noLocationPermission = false;
                    ((MainActivity) getActivity()).showPermissionBottomPop(true);
                    nearByAdapter.setEmptyView(R.layout.empty_view, nearbyRecyclerView);
                }
            });
            nearByAdapter.setEmptyView(emptyView);
        } else {
            // Reuses the no-location layout, relabelled for location services being off; its
            // button opens the system location settings.
            if (!LocationUtils.isLocationEnabled()) { //未打开GPS
                LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view_nolocation, null);
                TextView textView = emptyView.findViewById(R.id.empty_text);
                textView.setText("未开启手机定位");
                TextView textViewGotoSettings = emptyView.findViewById(R.id.empty_text1);
                textViewGotoSettings.setText("去开启");
                emptyView.findViewById(R.id.empty_text1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity()).setBackFromSettings(true);
                        // MainActivity is told that the user is going to settings before the
                        // settings screen opens, and the list falls back to the plain empty view
                        // while it waits for a location.
                        LocationUtils.openGpsSettings();
                        nearByAdapter.setEmptyView(R.layout.empty_view, nearbyRecyclerView);
                    }
                });
                nearByAdapter.setEmptyView(emptyView);
            } else {
                LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view, null);
                nearByAdapter.setEmptyView(emptyView);
            }
        }
        // Opens the line detail screen for the tapped line at the station where it was found,
        // passing the line id and station id as extras.
        nearByAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), BusLineDetailActivity.class);
                // Reads the adapter's current data, which includes any direction swap made with
                // the row's switch button.
                PassLine item = (PassLine) nearByAdapter.getData().get(position);
                intent.putExtra("buslineid", item.getLineID());
                intent.putExtra("stationid", item.getStationId());
                startActivity(intent);
            }
        });

        collectionRecyclerView = new RecyclerView(getActivity());
        collectionRecyclerView.setLayoutParams(pagerLayoutParams);
        collectionRecyclerView.setVerticalScrollBarEnabled(false);
        collectionRecyclerView.setHorizontalScrollBarEnabled(false);
        collectionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        collectionRecyclerView.setAdapter(collectionAdapter);
        // The collection list has a single empty state because it does not depend on location.
        collectionAdapter.setEmptyView(R.layout.empty_collection_view, collectionRecyclerView);
        collectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BusLineDetail detail = collectionAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), BusLineDetailActivity.class);
                // Unlike the nearby list, the line id is sent as a string converted from the
                // stored number, along with the stored detail row id and station id.
                intent.putExtra("buslineid", String.valueOf(detail.getBuslineId()));
                intent.putExtra("buslinedetailid", detail.getId());
                intent.putExtra("stationid", detail.getStationid());
                startActivity(intent);
            }
        });

        stationsRecyclerView = new RecyclerView(getActivity());
        stationsRecyclerView.setLayoutParams(pagerLayoutParams);
        stationsRecyclerView.setVerticalScrollBarEnabled(false);
        stationsRecyclerView.setHorizontalScrollBarEnabled(false);
        stationsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        stationsRecyclerView.setAdapter(stationsAdapter);
        // The stations page follows the same three-way empty-view choice as the nearby page.
        if (noLocationPermission) {
            LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view_nolocation, null);
            emptyView.findViewById(R.id.empty_text1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noLocationPermission = false;
                    ((MainActivity) getActivity()).showPermissionBottomPop(true);
                    stationsAdapter.setEmptyView(R.layout.empty_view, stationsRecyclerView);
                }
            });
            stationsAdapter.setEmptyView(emptyView);
        } else {
            if (!LocationUtils.isLocationEnabled()) { //未打开GPS
                LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view_nolocation, null);
                TextView textView = emptyView.findViewById(R.id.empty_text);
                textView.setText("未开启手机定位");
                TextView textViewGotoSettings = emptyView.findViewById(R.id.empty_text1);
                textViewGotoSettings.setText("去开启");
                emptyView.findViewById(R.id.empty_text1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity()).setBackFromSettings(true);
                        LocationUtils.openGpsSettings();
                        stationsAdapter.setEmptyView(R.layout.empty_view, nearbyRecyclerView);
                    }
                });
                stationsAdapter.setEmptyView(emptyView);
            } else {
                LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view, null);
                stationsAdapter.setEmptyView(emptyView);
            }
        }


        nearbyViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Fixed at three pages to match the tab buttons; instantiateItem returns the page
                // view itself, which is why isViewFromObject compares by identity.
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pages are the fields created above, not new views, so destroyItem removes
                // the same instance for the same position.
                if (position == 0) {
                    container.addView(nearbyRecyclerView);
                    return nearbyRecyclerView;
                } else if (position == 1) {
                    container.addView(stationsRecyclerView);
                    return stationsRecyclerView;
                } else {
                    container.addView(collectionRecyclerView);
                    return collectionRecyclerView;
                }
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                if (position == 0) {
                    container.removeView(nearbyRecyclerView);
                } else if (position == 1) {
                    container.removeView(stationsRecyclerView);
                } else {
                    container.removeView(collectionRecyclerView);
                }
            }
        });
        nearbyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The chosen tab index is saved in the nearby_tabs preferences, so the screen
                // reopens on the same page.
                SPUtils.getInstance("nearby_tabs").put("selected", position);
                changeViewPagerTo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Styles the tabs directly because moving the pager to the page it already shows, such as
        // index 0 on a new pager, does not call onPageSelected.
        changeViewPagerTo(SPUtils.getInstance("nearby_tabs").getInt("selected", 0));

        // Restores the saved page; for indexes 1 and 2 the listener fires as well and saves the
        // same value again.
        nearbyViewPager.setCurrentItem(SPUtils.getInstance("nearby_tabs").getInt("selected", 0));
    }

    /**
     * Highlights the tab at index with 16sp accent text and gives the other two 14sp light text;
     * any index other than 0 or 1 counts as the collection tab.
     */
    private void changeViewPagerTo(int index) {
        if (index == 0) {
            nearbyLineButton.setTextSize(16);
            nearbyLineButton.setTextColor(getResources().getColor(R.color.colorAccent));
            stationsButton.setTextSize(14);
            stationsButton.setTextColor(getResources().getColor(R.color.light_textcolor));
            collectionLineButton.setTextSize(14);
            collectionLineButton.setTextColor(getResources().getColor(R.color.light_textcolor));
        } else if (index == 1) {
            nearbyLineButton.setTextSize(14);
            nearbyLineButton.setTextColor(getResources().getColor(R.color.light_textcolor));
            stationsButton.setTextSize(16);
            stationsButton.setTextColor(getResources().getColor(R.color.colorAccent));
            collectionLineButton.setTextSize(14);
            collectionLineButton.setTextColor(getResources().getColor(R.color.light_textcolor));
        } else {
            nearbyLineButton.setTextSize(14);
            nearbyLineButton.setTextColor(getResources().getColor(R.color.light_textcolor));
            stationsButton.setTextSize(14);
            stationsButton.setTextColor(getResources().getColor(R.color.light_textcolor));
            collectionLineButton.setTextSize(16);
            collectionLineButton.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    private void initLocation() {
        // Uses the last location cached in the application, if there is one, so the lists can fill
        // before the next UserLocationEvent; mCurrentLocation stays unset, so that event still
        // starts its own query.
        if (BusApplication.getInstance().getCurrentLatLng() != null) {
            getNearByData(BusApplication.getInstance().getCurrentLatLng().latitude, BusApplication.getInstance().getCurrentLatLng().longitude);
        }
    }

    private void initHeader() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerBanner.getLayoutParams();
        // Keeps the banner at a 115:24 aspect ratio across the screen width minus 24dp of margin.
        // On a 1080px-wide screen at density 3, 24dp is 72px, so the height is (1080 - 72) * 24 /
        // 115 = 24192 / 115, truncated to 210px.
        layoutParams.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24)) * 24 / 115;
        headerBanner.setLayoutParams(layoutParams);
        headerBanner.setImageLoader(new GlideImageLoader());

        headerButtonsAdapter = new HeaderButtonsAdapter(null);
        // Five columns, so the five default buttons fill exactly one row.
        headerRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        headerRecycler.setAdapter(headerButtonsAdapter);

        List<NearbyHeaderButton> headerButtons = new ArrayList<>();
        // Header shortcuts come from JSON saved in the nav_config preferences; a parse exception
        // leaves the empty list, and a missing or empty value also falls through to
        // defaultHeaderButtons.
        String headerButtonsJson = SPUtils.getInstance("nav_config").getString("buttons", null);
        if (!TextUtils.isEmpty(headerButtonsJson)) {
            try {
                Type type = new TypeToken<List<NearbyHeaderButton>>() {
                }.getType();
                headerButtons = new Gson().fromJson(headerButtonsJson, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (headerButtons.size() > 0) {
            headerButtonsAdapter.setNewData(headerButtons);
        } else {
            headerButtonsAdapter.setNewData(defaultHeaderButtons());
        }

        // The more link opens the full notice list whether or not any notice has loaded.
        View headerNoticeMore = headerView.findViewById(R.id.header_notice_more);
        headerNoticeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(NoticeListActivity.class);
            }
        });

        nearbyLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nearbyViewPager.setCurrentItem(0, true);
            }
        });
        stationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nearbyViewPager.setCurrentItem(1, true);
            }
        });
        collectionLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nearbyViewPager.setCurrentItem(2, true);
            }
        });

        // Notices and the banner both change which header parts are visible, and each ends by
        // recomputing the header's minimum height.
        getNotices();

        getHeaderAdv();
    }

    /**
     * The minimum header height, in pixels, is the part that stays on screen when the app bar
     * collapses. It adds 10dp, 32dp more for a visible notice strip, 18dp of banner spacing plus
     * the banner's measured height when shown, and 36dp for the tab row. With the notice shown and
     * the banner hidden that gives 10 + 32 + 18 + 36 = 96dp.
     */
    private void measureAppBarMinHeight() {
        int headerSearchLayoutHeight = SizeUtils.dp2px(10);
        if (headerNoticeLayout.getVisibility() == View.VISIBLE) {
            headerSearchLayoutHeight += SizeUtils.dp2px(32);
        }
        int headerAdvHeight = SizeUtils.dp2px(18);  //Banner上下间距高度
        if (headerBanner.getVisibility() == View.VISIBLE) {
            headerAdvHeight += headerBanner.getMeasuredHeight();
        }
        int functionTextViewHeight = SizeUtils.dp2px(36);   //功能标题tab高度
        headerView.setMinimumHeight(headerSearchLayoutHeight + headerAdvHeight + functionTextViewHeight);
    }

    private void getHeaderAdv() {
        // The banner is used only when the ad source type is empty or own; any other value hides
        // it.
        String placeType = SystemConfigUtil.getAdSourceType(5);
        if (TextUtils.isEmpty(placeType) || placeType.equals("own")) {

            List<String> headerAds = new ArrayList<>();


            // Banner ads are read from JSON cached in the adv_utils preferences, not fetched here;
            // an empty cache hides the banner and returns after updating the header height.
            String cacheJson = SPUtils.getInstance("adv_utils").getString("banner_images", "").trim();
            if (TextUtils.isEmpty(cacheJson)) {
                headerBanner.setVisibility(View.GONE);
                measureAppBarMinHeight();
                return;
            }
            try {
                Type type = new TypeToken<List<AdvEntity>>() {
                }.getType();
                // Each entity adds its file URL in list order, so banner position i maps back to
                // entry i of bannerAdEntities in the click listener.
                final List<AdvEntity> bannerAdEntities = new Gson().fromJson(cacheJson, type);
                for (AdvEntity entity : bannerAdEntities) {
                    headerAds.add(entity.getFileUrl());
                }
                headerBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        JumpUtils.dealJump("首页Banner", bannerAdEntities.get(position).getTitle(), bannerAdEntities.get(position).getActionEntity());
                    }
                });

                headerBanner.setVisibility(View.VISIBLE);
                headerBanner.setImages(headerAds);
                headerBanner.start();
            } catch (Exception e) {
                // A parse failure hides the banner; the height update below still runs.
                headerBanner.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            headerBanner.setVisibility(View.GONE);
        }
        // Runs on every path except the empty-cache return, which makes the same call itself.
        measureAppBarMinHeight();
    }

    private void initNearbyBottomSheet() {
        if (!TextUtils.isEmpty(null)) {
            nearbyViewPager.setPadding(0, 0, 0, SizeUtils.dp2px(36));

            LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) bottomBanner.getLayoutParams();
            bannerParams.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32)) * 24 / 115;
            bottomBanner.setLayoutParams(bannerParams);

            bottomBanner.setImageLoader(new GlideImageLoader());
            bottomBanner.setViewPagerIsScroll(false);

            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
            bottomSheetBehavior.setPeekHeight(SizeUtils.dp2px(36));
            bottomSheetBehavior.setHideable(false);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomArrowView.setImageResource(R.drawable.double_arrow_down);
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        bottomArrowView.setImageResource(R.drawable.double_arrow_up);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });

            final List<NearbyBottomAdvEntity> nearbyBottomAdvEntities = new Gson().fromJson((String) null, new TypeToken<List<NearbyBottomAdvEntity>>() {
            }.getType());
            List<String> images = new ArrayList<>();
            for (NearbyBottomAdvEntity entity : nearbyBottomAdvEntities) {
                images.add(entity.getImage());
            }
            if (textBanner.getAdapter() == null) {
                textBanner.setAdapter(new TextBannerAdapter(nearbyBottomAdvEntities));
            }
            bottomBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    String linkUrl = nearbyBottomAdvEntities.get(position).getLinkUrl();
                    if (!TextUtils.isEmpty(linkUrl)) {
                        Intent intent = new Intent(getActivity(), NewWebActivity.class);
                        intent.putExtra("title", "周边");
                        intent.putExtra("url", linkUrl);
                        startActivity(intent);
                    }
                }
            });
            bottomBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_SETTLING) {
                        textBanner.performSwitch();
                    }
                }
            });
            bottomBanner.setImages(images);
            bottomBanner.start();
        } else {
            bottomSheetLayout.setVisibility(View.GONE);
        }
    }

    class TextBannerAdapter extends BaseBannerAdapter<NearbyBottomAdvEntity> {
        public TextBannerAdapter(List<NearbyBottomAdvEntity> dataList) {
            super(dataList);
        }

        @Override
        public View getView(TextBannerView textBannerView) {
            return getLayoutInflater().inflate(R.layout.item_verticalbanner, null);
        }

        @Override
        public View getView(VerticalBannerView verticalBannerView) {
            return getLayoutInflater().inflate(R.layout.item_verticalbanner, null);
        }

        @Override
        public void setItem(View view, final NearbyBottomAdvEntity data) {
            TextView textView = view.findViewById(R.id.item_bannertitle);
            textView.setText(data.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewWebActivity.class);
                    intent.putExtra("title", "周边");
                    intent.putExtra("url", data.getLinkUrl());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Draws one header shortcut. Its icon comes from the local file when that file exists,
     * otherwise from the remote URL, and a tap goes through JumpUtils with the shortcut's title
     * and action.
     */
    class HeaderButtonsAdapter extends BaseQuickAdapter<NearbyHeaderButton, BaseViewHolder> {

        public HeaderButtonsAdapter(List<NearbyHeaderButton> data) {
            super(R.layout.item_headerbutton, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final NearbyHeaderButton item) {
            if (FileUtils.isFileExists(item.getLocalPath())) {
                Glide.with(mContext).load(item.getLocalPath()).into((ImageView) helper.getView(R.id.header_button_icon));
            } else {
                Glide.with(mContext).load(item.getFileUrl()).into((ImageView) helper.getView(R.id.header_button_icon));
            }
            helper.setText(R.id.header_button_title, item.getTitle());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.dealJump("首页栏目导航", item.getTitle(), item.getAction());
                }
            });
        }
    }

    /**
     * Returns at once while the eula preference's first flag is still true, which is its default
     * when never set, or while a request is already in flight.
     */
    private void getNotices() {
        if (SPUtils.getInstance("eula").getBoolean("first", true)) {
            return;
        }
        if (loadingNotices) {
            return;
        }
        final HttpParams httpParams = new HttpParams();
        httpParams.put("page", 1);
        httpParams.put("page_size", 10);

        // Asks for page 1 with 10 notices and retries once. IF_NONE_CACHE_REQUEST answers from the
        // entry under the given cache key when one exists and otherwise goes to the network, and
        // cacheTime is 2000 * 30 = 60000 ms. bindToLifecycle disposes the subscription when the
        // matching fragment lifecycle event arrives.
        OkGo.<String>get("https://bus-api.example/api.php/v11/annc/getAnncData").retryCount(1).cacheKey("v10/annc/getAnncData").cacheTime(2000 * 30).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).params(httpParams).converter(new StringConvert()).adapt(new ObservableResponse<String>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Response<String>>bindToLifecycle()).subscribe(new Observer<Response<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                loadingNotices = true;
            }

            @Override
            public void onNext(Response<String> response) {
                try {
                    JsonReader reader = new JsonReader(new StringReader(response.body()));
                    // Lenient parsing accepts bodies that strict JSON would reject; a response
                    // counts only when status is 1 and data is present.
                    reader.setLenient(true);
                    JsonObject jsonObject = new JsonParser().parse(reader).getAsJsonObject();
                    if (jsonObject.get("status") != null && jsonObject.get("status").getAsInt() == 1 && jsonObject.get("data") != null) {
                        Type type = new TypeToken<List<Notice>>() {
                        }.getType();
                        final List<Notice> noticeList = new Gson().fromJson(jsonObject.get("data"), type);
                        if (noticeList != null && !noticeList.isEmpty()) {
                            // Only the first notice drives the guide button and the header strip.
                            noticeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NoticeDialog noticeDialog = new NoticeDialog(getActivity(), noticeList.get(0));
                                    noticeDialog.show();
                                }
                            });
                            if (headerNoticeLayout != null) {
                                headerNoticeLayout.setVisibility(View.VISIBLE);
                                headerNoticeTitle.setText(noticeList.get(0).getTitle());
                                headerNoticeTitle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A notice whose action has a non-empty event type goes
                                        // through JumpUtils; any other notice opens its detail
                                        // screen, with the notice passed as a Serializable.
                                        if (noticeList.get(0).getAction() != null && !TextUtils.isEmpty(noticeList.get(0).getAction().getEventType())) {
                                            JumpUtils.dealJump("通知公告", noticeList.get(0).getTitle(), noticeList.get(0).getAction());
                                        } else {
                                            Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                                            intent.putExtra("notice", (Serializable) noticeList.get(0));
                                            ActivityUtils.startActivity(intent);
                                        }
                                    }
                                });
                            }
                            // The first notice with isAlert == 1 goes to showNotice, and the
                            // pop-up ad is checked only when no notice is an alert, so this path
                            // shows at most one of the two dialogs.
                            boolean showedNotice = false;
                            for (int i = 0; i < noticeList.size(); i++) {
                                if (noticeList.get(i).getIsAlert() == 1) {
                                    showNotice(noticeList.get(i));
                                    showedNotice = true;
                                    break;
                                }
                            }
                            if (!showedNotice) {
                                checkPopAdv();
                            }
                        } else {
                            // Each empty or failed branch hides the strip and falls back to the
                            // pop-up ad check.
                            headerNoticeLayout.setVisibility(View.GONE);
                            checkPopAdv();
                        }
                    } else {
                        headerNoticeLayout.setVisibility(View.GONE);
                        checkPopAdv();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    headerNoticeLayout.setVisibility(View.GONE);
                    checkPopAdv();
                }
                // The header height is recomputed once the notice strip's visibility is settled.
                measureAppBarMinHeight();
            }

            @Override
            public void onError(Throwable e) {
                // onComplete does not follow onError, so the flag is cleared here too.
                loadingNotices = false;
                headerNoticeLayout.setVisibility(View.GONE);
                measureAppBarMinHeight();
                checkPopAdv();
            }

            @Override
            public void onComplete() {
                loadingNotices = false;
            }
        });
    }


    /**
     * Shows an alert notice only when its id is greater than the stored one, storing the new id
     * first so later resumes do not show it again. With a stored id of 7, notice 8 pops up and 8
     * is saved; notice 7 instead falls through to the pop-up ad check.
     */
    private void showNotice(Notice item) {
        int lastShowedId = noticePreferences.getInt("noticeid", 0);
        if (item.getId() > lastShowedId) {
            getActivity().getSharedPreferences("notice", Activity.MODE_PRIVATE).edit().putInt("noticeid", item.getId()).apply();
            NoticeDialog noticeDialog = new NoticeDialog(getActivity(), item);
            noticeDialog.show();
        } else {
            checkPopAdv();
        }
    }

    /**
     * Like getNotices, it does nothing until the eula first flag is false, and nothing when no
     * pop-up ad JSON is stored.
     */
    private void checkPopAdv() {
        if (SPUtils.getInstance("eula").getBoolean("first", true)) {
            return;
        }

        String advJson = SPUtils.getInstance().getString("main_pop_adv", null);
        if (TextUtils.isEmpty(advJson)) {
            return;
        }

        long lastPopTime = SPUtils.getInstance().getLong("main_popadv_lasttime", 0);
        // The interval from SystemConfigUtil is in seconds: with 3600, the ad may show once more
        // than 3,600,000 ms have passed since the time stored under main_popadv_lasttime.
        if ((System.currentTimeMillis() - lastPopTime) > (SystemConfigUtil.getMainPopIntervel() * 1000)) {
            try {
                AdvEntity adv = new Gson().fromJson(advJson, AdvEntity.class);
                // The dialog opens only when the ad's image is already saved under the temp image
                // path named after its id; otherwise nothing is shown.
                String imagePath = BusApplication.getTmpImagePath() + "/main_pop_adv_" + adv.getId() + ".jpg";
                if (FileUtils.isFileExists(new File(imagePath))) {
                    PopAdvDialog popAdvDialog = new PopAdvDialog(getActivity(), adv);
                    popAdvDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Permission is checked again on each resume, since it can change while the app is in the
        // background; both fine and coarse location must be granted for the flag to be false.
        noLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;

        // 重新回到本页面刷新数据
        getNotices();
        // With a previous result, each line's collected flag and its back line's flag are
        // recomputed from the database, then the list is re-sorted with PassLineComparator and
        // pushed to the adapter, with no new location query.
        if (mPassLines != null && mPassLines.size() > 0) {
            for (int i = mPassLines.size() - 1; i >= 0; i--) {
                if (checkCollected(Integer.parseInt(mPassLines.get(i).getLineID()))) {
                    mPassLines.get(i).setCollected(true);
                    if (mPassLines.get(i).getBackLine() != null) {
                        mPassLines.get(i).getBackLine().setCollected(true);
                    }
                } else {
                    mPassLines.get(i).setCollected(false);
                    if (mPassLines.get(i).getBackLine() != null) {
                        mPassLines.get(i).getBackLine().setCollected(false);
                    }
                }
            }
            PassLineComparator passLineComparator = new PassLineComparator();
            Collections.sort(mPassLines, passLineComparator);
            nearByAdapter.setNewData(mPassLines);
        } else {
            // With no data, the empty view is rebuilt to match the current permission and
            // location-service state.
            if (noLocationPermission) {
                LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view_nolocation, null);
                emptyView.findViewById(R.id.empty_text1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noLocationPermission = false;
                        ((MainActivity) getActivity()).showPermissionBottomPop(true);
                        nearByAdapter.setEmptyView(R.layout.empty_view, nearbyRecyclerView);
                    }
                });
                nearByAdapter.setEmptyView(emptyView);
            } else {
                if (!LocationUtils.isLocationEnabled()) { //未打开GPS
                    LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view_nolocation, null);
                    TextView textView = emptyView.findViewById(R.id.empty_text);
                    textView.setText("未开启手机定位");
                    TextView textViewGotoSettings = emptyView.findViewById(R.id.empty_text1);
                    textViewGotoSettings.setText("去开启");
                    emptyView.findViewById(R.id.empty_text1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) getActivity()).setBackFromSettings(true);
                            LocationUtils.openGpsSettings();
                            nearByAdapter.setEmptyView(R.layout.empty_view, nearbyRecyclerView);
                        }
                    });
                    nearByAdapter.setEmptyView(emptyView);
                } else {
                    LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view, null);
                    nearByAdapter.setEmptyView(emptyView);
                }
            }
        }
        // Stations keep the order from the last query; only an empty list gets its empty view
        // refreshed.
        if (mNearbyStations != null && mNearbyStations.size() > 0) {
            stationsAdapter.setNewData(mNearbyStations);
        } else {
            if (noLocationPermission) {
                LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view_nolocation, null);
                emptyView.findViewById(R.id.empty_text1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noLocationPermission = false;
                        ((MainActivity) getActivity()).showPermissionBottomPop(true);
                        stationsAdapter.setEmptyView(R.layout.empty_view, stationsRecyclerView);
                    }
                });
                stationsAdapter.setEmptyView(emptyView);
            } else {
                if (!LocationUtils.isLocationEnabled()) { //未打开GPS
                    LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view_nolocation, null);
                    TextView textView = emptyView.findViewById(R.id.empty_text);
                    textView.setText("未开启手机定位");
                    TextView textViewGotoSettings = emptyView.findViewById(R.id.empty_text1);
                    textViewGotoSettings.setText("去开启");
                    emptyView.findViewById(R.id.empty_text1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) getActivity()).setBackFromSettings(true);
                            LocationUtils.openGpsSettings();
                            stationsAdapter.setEmptyView(R.layout.empty_view, nearbyRecyclerView);
                        }
                    });
                    stationsAdapter.setEmptyView(emptyView);
                } else {
                    LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view, null);
                    stationsAdapter.setEmptyView(emptyView);
                }
            }
        }
        // The collection list is reloaded and re-sorted on each resume, so lines collected or
        // removed on other screens show up here.
        List<BusLineDetail> details = db.findAll();
        Collections.sort(details, new BusLineDetail.Sort());
        collectionAdapter.setNewData(details);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the status bar switches to light mode and notices are
        // fetched again, but only once the header has been built; hiding it logs a nearby event to
        // analytics.
        if (!hidden) {
            StatusBarUtil.setLightMode(getActivity());
            if (headerButtonsAdapter != null && headerRecycler != null) {
                getNotices();
            }
        } else {
            MobclickAgent.onEvent(getActivity(), "nearby");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDistrictChanged(DistrictChangedEvent districtChangedEvent) {
        // A district change rebuilds the header content and runs the query again from the
        // application's cached location.
        initHeader();
        initLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLocationChanged(UserLocationEvent userLocationEvent) {
        // An error message replaces the address text; only the exact text 无定位权限 sets the
        // missing-permission flag, and any other error clears it.
        if (userLocationEvent.getErrorMessage() != null) {
            headerAddress.setText(userLocationEvent.getErrorMessage());
            if (userLocationEvent.getErrorMessage().equals("无定位权限")) {
                noLocationPermission = true;
            } else {
                noLocationPermission = false;
            }
            if (nearByAdapter != null) {
                if (noLocationPermission) {
                    LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view_nolocation, null);
                    emptyView.findViewById(R.id.empty_text1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noLocationPermission = false;
                            ((MainActivity) getActivity()).showPermissionBottomPop(true);
                            nearByAdapter.setEmptyView(R.layout.empty_view, nearbyRecyclerView);
                        }
                    });
                    nearByAdapter.setEmptyView(emptyView);
                } else {
                    if (!LocationUtils.isLocationEnabled()) { //未打开GPS
                        LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view_nolocation, null);
                        TextView textView = emptyView.findViewById(R.id.empty_text);
                        textView.setText("未开启手机定位");
                        TextView textViewGotoSettings = emptyView.findViewById(R.id.empty_text1);
                        textViewGotoSettings.setText("去开启");
                        emptyView.findViewById(R.id.empty_text1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity) getActivity()).setBackFromSettings(true);
                                LocationUtils.openGpsSettings();
                                nearByAdapter.setEmptyView(R.layout.empty_view, nearbyRecyclerView);
                            }
                        });
                        nearByAdapter.setEmptyView(emptyView);
                    } else {
                        LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view, null);
                        nearByAdapter.setEmptyView(emptyView);
                    }
                }
            }
            if (stationsAdapter != null) {
                if (noLocationPermission) {
                    LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view_nolocation, null);
                    emptyView.findViewById(R.id.empty_text1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noLocationPermission = false;
                            ((MainActivity) getActivity()).showPermissionBottomPop(true);
                            stationsAdapter.setEmptyView(R.layout.empty_view, stationsRecyclerView);
                        }
                    });
                    stationsAdapter.setEmptyView(emptyView);
                } else {
                    if (!LocationUtils.isLocationEnabled()) { //未打开GPS
                        LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view_nolocation, null);
                        TextView textView = emptyView.findViewById(R.id.empty_text);
                        textView.setText("未开启手机定位");
                        TextView textViewGotoSettings = emptyView.findViewById(R.id.empty_text1);
                        textViewGotoSettings.setText("去开启");
                        emptyView.findViewById(R.id.empty_text1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity) getActivity()).setBackFromSettings(true);
                                LocationUtils.openGpsSettings();
                                stationsAdapter.setEmptyView(R.layout.empty_view, nearbyRecyclerView);
                            }
                        });
                        stationsAdapter.setEmptyView(emptyView);
                    } else {
                        LinearLayout emptyView = (LinearLayout) getLayoutInflater().inflate(R.layout.empty_view, null);
                        stationsAdapter.setEmptyView(emptyView);
                    }
                }
            }
            // After both empty views are updated, the error is also shown as a long toast and no
            // query runs.
            ToastUtils.showLong(userLocationEvent.getErrorMessage());
            return;
        }
        LatLng latLng = userLocationEvent.getLocation();
        // Queries whenever there is no earlier location or either list is empty; otherwise it
        // waits until the user has moved far enough.
        if (mCurrentLocation == null || stationsAdapter.getData() == null || nearByAdapter.getData() == null || stationsAdapter.getData().isEmpty() || nearByAdapter.getData().isEmpty()) {
            mCurrentLocation = latLng;
            getNearByData(latLng.latitude, latLng.longitude);
        } else {
            // GetDistance takes longitude before latitude. With the default threshold of 100 m, a
            // 150 m move starts a query and updates mCurrentLocation, while an 80 m move keeps the
            // old location, so small moves add up against it.
            int distance = (int) GetDistance(latLng.longitude, latLng.latitude, mCurrentLocation.longitude, mCurrentLocation.latitude);
            if (distance > minDistancePreferences.getInt("value", 100)) {
                mCurrentLocation = latLng;
                getNearByData(latLng.latitude, latLng.longitude);
            }
        }
    }

    /**
     * 获取附近站点及经过线路，并去掉重复线路
     */
    private void getNearByData(final double lat, final double lon) {
        // A call made while a query is running is dropped, not queued.
        if (loadingNearbyData) {
            return;
        }
        // Both lists show the plain empty view while loading; on success nobus_layout replaces it,
        // so an empty result then shows that layout.
        nearByAdapter.setEmptyView(R.layout.empty_view, nearbyRecyclerView);
        stationsAdapter.setEmptyView(R.layout.empty_view, stationsRecyclerView);
        Observable.create(new ObservableOnSubscribe<ArrayList<Station>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<Station>> e) throws Exception {
                // Runs on the io scheduler; the radius in meters comes from nearbyPreferences,
                // default 1000.
                e.onNext(DBHelper.getInstance(getActivity()).getNearByStations(lat, lon, nearbyPreferences.getInt("value", 1000)));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                loadingNearbyData = true;
            }
        }).subscribe(new Consumer<ArrayList<Station>>() {
            @Override
            public void accept(ArrayList<Station> stations) throws Exception {
                mNearbyStations = stations;
                ArrayList<PassLine> passLineArrayList = new ArrayList<>();
                for (int i = 0; i < mNearbyStations.size(); i++) {
                    // The distance from the user to each station comes from the map SDK's
                    // DistanceUtil and is rounded to whole meters, with getGpsY taken as latitude
                    // and getGpsX as longitude. Every passing line of every station is gathered in
                    // station order before duplicates are removed.
                    mNearbyStations.get(i).setDistance((int) Math.round(DistanceUtil.getDistance(new LatLng(mNearbyStations.get(i).getGpsY(), mNearbyStations.get(i).getGpsX()), new LatLng(lat, lon))));
                    for (int j = 0; j < mNearbyStations.get(i).getPassLines().size(); j++) {
                        passLineArrayList.add(mNearbyStations.get(i).getPassLines().get(j));
                    }
                }
                Collections.sort(mNearbyStations, new Comparator<Station>() {
                    @Override
                    public int compare(Station o1, Station o2) {
                        // Ascending by distance in whole meters.
                        return o1.getDistance() - o2.getDistance();
                    }
                });
                stationsAdapter.setEmptyView(R.layout.nobus_layout, stationsRecyclerView);
                stationsAdapter.setNewData(mNearbyStations);
                mPassLines = new ArrayList<>();
                // checkContainLine merges the raw list into mPassLines, which has to be a fresh
                // empty list first.
                for (int i = 0; i < passLineArrayList.size(); i++) {
                    checkContainLine(passLineArrayList.get(i));
                }
                //检查是否收藏过
                for (int i = mPassLines.size() - 1; i >= 0; i--) {
                    // Line ids are parsed as integers for the collection lookup; a non-numeric id
                    // throws inside this consumer, which sends it to the error consumer and clears
                    // the loading flag there.
                    if (checkCollected(Integer.parseInt(mPassLines.get(i).getLineID()))) {
                        mPassLines.get(i).setCollected(true);
                        if (mPassLines.get(i).getBackLine() != null) {
                            mPassLines.get(i).getBackLine().setCollected(true);
                        }
                    } else {
                        mPassLines.get(i).setCollected(false);
                        if (mPassLines.get(i).getBackLine() != null) {
                            mPassLines.get(i).getBackLine().setCollected(false);
                        }
                    }
                }

                PassLineComparator passLineComparator = new PassLineComparator();
                Collections.sort(mPassLines, passLineComparator);

                nearByAdapter.setEmptyView(R.layout.nobus_layout, nearbyRecyclerView);
                nearByAdapter.setNewData(mPassLines);
                // The station list is also published through the application for other code to
                // read; the loading flag is cleared last.
                BusApplication.getInstance().setNearbyStations(mNearbyStations);
                loadingNearbyData = false;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // getMessage() may be null, so it goes through String.valueOf before logging.
                Log.i(">>>>>", String.valueOf(throwable.getMessage()));
                loadingNearbyData = false;
            }
        });
    }

    private void checkContainLine(PassLine line) {
        boolean insertNew = true;
        for (int i = 0; i < mPassLines.size(); i++) {
            PassLine passLine = mPassLines.get(i);
            if (passLine.getLineID().equals(line.getLineID())) {
                // 是否上下行
                if (passLine.getLineDetailID().equals(line.getLineDetailID()) && line.getDistance() < passLine.getDistance()) {//离得更近的替代之
                    // The replaced entry's back line carries over, so the row's switch button
                    // keeps working.
                    if (passLine.getBackLine() != null) {
                        line.setBackLine(passLine.getBackLine());
                    }
                    // Removing and re-adding moves the replacement to the end of the list; the
                    // loop goes on over the shifted list, and when it reaches the new entry,
                    // comparing it with itself changes nothing.
                    mPassLines.remove(passLine);
                    mPassLines.add(line);
                } else if (!passLine.getLineDetailID().equals(line.getLineDetailID()) && (passLine.getBackLine() == null || line.getDistance() < passLine.getBackLine().getDistance())) {
                    // The nearest opposite-direction line is kept as the back line.
                    passLine.setBackLine(line);
                }
                insertNew = false;
            }
        }

        // Only a line id not already present is appended.
        if (insertNew) {
            mPassLines.add(line);
        }
    }

    /**
     * True when the collection database holds a row for this line id.
     */
    private boolean checkCollected(int lineId) {
        return db.existLine(lineId);
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus to match onCreateView, and clears mCurrentLocation so a
        // rebuilt view runs a fresh query on the next location event.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mCurrentLocation = null;
    }

    private static double rad(double d) {
        // Converts degrees to radians: 180 gives π.
        return d * Math.PI / 180.0;
    }

    /**
     * 计算两点间距离
     */
    public static int GetDistance(double lng1, double lat1, double lng2, double lat2) {
        // Haversine great-circle distance in meters, with each point given longitude first. Two
        // points 0.001° of latitude apart on one meridian differ by 1.745e-5 rad, and 1.745e-5 ×
        // 6378137 ≈ 111.3 m.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double latDiff = radLat1 - radLat2;
        double lngDiff = rad(lng1) - rad(lng2);

        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDiff / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(lngDiff / 2), 2)));
        s = s * EARTH_RADIUS;
        // Math.round returns a long, so dividing by the int 10000 is integer division and drops
        // the fraction: 111.3195 m becomes 1113195 / 10000 = 111.
        s = Math.round(s * 10000d) / 10000;
        return (int) s;
    }

    // 地点适配器，展示附近所有经过公交
    class NearByAdapter extends BaseQuickAdapter<PassLine, BaseViewHolder> {

        public NearByAdapter(List<PassLine> data) {
            // Starts with no data; getNearByData and onResume supply mPassLines.
            super(R.layout.nearby_bus_item, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final PassLine item) {
            helper.setText(R.id.nearby_line_name, item.getLineName());
            helper.setText(R.id.nearby_line_summary, item.getLineDetail());

            // Direction text that contains the east, west, south or north character, checked in
            // that order, gets the matching arrow image after the station name; a null direction,
            // or one with none of these characters, is shown as text instead.
            int resId = 0;
            if (item.getDirection() != null) {
                if (item.getDirection().contains("东")) {
                    resId = R.drawable.east;
                } else if (item.getDirection().contains("西")) {
                    resId = R.drawable.west;
                } else if (item.getDirection().contains("南")) {
                    resId = R.drawable.south;
                } else if (item.getDirection().contains("北")) {
                    resId = R.drawable.north;
                }
            }
            if (resId > 0) {
                SpanUtils.with((TextView) helper.getView(R.id.nearby_line_station)).append(StationNameFilter.getStationName(item.getStationName())).append(" ").appendImage(resId, 2).create();
            } else {
                helper.setText(R.id.nearby_line_station, StationNameFilter.getStationName(item.getStationName()) + (item.getDirection() == null ? "" : item.getDirection()));
            }

            helper.setText(R.id.nearby_line_distance, "约" + item.getDistance() + "米");

            // The AC marker is always hidden; the collected icon follows the flag set from the
            // database, and the switch button shows only when an opposite-direction line was
            // found.
            helper.setVisible(R.id.nearby_line_ac, false);
            helper.setVisible(R.id.nearby_line_shoucangicon, item.getCollected());
            helper.setVisible(R.id.nearby_line_change, (item.getBackLine() != null));

            helper.getView(R.id.nearby_line_change).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching links the back line to this item and puts the back line into this
                    // row, so a second tap on the same row swaps back.
                    item.getBackLine().setBackLine(item);
                    nearByAdapter.setData(helper.getAdapterPosition(), item.getBackLine());
                }
            });

            // Name and station text drop to 13sp when wider than 65 and 160 respectively, as
            // measured by setFitTextSize.
            setFitTextSize((TextView) helper.getView(R.id.nearby_line_name), 65);
            setFitTextSize((TextView) helper.getView(R.id.nearby_line_station), 160);
        }
    }

    class CollectionAdapter extends BaseQuickAdapter<BusLineDetail, BaseViewHolder> {

        public CollectionAdapter(List<BusLineDetail> data) {
            super(R.layout.nearby_bus_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BusLineDetail item) {
            // Reuses the nearby row layout to show the line number and name, hides the distance,
            // station, AC and switch views, and always shows the collected icon.
            helper.setText(R.id.nearby_line_name, item.getBuslineNum());
            helper.setText(R.id.nearby_line_summary, item.getBusLineName());

            helper.setVisible(R.id.nearby_line_distance, false);
            helper.setVisible(R.id.nearby_line_shoucangicon, true);
            helper.setVisible(R.id.nearby_line_station, false);

            helper.setVisible(R.id.nearby_line_ac, false);
            helper.setVisible(R.id.nearby_line_change, false);
        }
    }

    class StationsAdapter extends BaseQuickAdapter<Station, BaseViewHolder> {

        public StationsAdapter(List<Station> data) {
            super(R.layout.item_nearby_station, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Station item) {
            int resId = 0;
            // Unlike NearByAdapter, this uses the direction with no null check, so each Station
            // shown here must have one; two spaces separate the name from the arrow.
            if (item.getDirection().contains("东")) {
                resId = R.drawable.east;
            } else if (item.getDirection().contains("西")) {
                resId = R.drawable.west;
            } else if (item.getDirection().contains("南")) {
                resId = R.drawable.south;
            } else if (item.getDirection().contains("北")) {
                resId = R.drawable.north;
            }
            if (resId > 0) {
                SpanUtils.with((TextView) helper.getView(R.id.near_station_name)).append(StationNameFilter.getStationName(item.getStationName())).append("  ").appendImage(resId, 2).create();
            } else {
                helper.setText(R.id.near_station_name, StationNameFilter.getStationName(item.getStationName()) + " " + item.getDirection());
            }

            helper.setText(R.id.near_station_distance, item.getDistance() + "米");


            // One label per passing line in list order, so a label's position indexes straight
            // back into getPassLines.
            List<String> labels = new ArrayList<>();
            for (PassLine passLine : item.getPassLines()) {
                labels.add(passLine.getLineName());
            }
            LabelsView labelsView = (LabelsView) helper.getView(R.id.near_station_labels);
            labelsView.setLabels(labels);
            labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView label, Object data, int position) {
                    // Opens the detail screen for the tapped line at this station, with the same
                    // extras as a nearby-list tap.
                    Intent detialActivity = new Intent(getActivity(), BusLineDetailActivity.class);
                    PassLine passLine = item.getPassLines().get(position);
                    detialActivity.putExtra("buslineid", passLine.getLineID());
                    detialActivity.putExtra("stationid", passLine.getStationId());
                    startActivity(detialActivity);
                }
            });
        }
    }

    /**
     * Measures the text with a plain Paint at size 16, in raw pixels, and compares it with
     * maxWidth in the same units; wider text gets 13sp and the rest 16sp. Every bind sets a size,
     * so recycled rows never keep the previous row's size.
     */
    private void setFitTextSize(TextView textView, int maxWidth) {
        Paint paint = new Paint();
        paint.setTextSize(16);
        float lenght = paint.measureText(textView.getText().toString());
        if (lenght > maxWidth) {
            textView.setTextSize(13);
        } else {
            textView.setTextSize(16);
        }
    }

    private List<NearbyHeaderButton> defaultHeaderButtons() {
        // Fallback shortcuts used when no saved configuration parses: five buttons, three opening
        // in-app targets by key through inapp actions and two opening web pages through webview
        // actions, each drawing its icon from an app asset.
        List<NearbyHeaderButton> headerButtons = new ArrayList<>();
        NearbyHeaderButton headerButton1 = new NearbyHeaderButton(1L, "附件站点", null, 5, "file:///android_asset/zhandianditu.png", "file:///android_asset/zhandianditu.png");
        ActionEntity actionEntity11 = new ActionEntity();
        actionEntity11.setEventType("click");
        actionEntity11.setSchemeType("inapp");
        ToActivityEntity toActivityEntity11 = new ToActivityEntity("fujinzhandian", null);
        actionEntity11.setInappConfig(toActivityEntity11);
        headerButton1.setAction(actionEntity11);

        NearbyHeaderButton headerButton2 = new NearbyHeaderButton(2L, "换乘", null, 4, "file:///android_asset/huancheng.png", "file:///android_asset/huancheng.png");
        ActionEntity actionEntity21 = new ActionEntity();
        actionEntity21.setEventType("click");
        actionEntity21.setSchemeType("inapp");
        ToActivityEntity toActivityEntity21 = new ToActivityEntity("huancheng", null);
        actionEntity21.setInappConfig(toActivityEntity21);
        headerButton2.setAction(actionEntity21);

        NearbyHeaderButton headerButton3 = new NearbyHeaderButton(3L, "失物招领", null, 3, "file:///android_asset/shiwurenling.png", "file:///android_asset/shiwurenling.png");
        ActionEntity actionEntity31 = new ActionEntity();
        actionEntity31.setEventType("click");
        actionEntity31.setSchemeType("webview");
        ToBrowser browserEntity3 = new ToBrowser("https://transit.example:8091/mobile/bulletin", 0);
        actionEntity31.setLinkConfig(browserEntity3);
        headerButton3.setAction(actionEntity31);

        NearbyHeaderButton headerButton4 = new NearbyHeaderButton(4L, "意见反馈", null, 2, "file:///android_asset/yijianfankui.png", "file:///android_asset/yijianfankui.png");
        ActionEntity actionEntity41 = new ActionEntity();
        actionEntity41.setEventType("click");
        actionEntity41.setSchemeType("inapp");
        ToActivityEntity toActivityEntity41 = new ToActivityEntity("yijianfankui", null);
        actionEntity41.setInappConfig(toActivityEntity41);
        headerButton4.setAction(actionEntity41);

        NearbyHeaderButton headerButton5 = new NearbyHeaderButton(5L, "惠民优惠", "http://promo.example/", 1, "file:///android_asset/huiminyouhui.png", "file:///android_asset/huiminyouhui.png");
        ActionEntity actionEntity51 = new ActionEntity();
        actionEntity51.setEventType("click");
        actionEntity51.setSchemeType("webview");
        ToBrowser browserEntity5 = new ToBrowser("http://promo.example/", 0);
        actionEntity51.setLinkConfig(browserEntity5);
        headerButton5.setAction(actionEntity51);

        headerButtons.add(headerButton1);
        headerButtons.add(headerButton2);
        headerButtons.add(headerButton3);
        headerButtons.add(headerButton4);
        headerButtons.add(headerButton5);
        return headerButtons;
    }
}
