/*
 * Reads the ROM version from ro.build.display.id and the store version from the installed package
 * named by packageName, which gives an empty string when that package is absent.
 */
package com.obrilor.toolkits.android.tksdk.market.provider;

import android.content.Context;

/**
 * 魅族应用商店
 */
public class MeizuMarketProvider extends BaseMarketProvider implements MarketProvider {
    
    private final String versionProp = "ro.build.display.id";
    private final String packageName = "com.meizu.mstore";
    
    @Override
    public String getRomVersion() {
        return getSystemProperty(versionProp);
    }
    
    @Override
    public String getStoreVersion(Context context) {
        return getAppVersion(context, packageName);
    }
}
