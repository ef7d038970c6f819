/*
 * Checks the device's location switch through the application context and opens the system
 * location settings.
 */
package com.talratix.bus.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.talratix.bus.BusApplication;

/**
 * Location switch of the device.
 */
public class LocationUtils {

    /** True when the GPS or the network location provider is on. */
    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) BusApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // No LocationManager counts as location off.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Opens the system's location settings. */
    public static void openGpsSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK is needed because the settings are started from the application
        // context, not from an activity.
        BusApplication.getInstance().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
