/*
 * Takes the ROM version from ro.build.version.bbk and the store version from the installed package
 * named by packageName, or an empty string when that package is missing.
 */
package com.obrilor.toolkits.android.tksdk.market.provider;

import android.content.Context;

/**
 * VIVO应用商店
 */
public class VivoMarketProvider extends BaseMarketProvider implements MarketProvider {
    
    private final String versionProp = "ro.build.version.bbk";
    private final String packageName = "com.bbk.appstore";
    
    @Override
    public String getStoreVersion(Context context) {
        return getAppVersion(context, packageName);
    }
    
    @Override
    public String getRomVersion() {
        return getSystemProperty(versionProp);
    }
}
