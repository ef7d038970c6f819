/*
 * Process-wide holder of a hostname-to-address table loaded by HostMapStore. load must run before
 * resolve returns anything, and clear drops both the in-memory table and the file on disk. Every
 * access to the table is synchronized on the singleton.
 */
package com.obrilor.toolkits.android.tksdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.obrilor.toolkits.android.tksdk.common.error.ErrorReporter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;

public final class DnsCache {

    private static DnsCache instance = null;

    private HostMapStore hostMap = null;

    public static DnsCache getInstance() {
        synchronized (DnsCache.class) {
            if (instance == null) {
                instance = new DnsCache();
            }
            return instance;
        }
    }

    public boolean isResolvable(String hostname) {
        // A hostname counts as resolvable only when the loaded table holds a non-empty address
        // list for it; no live DNS lookup is made.
        List<InetAddress> reaches = resolve(hostname);
        return reaches != null && !reaches.isEmpty();
    }

    public boolean isUrlResolvable(String Url) {
        try {
            URL apiUrl = new URL(Url);
            return isResolvable(apiUrl.getHost());
        } catch (IOException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    public List<InetAddress> resolve(String hostname) {
        if (TextUtils.isEmpty(hostname)) {
            return null;
        }
        synchronized (this) {
            if (hostMap == null) {
                return null;
            }
            return hostMap.getHostMap().get(hostname);
        }
    }

    public void clear(Context context) {
        synchronized (this) {
            hostMap = null;
            HostMapStore.deleteCache(context);
        }
    }

    public void load(Context context, String apiBaseUrl) {
        synchronized (this) {
            // HostMapStore.load can return null, which leaves resolve returning null until a later
            // load succeeds.
            hostMap = HostMapStore.load(context, apiBaseUrl);
        }
    }
}
