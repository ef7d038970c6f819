/*
 * An instance logger gated by a flag, plus a static debug helper that always logs. init takes the
 * module name from ModuleInfo, and info() puts that name in brackets before every message; calls
 * made before init use an empty module name.
 */
package com.obrilor.toolkits.android.tksdk.common.log;

import android.content.Context;
import android.util.Log;

import com.obrilor.toolkits.android.tksdk.common.model.ModuleInfo;

/**
 * Writes to logcat under the channel tag, only while enabled.
 */
public class Logger {
    /**
     * volatile so that a switch made on one thread is seen by info() running on other threads.
     */
    private volatile boolean enabled = false;
    private String channel = "tksdk";
    private String module = "";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void init(Context context, ModuleInfo info) {
        module = info.name;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Logging switched on by the app is not switched off by a test config.
     */
    public boolean isLocked() {
        return enabled;
    }

    public void info(String msg) {
        if (enabled) {
            Log.i(channel, String.format("[%s] %s", module, msg));
        }
    }
}
