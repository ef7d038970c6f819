/*
 * Gives the ROM version from ro.build.display.id and the store version as the versionName of
 * packageName, or an empty string when that package is not installed.
 */
package com.obrilor.toolkits.android.tksdk.market.provider;

import android.content.Context;

/**
 * 联想应用商店
 */
public class LenovoMarketProvider extends BaseMarketProvider implements MarketProvider {
    
    private final String versionProp = "ro.build.display.id";
    private final String packageName = "com.lenovo.leos.appstore";
    
    @Override
    public String getStoreVersion(Context context) {
        return getAppVersion(context, packageName);
    }
    
    @Override
    public String getRomVersion() {
        return getSystemProperty(versionProp);
    }
}
