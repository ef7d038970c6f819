/*
 * Reads the ROM version from ro.build.display.id and the store version from the package named by
 * packageName, which is empty when that package is not installed.
 */
package com.obrilor.toolkits.android.tksdk.market.provider;

import android.content.Context;

/**
 * 中兴应用商店
 */
public class ZteMarketProvider extends BaseMarketProvider implements MarketProvider {
    
    private final String versionProp = "ro.build.display.id";
    private final String packageName = "zte.com.market";
    
    @Override
    public String getStoreVersion(Context context) {
        return getAppVersion(context, packageName);
    }
    
    @Override
    public String getRomVersion() {
        return getSystemProperty(versionProp);
    }
}
