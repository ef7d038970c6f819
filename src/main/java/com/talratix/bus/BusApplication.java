/*
 * A process-wide holder for the bus app. onCreate publishes the singleton, initialises utilcode
 * and OkGo with a 15-second OkHttp client carrying NetInterceptor, and creates the three storage
 * folders. Screens use it to read the district, which is stored in SharedPreferences. They also
 * share the last position, nearby stations and splash-ad platform rotation, which live only in
 * memory and reset with the process.
 */
package com.talratix.bus;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.talratix.bus.entity.Station;
import com.talratix.bus.event.DistrictChangedEvent;
import com.talratix.bus.utils.NetInterceptor;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The application: keeps the current district and position, sets up OkGo (with the district
 * interceptor), utilcode and the storage folders.
 */
public class BusApplication extends Application {
    /**
     * The order here is the fallback order that getCurrentPlatformType steps through.
     */
    private static final String[] PLATFORMS = {"kj", "hub", "kj1", "csj", "fx"};
    private static BusApplication instance;

    private LatLng currentLatLng;
    private ArrayList<Station> nearbyStations;
    private int platformIndex = 0;

    public static BusApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because the static path getters read instance and fail if
        // called before this line.
        instance = this;
        Utils.init(this);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new NetInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        OkGo.getInstance().init(this).setOkHttpClient(client);
        // mkdirs does nothing harmful when the folders already exist from an earlier run.
        new File(getStrogePath()).mkdirs();
        new File(getTmpImagePath()).mkdirs();
        new File(getRichTextCachePath()).mkdirs();
    }

    /** Folder of the downloaded database zip, the unzipped database and the share icon. */
    public static String getStrogePath() {
        return new File(instance.getFilesDir(), "ytcx").getAbsolutePath();
    }

    /** Folder of the pop-up ad and header button images. */
    public static String getTmpImagePath() {
        return new File(instance.getCacheDir(), "tmp_image").getAbsolutePath();
    }

    public static String getRichTextCachePath() {
        return new File(instance.getCacheDir(), "richtext").getAbsolutePath();
    }

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    public void setCurrentLatlng(LatLng latLng) {
        this.currentLatLng = latLng;
    }

    /** The chosen district id (one of R.array.districts), the first one until the user picks. */
    public String getDistrict() {
        return SPUtils.getInstance("district").getString("id", getResources().getStringArray(R.array.districts)[0]);
    }

    public void setDistrict(String district) {
        SPUtils.getInstance("district").put("id", district);
        // Posted after storing, so subscribers that call getDistrict already see the new id.
        EventBus.getDefault().post(new DistrictChangedEvent());
    }

    public void setNearbyStations(ArrayList<Station> nearbyStations) {
        this.nearbyStations = nearbyStations;
    }

    public boolean networkIsAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The splash-ad platform to use; {@code next} moves on to the following platform (after the
     * current one failed).
     */
    public String getCurrentPlatformType(boolean next) {
        if (next) {
            // Wraps around: with five platforms, index 4 (fx) moves to 0 (kj). Without next, the
            // current platform is returned unchanged.
            platformIndex = (platformIndex + 1) % PLATFORMS.length;
        }
        return PLATFORMS[platformIndex];
    }

    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
