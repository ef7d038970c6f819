/*
 * Shared helpers for the brand providers: a system property read delegated to DeviceInfo, and the
 * versionName of an installed app from PackageManager, where an empty package name or any lookup
 * failure gives an empty string.
 */
package com.obrilor.toolkits.android.tksdk.market.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obrilor.toolkits.android.tksdk.common.permission.DeviceInfo;

/**
 * 应用商店服务提供者基类
 */
public class BaseMarketProvider {
    
    public String getSystemProperty(String name) {
        return DeviceInfo.getSystemProperty(name);
    }
    
    public String getAppVersion(Context context, String packageName) {
        // Checked both here and in queryVersionName, so an empty name never reaches
        // PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        return queryVersionName(context, packageName);
    }
    
    private static String queryVersionName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
