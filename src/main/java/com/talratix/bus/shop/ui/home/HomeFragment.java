/*
 * Shows a store listing screen with an optional advertisement banner, a search box and three
 * filter dropdowns (area, category, sort order), and loads stores page by page into a
 * RecyclerView. The static region, business-area and category lists come from CommonConfigUtils in
 * onCreate, and each popup builds its lists from them on first open. Clicks in a popup only change
 * that popup's adapter selection. Its dismiss listener commits the choice into the selected*
 * fields and calls autoRefresh. The refresh listener resets page and calls getGoodsInfo, which
 * reads the committed fields and the search text to build the request.
 */
package com.talratix.bus.shop.ui.home;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.JDFragment;
import com.talratix.bus.R;
import com.talratix.bus.newentity.AdvEntity;
import com.talratix.bus.shop.entity.BusinessAreaEntity;
import com.talratix.bus.shop.entity.CateEntity;
import com.talratix.bus.shop.entity.CommonConfigEntity;
import com.talratix.bus.shop.entity.OrderEntity;
import com.talratix.bus.shop.entity.RegionEntity;
import com.talratix.bus.shop.entity.StoreEntity;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.CommonConfigUtils;
import com.talratix.bus.shop.http.ServiceApi;
import com.talratix.bus.shop.ui.goods.StoreDetailActivity;
import com.talratix.bus.utils.GlideImageLoader;
import com.talratix.bus.utils.JumpUtils;
import com.talratix.bus.utils.SystemConfigUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose layout comes from getLayoutId. The JDFragment base presumably inflates it and
 * passes it to initView, and onCreate must run first because initView and the popups read the
 * lists it prepares.
 */
public class HomeFragment extends JDFragment {
    LinearLayout shaixuanLayout;
    LinearLayout typeBarLayout;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    AppBarLayout appBarLayout;
    ImageButton backButton;
    LinearLayout searchBarLayout;
    ImageView searchClear;
    RoundTextView searchBtn;
    Banner banner;
    EditText searchEdit;
    /**
     * Region list with a synthetic first entry (id -9999) added in onCreate; used as the left
     * column of the area popup.
     */
    List<RegionEntity> regionEntities;
    List<BusinessAreaEntity> businessAreaEntities;
    List<StoreEntity> storeEntities;
    List<CateEntity> cateEntities;
    List<OrderEntity> orderEntities;
    CommonConfigEntity commonConfigEntity;
    PopupWindow areaPopupWindow;
    PopupWindow typePopupWindow;
    PopupWindow orderPopupWindow;
    StoreLinearAdapter linearAdapter;
    /**
     * Committed filter values, read only by getGoodsInfo. They stay null until the matching popup
     * is first built, and getGoodsInfo sends -9999 for null, the same id the popups give their
     * synthetic default entries, so first opening a popup does not change the request.
     */
    RegionEntity selectedRegion;
    BusinessAreaEntity selectedBusinessArea;
    CateEntity selectedCate;
    /**
     * Id of the committed sort entry from getOrders; 0 matches the first entry, so the default
     * needs no refresh. It is cast to int when sent.
     */
    long selectedOrder = 0;
    LinearLayout areaLayout;
    LinearLayout typeLayout;
    LinearLayout orderLayout;
    TextView areaView;
    ImageView areaArrow;
    TextView typeView;
    ImageView typeArrow;
    TextView orderView;
    ImageView orderArrow;
    TextView shaixuanView;
    ImageView shaixuanArrow;

    /**
     * Passed unchanged into every store request; null when newInstance got an empty value, because
     * the key is then never put into the arguments.
     */
    String active_id;

    final int PAGESIZE = 20;
    final int REDIUS = 5000;

    /**
     * Number of pages loaded so far. Requests ask for page + 1, so the server side is 1-based. It
     * only grows after a successful response, so a failed load retries the same page.
     */
    int page = 0;

    /**
     * The "active_id" key is written only for a non-empty value. The arguments Bundle is always
     * set, which onCreate depends on when it calls getArguments().
     */
    public static HomeFragment newInstance(String active_id) {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(active_id)) {
            args.putString("active_id", active_id);
        }
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop_home;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was created through newInstance, which
        // always sets a Bundle.
        active_id = getArguments().getString("active_id");
        commonConfigEntity = CommonConfigUtils.getCommonConfig();
        // Each config list falls back to an empty list when the config has none, so the filter
        // builders can loop over it without null checks.
        regionEntities = commonConfigEntity.getRegion() == null ? new ArrayList<>() : commonConfigEntity.getRegion();
        businessAreaEntities = commonConfigEntity.getBusinessArea() == null ? new ArrayList<>() : commonConfigEntity.getBusinessArea();
        cateEntities = commonConfigEntity.getCate() == null ? new ArrayList<>() : commonConfigEntity.getCate();
        // Prepends the region labelled 附近 with id -9999. The area popup selects it first, and
        // showAreaPopup treats id -9999 for both region and area as no area filter when it colours
        // the arrow.
        RegionEntity fuJin = new RegionEntity();
        fuJin.setName("附近");
        fuJin.setId(-9999);
        regionEntities.add(0, fuJin);
    }

    /**
     * Binds views and wires listeners, then sets up the banner and starts the first page load. The
     * first load calls getGoodsInfo directly with page 0, so its result replaces the list and ends
     * with finishRefresh.
     */
    @Override
    protected void initView(View view) {
        appBarLayout = view.findViewById(R.id.shop_home_appbar_layout);
        banner = view.findViewById(R.id.shop_home_advbanner);
        searchBarLayout = view.findViewById(R.id.shop_home_search_barlayout);
        typeBarLayout = view.findViewById(R.id.shop_home_typebar);
        refreshLayout = view.findViewById(R.id.shao_home_refresh);
        recyclerView = view.findViewById(R.id.shop_home_recycler);
        areaLayout = view.findViewById(R.id.shop_home_typebar_area_layout);
        areaView = view.findViewById(R.id.shop_home_typebar_area);
        areaArrow = view.findViewById(R.id.shop_home_typebar_area_arrow);
        orderLayout = view.findViewById(R.id.shop_home_typebar_order_layout);
        orderView = view.findViewById(R.id.shop_home_typebar_order);
        orderArrow = view.findViewById(R.id.shop_home_typebar_order_arrow);
        typeLayout = view.findViewById(R.id.shop_home_typebar_type_layout);
        typeView = view.findViewById(R.id.shop_home_typebar_type);
        typeArrow = view.findViewById(R.id.shop_home_typebar_type_arrow);
        shaixuanLayout = view.findViewById(R.id.shop_home_typebar_tags_layout);
        shaixuanView = view.findViewById(R.id.shop_home_typebar_tags);
        shaixuanArrow = view.findViewById(R.id.shop_home_typebar_tags_arrow);
        backButton = view.findViewById(R.id.shop_home_back);
        searchClear = view.findViewById(R.id.shop_home_search_clear);
        searchBtn = view.findViewById(R.id.shop_home_search_btn);
        searchEdit = view.findViewById(R.id.shop_home_search_edit);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while there is text to clear.
                if (TextUtils.isEmpty(editable)) {
                    searchClear.setVisibility(View.GONE);
                } else {
                    searchClear.setVisibility(View.VISIBLE);
                }
            }
        });

        // autoRefresh triggers the onRefresh callback below, which resets page to 0 so the new
        // search text replaces the list.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout.autoRefresh();
            }
        });

        // Clearing the text and then refreshing reloads the list with no keyword, because
        // getGoodsInfo sends null for empty text.
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText(null);
                refreshLayout.autoRefresh();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Load-more fires when the list is scrolled to its end, but not while the content is
        // shorter than the screen.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        // Refresh and load-more both go through getGoodsInfo. Only refresh resets page, and
        // getGoodsInfo uses page == 0 to choose between replacing and appending the data.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                getGoodsInfo();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                getGoodsInfo();
            }
        });

        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAreaPopup();
            }
        });
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTypePopup();
            }
        });
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrderPopup();
            }
        });

        initAppBarLayout();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // storeEntities is not filled here; rows arrive through setNewData and addData in
        // getGoodsInfo.
        linearAdapter = new StoreLinearAdapter(storeEntities);
        linearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                // The clicked store is passed as a Serializable extra under the key "store". The
                // cast succeeds at runtime only if the entity type implements Serializable.
                intent.putExtra("store", (Serializable) linearAdapter.getData().get(position));
                ActivityUtils.startActivity(intent);
            }
        });
        recyclerView.setAdapter(linearAdapter);
        // Initial load; page is still 0, so the response replaces the adapter data.
        getGoodsInfo();
    }

    /**
     * Sizes the banner and loads its ad content before the list is first requested.
     */
    private void initAppBarLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // Gives the banner a 16:9 shape from the screen width using integer maths, e.g. 1080 px
        // wide gives 1080 * 9 / 16 = 607 px tall.
        layoutParams.height = ScreenUtils.getScreenWidth() * 9 / 16;
        banner.setLayoutParams(layoutParams);
        banner.setImageLoader(new GlideImageLoader());
        getHeaderAdv();
    }

    /**
     * Decides whether to show the banner. An empty or "own" ad source type reads the cached ad
     * JSON. Any other source type, an empty cache, an empty list or a parse error hides it.
     */
    private void getHeaderAdv() {
        String adSourceType = SystemConfigUtil.getAdSourceType(10);
        // An empty source type counts the same as "own", so only a non-empty, different value
        // skips the cached ads.
        if (!TextUtils.isEmpty(adSourceType) && !adSourceType.equals("own")) {
            //图片来源不是自己的广告
            hideBanner();
        }else {
            // Reads the ads from the "adv_utils" SharedPreferences file under
            // "shop_banner_images"; the value defaults to "" and is trimmed before the emptiness
            // check.
            String cacheStr = SPUtils.getInstance("adv_utils").getString("shop_banner_images", "").trim();
            if (!TextUtils.isEmpty(cacheStr)) {
                try {
                    Type type = new TypeToken<List<AdvEntity>>() {
                    }.getType();
                    // Gson needs the TypeToken's generic Type to build a List<AdvEntity> rather
                    // than a list of maps. Malformed JSON throws into the catch below, which hides
                    // the banner.
                    final List<AdvEntity> bannerAdEntities = new Gson().fromJson(cacheStr, type);
                    if (bannerAdEntities != null && bannerAdEntities.size() > 0) {
                        showBanner(bannerAdEntities);
                    } else {
                        hideBanner();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideBanner();
                }
            } else {
                hideBanner();
            }
        }
    }

    /**
     * Starts the banner from the ads' file URLs and links the collapsing app bar to the status
     * bar, back icon and search bar background. The offset listener is registered only here, so
     * with a hidden banner those keep the fixed styling from hideBanner.
     */
    private void showBanner(final List<AdvEntity> bannerAdEntities) {
        List<String> imgUrl = new ArrayList<>();
        for (AdvEntity bannerAdEntity : bannerAdEntities) {
            imgUrl.add(bannerAdEntity.getFileUrl());
        }
        if (imgUrl.size() > 0) {
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The banner position indexes the same list the URLs were built from, so each
                    // click resolves to the ad whose image was shown.
                    JumpUtils.dealJump("商城首页Banner", bannerAdEntities.get(position).getTitle(), bannerAdEntities.get(position).getActionEntity());
                }
            });
            banner.setVisibility(View.VISIBLE);
            banner.setImages(imgUrl);
            banner.start();
            // Each call adds another listener; getHeaderAdv calls this method once per initView.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Turns the scroll into a 0..1 fraction over the part of the app bar above the
                    // last 120 dp, then clamps it. Example: an 800 px bar with 120 dp = 360 px
                    // gives a 440 px range, so verticalOffset -220 gives 0.5.
                    float offset = Math.abs((float) verticalOffset / (appBarLayout.getMeasuredHeight() - SizeUtils.dp2px(120)));
                    if (offset > 1) {
                        offset = 1;
                    }
                    // Past halfway collapsed, this uses the same light status bar and gray back
                    // icon that hideBanner sets; at 0.5 exactly it stays in the dark style.
                    if (offset > 0.5) {
                        StatusBarUtil.setLightMode(getActivity());
                        backButton.setImageResource(R.drawable.back_gray);
                    } else {
                        StatusBarUtil.setDarkMode(getActivity());
                        backButton.setImageResource(R.drawable.back);
                    }
                    // Fades the search bar's white background in as the bar collapses, e.g. offset
                    // 0.5 gives round(127.5) = 128.
                    int alpha = Math.round(255 * offset);
                    searchBarLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                }
            });
        } else {
            hideBanner();
        }
    }

    /**
     * Without a banner, the fixed styling is the same as the collapsed state in showBanner's
     * offset listener.
     */
    private void hideBanner() {
        StatusBarUtil.setLightMode(getActivity());
        banner.setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.back_gray);
    }

    /**
     * Requests one page of stores with the committed filters and the search text. The page number
     * decides whether the data replaces or extends the adapter list, and whether the refresh or
     * the load-more indicator is finished.
     */
    private void getGoodsInfo() {
        // A null selection falls back to -9999, the same id as each popup's synthetic default
        // entry.
        int areaId = selectedBusinessArea != null ? selectedBusinessArea.getId() : -9999;
        int regionId = selectedRegion != null ? selectedRegion.getId() : -9999;
        int cateId = selectedCate != null ? selectedCate.getId() : -9999;
        // Sends page + 1 with PAGESIZE 20. An empty search box becomes a null keyword, and the
        // long sort id is narrowed to int.
        ServiceApi.with(this)
                .stores(page + 1, PAGESIZE, 0, regionId, areaId, cateId, TextUtils.isEmpty(searchEdit.getText()) ? null : searchEdit.getText().toString(), active_id, (int) selectedOrder)
                .subscribe(new Observer<BaseResponse<List<StoreEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final BaseResponse<List<StoreEntity>> response) {
                        // Only status 1 counts as success; any other status is handled like an
                        // error and page is left unchanged.
                        if (response.status == 1) {
                            // Page 0 means a refresh or the first load, so the data replaces the
                            // list; later pages are appended.
                            if (page == 0) {
                                ((BaseQuickAdapter) recyclerView.getAdapter()).setNewData(response.data);
                                refreshLayout.finishRefresh(true);
                            } else {
                                ((BaseQuickAdapter) recyclerView.getAdapter()).addData(response.data);
                                refreshLayout.finishLoadMore(true);
                            }
                            // Increments only after success. Example: a refresh sets page 0 and
                            // requests page 1; on success page becomes 1, so the next load-more
                            // requests page 2.
                            page++;
                        } else {
                            // Stops whichever indicator matches the request, so the spinner does
                            // not stay visible.
                            if (page == 0) {
                                refreshLayout.finishRefresh(false);
                            } else {
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (page == 0) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Toggles the two-column area dropdown, building it once. The left column picks a region,
     * which refills the right column with that region's business areas plus a "全部商圈" entry. The
     * selection is committed only in the dismiss listener.
     */
    private void showAreaPopup() {
        // Built lazily and kept, so the adapters keep their selections between openings.
        if (areaPopupWindow == null) {
            LinearLayout popView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_area, null);
            final RegionPopAdapter leftAdapter = new RegionPopAdapter(0, regionEntities);
            // Index 0 is the synthetic 附近 region added in onCreate, so the list is never empty
            // here.
            leftAdapter.setSelected(regionEntities.get(0));
            selectedRegion = leftAdapter.getSelected();
            // getAreasByRegion always prepends "全部商圈" (id -9999), so get(0) always exists and
            // picks that no-area entry. It is called twice, building two equal lists; the
            // selection is compared by id in convert.
            final AreaPopAdapter rightAdapter = new AreaPopAdapter(1, getAreasByRegion(regionEntities.get(0).getId()));
            rightAdapter.setSelected(getAreasByRegion(regionEntities.get(0).getId()).get(0));
            selectedBusinessArea = rightAdapter.getSelected();
            // Choosing an area names the title after the area, or after the region when "全部商圈" is
            // picked, then closes the popup.
            rightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    rightAdapter.setSelected(rightAdapter.getItem(position));
                    // Id -9999 is the synthetic "全部商圈" entry, which has no specific area name to
                    // show.
                    if (rightAdapter.getSelected().getId() != -9999) {
                        areaView.setText(rightAdapter.getSelected().getAreaName());
                    } else {
                        areaView.setText(leftAdapter.getSelected().getName());
                    }
                    // The 300 ms delay leaves the new highlight on screen before dismissal; the
                    // dismiss listener then commits the choice.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            areaPopupWindow.dismiss();
                        }
                    }, 300);
                }
            });
            RecyclerView rightRecycler = popView.findViewById(R.id.pop_area_right_recycler);
            rightRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            rightRecycler.setAdapter(rightAdapter);
            // Choosing a region keeps the popup open, so the user can still pick an area under it.
            leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    leftAdapter.setSelected(leftAdapter.getItem(position));
                    // The right column is rebuilt for the new region and reset to its "全部商圈"
                    // entry, so an area from the old region cannot stay selected.
                    rightAdapter.setNewData(getAreasByRegion(leftAdapter.getSelected().getId()));
                    rightAdapter.setSelected(rightAdapter.getData().get(0));
                    areaView.setText(leftAdapter.getSelected().getName());
                }
            });
            RecyclerView leftRecycler = popView.findViewById(R.id.pop_area_left_recycler);
            leftRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            leftRecycler.setAdapter(leftAdapter);
            // Fixed 300 dp height. The true focusable flag together with outside touch lets a tap
            // outside close the popup, which runs the dismiss listener.
            areaPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(300), true);
            areaPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            areaPopupWindow.setOutsideTouchable(true);
            // Runs for every close, from item clicks, outside taps or the toggle. It commits and
            // refreshes only when the region or area id changed.
            areaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // selectedRegion and selectedBusinessArea were set when the popup was built,
                    // so they are non-null here.
                    if (selectedRegion.getId() != leftAdapter.getSelected().getId() || selectedBusinessArea.getId() != rightAdapter.getSelected().getId()) {
                        selectedRegion = leftAdapter.getSelected();
                        selectedBusinessArea = rightAdapter.getSelected();
                        refreshLayout.autoRefresh();
                    }
                    // Both ids at -9999 means 附近 with "全部商圈", shown as the unfiltered grey style;
                    // anything else keeps the accent colour.
                    if (selectedRegion.getId() == -9999 && selectedBusinessArea.getId() == -9999) {
                        areaArrow.setImageResource(R.drawable.arrow_down);
                        areaView.setTextColor(getResources().getColor(R.color.dark_textcolor));
                    }else {
                        areaArrow.setImageResource(R.drawable.arrow_down_green);
                        areaView.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
            });
        }
        // Opening collapses the app bar without animation, so the dropdown sits under the filter
        // bar. The arrow turns up and green until the dismiss listener resets it.
        if (areaPopupWindow.isShowing()) {
            areaPopupWindow.dismiss();
        } else {
            appBarLayout.setExpanded(false, false);
            areaPopupWindow.showAsDropDown(typeBarLayout);
            areaArrow.setImageResource(R.drawable.arrow_up_green);
            areaView.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Toggles the three-level category dropdown built from cateEntities by parent id. Left items
     * are top-level categories (pid 0), the centre shows the chosen left item's children, and the
     * right shows the chosen centre item's children. Each level except the left gets a leading
     * "全部" entry from getChildrenCate.
     */
    private void showTypePopup() {
        if (typePopupWindow == null) {
            LinearLayout popView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_type, null);
            // getChildrenCate(0) prepends a "全部" entry (id -9999, pid 0), so get(0) exists and is
            // that entry. Committing it as selectedCate matches the -9999 that getGoodsInfo
            // already sent.
            final TypePopAdapter leftAdapter = new TypePopAdapter(0, getChildrenCate(0));
            leftAdapter.setSelected(leftAdapter.getData().get(0));
            selectedCate = leftAdapter.getSelected();
            // The left selection starts at id -9999, and getChildrenCate adds no "全部" entry for
            // that id, so the centre starts without a "全部" row and with no selection.
            final TypePopAdapter centerAdapter = new TypePopAdapter(1, getChildrenCate(leftAdapter.getSelected().getId()));
            // Starts with no data and no selection; it is filled only after a specific centre
            // category is chosen. Because it has no rows, convert never reads the null selection.
            final TypePopAdapter rightAdapter = new TypePopAdapter(2, null);
            // Picking a leaf closes the popup; the title shows the centre name when the right "全部"
            // is picked, otherwise the leaf's name.
            rightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    rightAdapter.setSelected(rightAdapter.getItem(position));
                    if (rightAdapter.getSelected().getId() == -9999) {
                        typeView.setText(centerAdapter.getSelected().getName());
                    } else {
                        typeView.setText(rightAdapter.getSelected().getName());
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            typePopupWindow.dismiss();
                        }
                    }, 300);
                }
            });
            RecyclerView rightRecycler = popView.findViewById(R.id.pop_type_right_recycler);
            rightRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            rightRecycler.setAdapter(rightAdapter);
            // Centre "全部" means the whole left category, so the right column is cleared and the
            // popup closes. Any other centre item opens its children on the right with "全部"
            // preselected and leaves the popup open.
            centerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    centerAdapter.setSelected(centerAdapter.getItem(position));
                    if (centerAdapter.getSelected().getId() == -9999) {
                        typeView.setText(leftAdapter.getSelected().getName());
                        rightAdapter.setNewData(null);
                        rightAdapter.setSelected(null);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                typePopupWindow.dismiss();
                            }
                        }, 300);
                    } else {
                        typeView.setText(centerAdapter.getSelected().getName());
                        rightAdapter.setNewData(getChildrenCate(centerAdapter.getSelected().getId()));
                        rightAdapter.setSelected(rightAdapter.getData().get(0));
                    }
                }
            });
            RecyclerView centerRecycler = popView.findViewById(R.id.pop_type_center_recycler);
            centerRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            centerRecycler.setAdapter(centerAdapter);
            leftAdapter.setSelected(leftAdapter.getData().get(0));
            // Left "全部" (id -9999) removes the category filter: the title goes back to "分类", both
            // other columns are cleared and the popup closes. Any other left item fills the centre
            // with its children and leaves the popup open.
            leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    leftAdapter.setSelected(leftAdapter.getItem(position));
                    if (leftAdapter.getSelected().getId() == -9999) {
                        typeView.setText("分类");
                        centerAdapter.setNewData(null);
                        centerAdapter.setSelected(null);
                        rightAdapter.setNewData(null);
                        rightAdapter.setSelected(null);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                typePopupWindow.dismiss();
                            }
                        }, 300);
                    } else {
                        typeView.setText(leftAdapter.getSelected().getName());
                        centerAdapter.setNewData(getChildrenCate(leftAdapter.getSelected().getId()));
                        centerAdapter.setSelected(centerAdapter.getData().get(0));
                        rightAdapter.setNewData(null);
                        rightAdapter.setSelected(null);
                    }
                }
            });
            RecyclerView leftRecycler = popView.findViewById(R.id.pop_type_left_recycler);
            leftRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            leftRecycler.setAdapter(leftAdapter);
            typePopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(300), true);
            typePopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            typePopupWindow.setOutsideTouchable(true);
            // Resolves the deepest meaningful selection, styles the title, and refreshes only when
            // the resolved id differs from selectedCate.
            typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CateEntity selectedRes;
                    // Walks down while the next level has a real choice. Example: left 5, centre
                    // "全部" gives 5. Left 5, centre 8, right "全部" gives 8. Left 5, centre 8, right
                    // 12 gives 12.
                    if(leftAdapter.getSelected().getId() == -9999 ||
                            centerAdapter.getSelected() == null ||
                            centerAdapter.getSelected().getId() == -9999){
                        selectedRes = leftAdapter.getSelected();
                    }else if(rightAdapter.getSelected() ==null ||
                            rightAdapter.getSelected().getId() == -9999){
                        selectedRes = centerAdapter.getSelected();
                    }else {
                        selectedRes = rightAdapter.getSelected();
                    }
                    // The "全部" entry with pid 0 exists only in the left column, so this is the
                    // no-category state and gets the grey style.
                    if (selectedRes.getId() == -9999 && selectedRes.getPid() == 0) {
                        typeArrow.setImageResource(R.drawable.arrow_down);
                        typeView.setTextColor(getResources().getColor(R.color.dark_textcolor));
                    }else {
                        typeArrow.setImageResource(R.drawable.arrow_down_green);
                        typeView.setTextColor(getResources().getColor(R.color.colorAccent));
                    }

                    // Compares by id only, so reopening the popup and closing it without a change
                    // does not trigger a reload.
                    if(selectedCate.getId() != selectedRes.getId()){
                        selectedCate = selectedRes;
                        refreshLayout.autoRefresh();
                    }
                }
            });
        }
        if (typePopupWindow.isShowing()) {
            typePopupWindow.dismiss();
        } else {
            appBarLayout.setExpanded(false, false);
            typePopupWindow.showAsDropDown(typeBarLayout);
            typeArrow.setImageResource(R.drawable.arrow_up_green);
            typeView.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Toggles the single-column sort dropdown. The chosen entry's id becomes selectedOrder on
     * dismiss, and the list reloads when it changed.
     */
    private void showOrderPopup() {
        if (orderPopupWindow == null) {
            // Fills orderEntities on first use; it stays null before that, and everything below
            // reads it.
            getOrders();
            LinearLayout popView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_order, null);
            final OrderPopAdapter orderPopAdapter = new OrderPopAdapter(orderEntities);
            // The first entry has id 0, the same as the starting selectedOrder, so the initial
            // state needs no refresh.
            orderPopAdapter.setSelected(orderEntities.get(0));
            orderPopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    orderPopAdapter.setSelected(orderPopAdapter.getItem(position));
                    orderView.setText(orderPopAdapter.getSelected().getOrderName());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            orderPopupWindow.dismiss();
                        }
                    }, 300);
                }
            });
            RecyclerView orderRecyclerView = popView.findViewById(R.id.pop_order_recycler);
            orderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            orderRecyclerView.setAdapter(orderPopAdapter);
            // The height follows the entry count at 40 dp per row, e.g. 3 entries give 120 dp.
            orderPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(orderEntities.size() * 40), true);
            orderPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            orderPopupWindow.setOutsideTouchable(true);
            orderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // selectedOrder is a long and OrderEntity ids are compared against it
                    // directly; a changed sort reloads from page 0 through autoRefresh.
                    if (orderPopAdapter.getSelected().getId() != selectedOrder) {
                        selectedOrder = orderPopAdapter.getSelected().getId();
                        refreshLayout.autoRefresh();
                    }
                    // The first entry is the default sort and gets the grey style; any other sort
                    // stays in the accent colour.
                    if (orderPopAdapter.getSelected().getId() == orderEntities.get(0).getId()) {
                        orderArrow.setImageResource(R.drawable.arrow_down);
                        orderView.setTextColor(getResources().getColor(R.color.dark_textcolor));
                    }else {
                        orderArrow.setImageResource(R.drawable.arrow_down_green);
                        orderView.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                }
            });
        }
        if (orderPopupWindow.isShowing()) {
            orderPopupWindow.dismiss();
        } else {
            appBarLayout.setExpanded(false, false);
            orderPopupWindow.showAsDropDown(typeBarLayout);
            orderArrow.setImageResource(R.drawable.arrow_up_green);
            orderView.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    private void showShaixuanPopup() {

    }

    /**
     * Returns the business areas whose regionId matches, with a synthetic "全部商圈" entry (id -9999)
     * at index 0. The result has at least one element even for a region with no areas or for the
     * 附近 id.
     */
    private List<BusinessAreaEntity> getAreasByRegion(int regionId) {
        List<BusinessAreaEntity> areas = new ArrayList<>();
        for (BusinessAreaEntity businessAreaEntity : businessAreaEntities) {
            if (businessAreaEntity.getRegionId() == regionId) {
                areas.add(businessAreaEntity);
            }
        }
        BusinessAreaEntity businessArea = new BusinessAreaEntity();
        businessArea.setAreaName("全部商圈");
        businessArea.setId(-9999);
        areas.add(0, businessArea);
        return areas;
    }

    /**
     * Returns the categories whose pid equals pId, in config order. For any pId except -9999 it
     * puts a synthetic "全部" entry at the front, with id -9999 and pid set to pId. So the left
     * column's entry has pid 0, which the type popup's dismiss listener uses to spot the
     * no-category state.
     */
    private List<CateEntity> getChildrenCate(int pId) {
        List<CateEntity> areas = new ArrayList<>();
        for (CateEntity cate : cateEntities) {
            if (cate.getPid() == pId) {
                areas.add(cate);
            }
        }
        // For the -9999 id no entry is added, so the centre column starts without "全部" while the
        // left "全部" is selected.
        if (pId != -9999) {
            CateEntity businessArea = new CateEntity();
            businessArea.setName("全部");
            businessArea.setId(-9999);
            businessArea.setPid(pId);
            areas.add(0, businessArea);
        }
        return areas;
    }

    /**
     * Region rows with a single highlighted entry, matched by id. side 0 marks the selected row
     * with a white background on light gray; side 1 colours its text instead.
     */
    class RegionPopAdapter extends BaseQuickAdapter<RegionEntity, BaseViewHolder> {
        RegionEntity selected;
        int side = 0;//0左边 1右边

        public RegionPopAdapter(int side, @Nullable List<RegionEntity> data) {
            super(R.layout.item_pop_area, data);
            this.side = side;
        }

        /**
         * Reads selected.getId() for each row, so setSelected must be called before rows are
         * bound.
         */
        @Override
        protected void convert(BaseViewHolder helper, RegionEntity item) {
            helper.setText(R.id.item_content, item.getName());
            if (side == 0) {
                helper.itemView.setBackgroundColor(item.getId() == selected.getId() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.light_gray));
            } else if (side == 1) {
                helper.setTextColor(R.id.item_content, item.getId() == selected.getId() ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.dark_textcolor));
            }
        }

        public RegionEntity getSelected() {
            return selected;
        }

        /**
         * Rebinds every row, so the old highlight is cleared and the new one drawn in one pass.
         */
        public void setSelected(RegionEntity selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }
    }

    /**
     * Same highlighting scheme as RegionPopAdapter for business areas, showing getAreaName. The
     * area popup uses it with side 1, so the selected row gets the accent text colour.
     */
    class AreaPopAdapter extends BaseQuickAdapter<BusinessAreaEntity, BaseViewHolder> {
        BusinessAreaEntity selected;
        int side = 0;//0左边 1右边

        public AreaPopAdapter(int side, @Nullable List<BusinessAreaEntity> data) {
            super(R.layout.item_pop_area, data);
            this.side = side;
        }

        @Override
        protected void convert(BaseViewHolder helper, BusinessAreaEntity item) {
            helper.setText(R.id.item_content, item.getAreaName());
            if (side == 0) {
                helper.itemView.setBackgroundColor(item.getId() == selected.getId() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.light_gray));
            } else if (side == 1) {
                helper.setTextColor(R.id.item_content, item.getId() == selected.getId() ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.dark_textcolor));
            }
        }

        public BusinessAreaEntity getSelected() {
            return selected;
        }

        public void setSelected(BusinessAreaEntity selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }
    }

    /**
     * Category rows for all three columns of the type popup: side 0 highlights the selected row's
     * background, and sides 1 and 2 colour its text. The selection may be null only while the
     * adapter has no rows.
     */
    class TypePopAdapter extends BaseQuickAdapter<CateEntity, BaseViewHolder> {
        CateEntity selected;
        int side = 0;//0左边 1中间 2右边

        public TypePopAdapter(int side, @Nullable List<CateEntity> data) {
            super(R.layout.item_pop_type, data);
            this.side = side;
        }

        @Override
        protected void convert(BaseViewHolder helper, CateEntity item) {
            helper.setText(R.id.item_content, item.getName());
            if (side == 0) {
                helper.itemView.setBackgroundColor(item.getId() == selected.getId() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.light_gray));
            } else if (side == 1 || side == 2) {
                helper.setTextColor(R.id.item_content, item.getId() == selected.getId() ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.dark_textcolor));
            }
        }

        public CateEntity getSelected() {
            return selected;
        }

        public void setSelected(CateEntity selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }
    }

    /**
     * Sort rows; the selected entry, matched by id, is drawn in the accent colour and the rest in
     * the dark text colour.
     */
    class OrderPopAdapter extends BaseQuickAdapter<OrderEntity, BaseViewHolder> {
        OrderEntity selected;

        public OrderPopAdapter(@Nullable List<OrderEntity> data) {
            super(R.layout.item_pop_type, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderEntity item) {
            helper.setText(R.id.item_content, item.getOrderName());
            // The selection must be set before binding; showOrderPopup sets the first entry before
            // the popup is shown.
            helper.setTextColor(R.id.item_content, item.getId() == selected.getId() ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.dark_textcolor));
        }

        public OrderEntity getSelected() {
            return selected;
        }

        public void setSelected(OrderEntity selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the fixed sort options with ids 0, 1 and 2. Id 0 is first, matching the default
     * selectedOrder of 0.
     */
    private void getOrders() {
        orderEntities = new ArrayList<>();
        orderEntities.add(new OrderEntity(0L, "默认排序"));
        orderEntities.add(new OrderEntity(1L, "距离最近"));
        orderEntities.add(new OrderEntity(2L, "销量最高"));
    }
}
