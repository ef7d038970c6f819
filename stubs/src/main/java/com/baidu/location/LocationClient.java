// Stand-in for the Baidu location SDK (not served): the device position is the JVM property bus.location (BD-09 "lat,lng"); unset or unreadable means no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String PROPERTY = "bus.location";
    private static boolean agreed;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation fix = read();
            for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
            if (started && option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
        }
    };

    /**
     * The context is ignored.
     */
    public LocationClient(Context context) {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreed = agree;
    }

    public void registerLocationListener(BDLocationListener l) {
        listeners.add(l);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(report);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(report);
    }

    // Reported in BD-09 whatever type was asked for; the coordinate type says so.
    private static BDLocation read() {
        String v = System.getProperty(PROPERTY);
        String[] p = v == null ? new String[0] : v.split(",");
        try {
            // A readable property always gives a network-type fix with a fixed 30 m radius,
            // whereas the real SDK measures both.
            if (p.length == 2) return new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), BDLocation.TypeNetWorkLocation, "bd09ll", 30f);
        } catch (NumberFormatException ignored) {
        }
        return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, BDLocation.TypeCriteriaException, null, 0f);
    }
}
