/*
 * The store version is the versionName of packageName, and the ROM version joins two system
 * properties.
 */
package com.obrilor.toolkits.android.tksdk.market.provider;

import android.content.Context;

/**
 * 小米应用商店
 */
public class XiaomiMarketProvider extends BaseMarketProvider implements MarketProvider {
    
    private final String miuiVersionProp = "ro.miui.ui.version.name";
    private final String incrementalProp = "ro.build.version.incremental";
    private final String packageName = "com.xiaomi.market";
    
    @Override
    public String getStoreVersion(Context context) {
        return getAppVersion(context, packageName);
    }
    
    @Override
    public String getRomVersion() {
        String miui = getSystemProperty(miuiVersionProp);
        String inc = getSystemProperty(incrementalProp);
        // The space is added even when a property is empty, e.g. an empty first property gives a
        // result with a leading space.
        return miui + " " + inc;
    }
}
