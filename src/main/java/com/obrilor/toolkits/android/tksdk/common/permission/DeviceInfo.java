/*
 * Small device checks: a permission test for this process or its caller, and a read of a system
 * property.
 */
package com.obrilor.toolkits.android.tksdk.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceInfo {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads android.os.SystemProperties (hidden API, so by reflection); "" when absent or unreadable.
     */
    public static String getSystemProperty(String name) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            // The method is static, so invoke gets a null receiver; the second argument is the
            // default returned when the property is unset.
            return (String) props.getMethod("get", String.class, String.class).invoke(null, name, "");
        } catch (Exception e) {
            return "";
        }
    }
}
