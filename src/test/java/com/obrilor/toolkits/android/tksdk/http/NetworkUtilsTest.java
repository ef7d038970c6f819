/*
 * Checks NetworkUtils and JsonFetcher.isVersionSupported against Robolectric's shadow
 * ConnectivityManager. The active network is switched between Wi-Fi, mobile and none, and
 * ACCESS_NETWORK_STATE is revoked at the end. Without that permission, getActiveNetwork gives null
 * instead of throwing, so every check reads as disconnected.
 */
package com.obrilor.toolkits.android.tksdk.http;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrilor.toolkits.android.tksdk.common.JsonFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private static NetworkInfo network(int type) {
        // Builds a connected, available NetworkInfo of the given type with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void connectivityFollowsPermissionAndActiveNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertTrue(NetworkUtils.isWifi(app));
        assertTrue(JsonFetcher.isVersionSupported(app)); // Wi-Fi or Ethernet

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertFalse(NetworkUtils.isWifi(app));
        assertTrue(NetworkUtils.isConnectedTo(app));
        // With no types given, any connected network counts; listing WIFI and MOBILE passes too,
        // because the active type is among them.
        assertTrue(NetworkUtils.isConnectedTo(app, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE));
        assertEquals(ConnectivityManager.TYPE_MOBILE, NetworkUtils.getActiveNetwork(app).getType());

        // A null active network must read as not connected.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isConnectedTo(app));

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        // Wi-Fi stays the active network, so the null and false below come from the denied
        // permission alone.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertNull(NetworkUtils.getActiveNetwork(app));
        assertFalse(NetworkUtils.isWifi(app));
    }
}
