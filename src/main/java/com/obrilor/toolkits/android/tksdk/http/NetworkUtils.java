/*
 * Checks the ACCESS_NETWORK_STATE permission, then queries the active network through
 * ConnectivityManager and reports whether it is connected and of a given type. Without that
 * permission every check reports no network.
 */
package com.obrilor.toolkits.android.tksdk.http;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrilor.toolkits.android.tksdk.common.permission.DeviceInfo;

public final class NetworkUtils {

    public static boolean isWifi(Context context) {
        boolean result = isConnectedTo(context, ConnectivityManager.TYPE_WIFI);
        return result;
    }

    public static NetworkInfo getActiveNetwork(Context context) {
        if(!DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return null;
        }

        ConnectivityManager networkMgr;
        Context appContext = context.getApplicationContext();
        networkMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkMgr == null) {
            return null;
        } else {
            return networkMgr.getActiveNetworkInfo();
        }
    }

    public static boolean isConnectedTo(Context context, int... networkTypeList) {
        // checkPermission uses this process's pid and the app's uid, so it tests the permission
        // held by the app itself.
        if (context.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, android.os.Process.myPid(), context.getApplicationInfo().uid) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        NetworkInfo activeNetwork = getActiveNetwork(context);
        if (activeNetwork == null || (!activeNetwork.isConnected())) {
            return false;
        }

        // With no types given, any connected network counts.
        if (networkTypeList.length == 0) {
            return true;
        }

        // Example: isWifi passes only TYPE_WIFI, so a connected mobile network returns false.
        int activeType = activeNetwork.getType();
        for (int networkType : networkTypeList) {
            if (networkType == activeType) {
                return true;
            }
        }

        return false;
    }
}
