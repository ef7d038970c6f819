/*
 * The main screen controller. onCreate builds or reuses one fragment per tab and shows only the
 * current one. It then wires a FragmentTabHost whose own content views are empty placeholders, so
 * showTab does the switching by hiding and showing fragments. onPostCreate either asks for consent
 * or starts locating. startLocation checks permission, offers the explanation pop at most every 48
 * hours, and otherwise starts the location client. Fixes and errors go out on EventBus as
 * UserLocationEvent for the tabs.
 */
package com.talratix.bus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.google.gson.Gson;
import com.talratix.bus.event.AgreePrivacyEvent;
import com.talratix.bus.event.SearchRouteEvent;
import com.talratix.bus.event.UserLocationEvent;
import com.talratix.bus.newentity.ActionEntity;
import com.talratix.bus.newentity.PushActionEntity;
import com.talratix.bus.newentity.ToActivityEntity;
import com.talratix.bus.newentity.ToBrowser;
import com.talratix.bus.newentity.ToWxEntity;
import com.talratix.bus.utils.BaiduLocationConverter;
import com.talratix.bus.utils.JumpUtils;
import com.talratix.bus.widget.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

import java.util.List;

/**
 * Main screen: five tabs (nearby, lines, transfer, station map, mine) switched by hide/show, the
 * first-run privacy consent, the location client and push actions handed over by LogoActivity.
 */
public class MainActivity extends JDActivity {
    /**
     * These titles also serve as fragment tags and tab spec ids, so their order defines the tab
     * index used by fragments and currentTab.
     */
    private static final String[] TAB_TITLES = {"周边", "线路", "换乘", "站点", "我的"};
    /**
     * Shared by the write in showPermissionBottomPop and the parse in startLocation, which must
     * agree on the pattern.
     */
    private static final String PERMISSION_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    FragmentTabHost tabHost;
    Fragment[] fragments;
    /**
     * Index of the tab whose fragment is shown; it starts at 0 on every onCreate, recreation
     * included.
     */
    int currentTab = 0;
    LocationClient locClient;
    BottomSheetDialog permissionPop;
    boolean backFromSettings = false;
    /**
     * The last error posted to subscribers, used to skip repeats; it is null after a successful
     * fix or a restart of the client.
     */
    String lastLocationError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // consent given on an earlier start: the tabs' maps may be built at once
        SDKInitializer.setAgreePrivacy(getApplicationContext(), !SPUtils.getInstance("eula").getBoolean("first", true));
        // New instances are made every time, and the loop below swaps in any that the
        // FragmentManager restored.
        fragments = new Fragment[]{NearbyFragment.newInstance(), RouteNewFragment.newInstance(),
                TransferFragment.newInstance(), SitesMapFragment.newInstance(), MineFragment.newInstance()};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the manager already holds fragments under these tags; adding new
            // ones as well would stack duplicate views in main_content.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(TAB_TITLES[i]);
            if (restored != null) {
                fragments[i] = restored;
            } else {
                ft.add(R.id.main_content, fragments[i], TAB_TITLES[i]);
            }
            // All fragments stay added and all but the current tab are hidden, so each keeps its
            // state across tab switches.
            if (i != currentTab) {
                ft.hide(fragments[i]);
            } else {
                ft.show(fragments[i]);
            }
        }
        // Committed synchronously so the fragments exist before the tab host is set up and before
        // any tab change reaches showTab.
        ft.commitNow();

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The tab host is used only for its tab widget: setContent below gives it empty views, so
        // it does not swap fragments itself.
        tabHost.setup(this, getSupportFragmentManager(), R.id.main_content);
        for (String title : TAB_TITLES) {
            TextView indicator = (TextView) LayoutInflater.from(this).inflate(R.layout.item_main_tab, tabHost.getTabWidget(), false);
            indicator.setText(title);
            tabHost.addTab(tabHost.newTabSpec(title).setIndicator(indicator).setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return new View(MainActivity.this);
                }
            }));
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The tab index, not tabId, picks the fragment; both follow TAB_TITLES order.
                showTab(tabHost.getCurrentTab());
            }
        });

        final PushActionEntity pushAction = (PushActionEntity) getIntent().getSerializableExtra("push_action");
        if (pushAction != null) {
            // Posted so the jump runs after onCreate returns, when the main thread reaches the
            // queued work, rather than during creation.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    dealPushAction(pushAction);
                }
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // after onStart, so the tabs' views exist and their subscribers get the location events
        if (SPUtils.getInstance("eula").getBoolean("first", true)) {
            showPrivacyDialog();
        } else {
            onPrivacyAgreed();
        }
    }

    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        // Committed synchronously so that currentTab, updated next, always matches the visible
        // fragment.
        getSupportFragmentManager().beginTransaction().hide(fragments[currentTab]).show(fragments[index]).commitNow();
        currentTab = index;
    }

    /** Shows the line list filtered by the query typed on the nearby tab. */
    public void switchToRoute(String query) {
        // Tab 1 is the lines tab. setCurrentTab runs the listener and showTab before the search
        // event is posted, so the lines tab is already visible when the event goes out.
        tabHost.setCurrentTab(1);
        EventBus.getDefault().post(new SearchRouteEvent(query));
    }

    /** Bottom pop that explains and asks for the location permission. */
    public void showPermissionBottomPop(boolean show) {
        if (!show) {
            if (permissionPop != null) permissionPop.dismiss();
            return;
        }
        // Records when the pop was shown, so startLocation waits 48 hours before offering it
        // again.
        SPUtils.getInstance("permission").put("lasttime", LocalDateTime.now().toString(PERMISSION_TIME_FORMAT));
        // A new dialog is made each time; the field keeps the latest one so it can be dismissed.
        permissionPop = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_location_permission, null);
        view.findViewById(R.id.permission_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionPop.dismiss();
                // Declining still sends a result, so the tabs do not wait for a position that will
                // not come.
                EventBus.getDefault().post(new UserLocationEvent("无定位权限", null));
            }
        });
        view.findViewById(R.id.permission_pop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionPop.dismiss();
                requestLocationPermission();
            }
        });
        permissionPop.setContentView(view);
        permissionPop.show();
    }

    /** Set before opening the GPS settings, so that onResume starts locating again. */
    public void setBackFromSettings(boolean backFromSettings) {
        this.backFromSettings = backFromSettings;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (backFromSettings) {
            // Cleared first so a later resume does not restart locating; startLocation checks
            // permission again itself.
            backFromSettings = false;
            startLocation();
        }
    }

    private void showPrivacyDialog() {
        new MyAlertDialog.Builder(this).title("用户协议与隐私政策")
                .message(new SpanUtils().append("欢迎使用" + getString(R.string.app_name) + "！请您阅读并同意")
                        .append("《用户协议》").setClickSpan(documentLink("用户协议")).append("和")
                        .append("《隐私政策》").setClickSpan(documentLink("隐私政策"))
                        .append("。我们需要您的位置信息来查询附近的站点和线路，您可以随时在“设置-隐私设置”中查看协议。"))
                .setLeftButtonClickListener("不同意", new MyAlertDialog.OnClickedInterface() {
                    @Override
                    public void onClicked(MyAlertDialog dialog, String content) {
                        dialog.dismiss();
                        // Declining closes the main screen without recording consent, so the
                        // dialog returns on the next start.
                        finish();
                    }
                })
                .setRightButtonClickListener("同意", new MyAlertDialog.OnClickedInterface() {
                    @Override
                    public void onClicked(MyAlertDialog dialog, String content) {
                        dialog.dismiss();
                        // Stored before onPrivacyAgreed, so later starts skip the dialog and
                        // enable the map SDK already in onCreate.
                        SPUtils.getInstance("eula").put("first", false);
                        onPrivacyAgreed();
                        // Lets tabs that waited for consent begin their own map or location work.
                        EventBus.getDefault().post(new AgreePrivacyEvent());
                    }
                }).create().show();
    }

    /** A link in the consent text that opens the agreement or the policy ("用户协议" / "隐私政策") in PrivacyActivity. */
    private ClickableSpan documentLink(final String title) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(MainActivity.this, PrivacyActivity.class).putExtra("title", title));
            }
        };
    }

    private void onPrivacyAgreed() {
        // Both the map SDK and the location SDK are told of consent before startLocation may
        // create a LocationClient.
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
        LocationClient.setAgreePrivacy(true);
        startLocation();
    }

    private boolean hasLocationPermission() {
        // Both fine and coarse must be granted; either one missing counts as no permission.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void startLocation() {
        if (!hasLocationPermission()) {
            EventBus.getDefault().post(new UserLocationEvent("无定位权限", null));
            // The default lies far in the past, so the pop is shown when no time was stored yet.
            String last = SPUtils.getInstance("permission").getString("lasttime", "1970-01-01 00:00:00");
            // Example: a pop recorded at 09:00 is offered again only after 09:00 two days later;
            // earlier calls only post the error.
            if (LocalDateTime.parse(last, DateTimeFormat.forPattern(PERMISSION_TIME_FORMAT)).plusHours(48).isBefore(LocalDateTime.now())) {
                showPermissionBottomPop(true);
            }
            return;
        }
        try {
            // The client is created once and reused; later calls only start it again, for example
            // after a return from settings.
            if (locClient == null) {
                locClient = new LocationClient(getApplicationContext());
                locClient.registerLocationListener(new MyLocationListener());
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                // Asks for bd09ll coordinates, so fixes of that type are stored without
                // conversion.
                option.setCoorType("bd09ll");
                // Requests a fix every 5000 ms, so the listener runs repeatedly while the client
                // runs.
                option.setScanSpan(5000);
                locClient.setLocOption(option);
            }
            // Cleared so the first error after a restart is reported even when it matches the
            // previous one.
            lastLocationError = null;
            locClient.start();
        } catch (Exception e) {
            // A failure to create or start the client is only printed; no event is posted for it.
            e.printStackTrace();
        }
    }

    private void requestLocationPermission() {
        PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // Re-enters startLocation, which now passes the permission check and
                        // starts the client.
                        startLocation();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        EventBus.getDefault().post(new UserLocationEvent("无定位权限", null));
                    }
                }).request();
    }

    private void dealPushAction(PushActionEntity push) {
        Gson gson = new Gson();
        // The three config strings are JSON that Gson parses into ToBrowser, ToWxEntity and
        // ToActivityEntity for the jump.
        ActionEntity action = new ActionEntity(push.getEventType(), push.getSchemeType(),
                gson.fromJson(push.getLinkConfig(), ToBrowser.class),
                gson.fromJson(push.getWxappConfig(), ToWxEntity.class),
                gson.fromJson(push.getInappConfig(), ToActivityEntity.class));
        // The first argument marks the jump as coming from a push.
        JumpUtils.dealJump("推送", push.getMessageTitle(), action);
    }

    private void postLocationError(String error) {
        // Only a change of error is posted; with a 5000 ms scan span the same failure would
        // otherwise go out every five seconds. error must not be null.
        if (!error.equals(lastLocationError)) {
            lastLocationError = error;
            EventBus.getDefault().post(new UserLocationEvent(error, null));
        }
    }

    @Override
    protected void onDestroy() {
        if (locClient != null) {
            // Stops the periodic fixes so the listener no longer posts after the screen is
            // destroyed.
            locClient.stop();
        }
        super.onDestroy();
    }

    /** Hands each fix to BusApplication and the nearby tab. */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix is rejected when it is missing, when its latitude or longitude is not above
            // zero, or when it has no coordinate type.
            if (location == null || location.getLatitude() <= 0 || location.getLongitude() <= 0 || location.getCoorType() == null) {
                postLocationError("无法获取位置信息");
                return;
            }
            LatLng latLng;
            // gcj02 fixes are converted to bd09 so that stored positions share one system; other
            // types are used as they are.
            if (location.getCoorType().equals("gcj02")) {
                latLng = BaiduLocationConverter.gcj02_To_Bd09(location.getLatitude(), location.getLongitude());
            } else {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
            // Reset so that a later failure is reported again, even if it repeats an earlier one.
            lastLocationError = null;
            // Stored in the application first, so subscribers handling the event can also read it
            // from there.
            BusApplication.getInstance().setCurrentLatlng(latLng);
            EventBus.getDefault().post(new UserLocationEvent(null, latLng));
        }
    }
}
