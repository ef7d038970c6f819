/*
 * Hosts the shop's three-tab screen of home, orders and cards, and builds the tabs only once a
 * common shop config is available. onCreate uses the cached config when both the config and its
 * hash exist. Otherwise it fetches the config through ServiceApi and shows a progress HUD, then
 * builds the tabs on success or offers retry or exit on failure. The "tab" intent extra picks the
 * starting tab, and a later intent delivered to the running activity switches tabs in onResume.
 * RichText gets its cache directory on create and is recycled on destroy.
 */
package com.talratix.bus.shop.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.BusApplication;
import com.talratix.bus.JDActivity;
import com.talratix.bus.R;
import com.talratix.bus.shop.entity.CommonConfigEntity;
import com.talratix.bus.shop.entity.TabEntity;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.CommonConfigUtils;
import com.talratix.bus.shop.http.ServiceApi;
import com.talratix.bus.shop.ui.card.CardFragment;
import com.talratix.bus.shop.ui.home.HomeFragment;
import com.talratix.bus.shop.ui.order.OrderFragment;
import com.zzhoujay.richtext.RichText;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

public class ShopMainActivity extends JDActivity {

    /**
     * ButterKnife.bind assigns this through ShopMainActivity_ViewBinding, and initTabLayout
     * assigns it again. Both onResume and the config callback test it for null.
     */
    CommonTabLayout shopmainTablayout;

    /**
     * onNewIntent sets this flag and onResume clears it, so a tab switch happens once per
     * delivered intent.
     */
    boolean hasNewIntent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopmain);
        // Binding requires shopmain_tablayout to exist in activity_shopmain, or it throws.
        ButterKnife.bind(this);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // Light mode suits every tab except the first, and onTabSelect changes the mode as the
        // user moves between tabs.
        StatusBarUtil.setLightMode(this);
        // Having no config at all, or a cached config without a hash, sends the activity to the
        // network before any tab exists.
        if (CommonConfigUtils.getCommonConfig() != null && !TextUtils.isEmpty(CommonConfigUtils.getHash())) {
            initTabLayout();
        } else {
            getShopCommonConfig();
        }
        RichText.initCacheDir(new File(BusApplication.getRichTextCachePath()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including the one in onResume, read the new
        // extras.
        this.setIntent(intent);
        hasNewIntent = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(hasNewIntent){
            int tabIndex = getIntent().getIntExtra("tab",0);
            // If the config fetch is still pending, shopmainTablayout is null here and
            // initTabLayout applies the "tab" extra once it runs.
            if (shopmainTablayout != null)
                shopmainTablayout.setCurrentTab(tabIndex);
            // The flag is cleared so that an ordinary resume, such as returning from another
            // activity, keeps the current tab.
            hasNewIntent = false;
        }
    }

    private void initTabLayout() {
        shopmainTablayout = findViewById(R.id.shopmain_tablayout);
        // The fragment list and the tab entity list are matched by index: 0 is home, 1 is orders
        // and 2 is cards. The position-0 check in onTabSelect relies on home being first.
        ArrayList<Fragment> mFragments = new ArrayList<>();
        mFragments.add(HomeFragment.newInstance(null));
        mFragments.add(OrderFragment.newInstance());
        mFragments.add(CardFragment.newInstance());
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("首页", R.drawable.shop_home, R.drawable.shop_home_gray));
        mTabEntities.add(new TabEntity("订单", R.drawable.shop_order, R.drawable.shop_order_gray));
        mTabEntities.add(new TabEntity("卡券", R.drawable.shop_list, R.drawable.shop_list_gray));

        // setTabData places the fragments into fragment_container and switches between them as
        // tabs are selected.
        shopmainTablayout.setTabData(mTabEntities, this, R.id.fragment_container, mFragments);
        shopmainTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    StatusBarUtil.setDarkMode(ShopMainActivity.this);
                } else {
                    StatusBarUtil.setLightMode(ShopMainActivity.this);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Without a "tab" extra, the first tab at index 0 opens.
        int index = getIntent().getIntExtra("tab",0);
        shopmainTablayout.setCurrentTab(index);
    }

    private void getShopCommonConfig() {
        ServiceApi.with(this).shopCommonConfig().subscribe(new Observer<BaseResponse<CommonConfigEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The HUD appears only on a first fetch, so a refresh with a cached config runs
                // silently.
                if (CommonConfigUtils.getCommonConfig() == null)
                    showProgressHUD("加载中...");
            }

            @Override
            public void onNext(BaseResponse<CommonConfigEntity> commonConfigEntityBaseResponse) {
                // Status 1 marks success, and any other status is treated as a failure.
                if (commonConfigEntityBaseResponse.status == 1) {
                    // The tabs are built only if nothing was cached or the layout field is still
                    // null. Otherwise the new config just replaces the cached one.
                    if (CommonConfigUtils.getCommonConfig() == null || shopmainTablayout == null) {
                        dismissProgressHUD();
                        CommonConfigUtils.saveCommonConfig(commonConfigEntityBaseResponse.data);
                        initTabLayout();
                    }else{
                        CommonConfigUtils.saveCommonConfig(commonConfigEntityBaseResponse.data);
                    }
                } else {
                    // The retry dialog appears only when no hash is stored, and with a stored hash
                    // the failure is ignored.
                    if (CommonConfigUtils.getHash() == null) {
                        new AlertDialog.Builder(ShopMainActivity.this)
                                .setTitle("初始化失败")
                                .setMessage("数据初始化失败，是否重试？")
                                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Retry re-runs the whole fetch, including the HUD check
                                        // in onSubscribe.
                                        getShopCommonConfig();
                                    }
                                })
                                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Exit closes the shop screen without building any tabs.
                                        finish();
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The HUD is dismissed before the dialog so that a network error never leaves it
                // showing.
                dismissProgressHUD();
                if (CommonConfigUtils.getHash() == null) {
                    new AlertDialog.Builder(ShopMainActivity.this)
                            .setTitle("初始化失败")
                            .setMessage("数据初始化失败，是否重试？")
                            .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getShopCommonConfig();
                                }
                            })
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .create()
                            .show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases RichText resources, paired with the initCacheDir call in onCreate.
        RichText.recycle();
    }
}
