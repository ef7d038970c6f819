/*
 * Reads the app's own version from PackageManager; any failure yields an empty string instead of
 * an exception.
 */
package com.obrilor.toolkits.android.tksdk.common.model;

import android.content.Context;

public final class Preferences {
    /**
     * The app's versionName, with "-versionCode" added unless nameOnly; "" when unknown.
     */
    public static String getVersion(Context context, boolean nameOnly) {
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String name = info.versionName == null ? "" : info.versionName;
            // Example: versionName 2.1 with versionCode 21 gives "2.1-21", or "2.1" when nameOnly
            // is set; a null name gives "-21".
            return nameOnly ? name : name + "-" + info.versionCode;
        } catch (Exception e) {
            return "";
        }
    }
}
