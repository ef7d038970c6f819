/*
 * Collects one installed app's package name, label, version name, and install and update times,
 * storing the times as formatted text rather than as numbers.
 */
package com.bravonor.adsdk.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class userAppInfo {
    private String packageName;
    private String appName;
    private String versionName;
    private String firstInstallTime;
    private String lastUpdateTime;

    public String getAppName() {
        return appName;
    }

    public String getFirstInstallTime() {
        return firstInstallTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Takes milliseconds since the epoch and stores it as "yyyy-MM-dd HH:mm:ss" in the device's
     * default time zone. A new SimpleDateFormat per call means no formatter instance is shared
     * between threads.
     */
    public void setFirstInstallTime(long firstInstallTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.firstInstallTime =  simpleDateFormat.format(new Date(firstInstallTime));
    }

    /**
     * Uses the same conversion and pattern as setFirstInstallTime, so both times read alike and
     * sort correctly as text.
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.lastUpdateTime = simpleDateFormat.format(new Date(lastUpdateTime));
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
