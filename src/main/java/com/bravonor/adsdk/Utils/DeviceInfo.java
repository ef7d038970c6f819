/*
 * Builds a JSON inventory of the device's installed packages. One userAppInfo is made per
 * PackageInfo and the list is serialised with Gson.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bravonor.adsdk.bean.userAppInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    /** JSON list of the installed apps (userAppInfo). */
    public static String collect(Context context) {
        PackageManager pm = context.getPackageManager();
        List<userAppInfo> apps = new ArrayList<>();
        // Flags 0 ask for basic package data only. The result holds whatever packages the platform
        // lets this app see.
        for (PackageInfo p : pm.getInstalledPackages(0)) {
            userAppInfo app = new userAppInfo();
            app.setPackageName(p.packageName);
            // Without applicationInfo no label can be loaded, so the package name stands in for
            // the app name.
            app.setAppName(p.applicationInfo == null ? p.packageName : String.valueOf(p.applicationInfo.loadLabel(pm)));
            app.setVersionName(p.versionName);
            app.setFirstInstallTime(p.firstInstallTime);
            app.setLastUpdateTime(p.lastUpdateTime);
            apps.add(app);
        }
        // The output is a JSON array with one object per package, in the order the PackageManager
        // returned them.
        return new Gson().toJson(apps);
    }
}
