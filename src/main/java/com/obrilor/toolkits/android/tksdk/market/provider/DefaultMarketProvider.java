/*
 * Provider for brands the factory does not recognise: the ROM version comes from
 * ro.build.display.id, and the store version is always an empty string.
 */
package com.obrilor.toolkits.android.tksdk.market.provider;

import android.content.Context;

/**
 * 默认应用商店
 */
public class DefaultMarketProvider extends BaseMarketProvider implements MarketProvider {
    
    private final String versionProp = "ro.build.display.id";
    
    @Override
    public String getRomVersion() {
        return getSystemProperty(versionProp);
    }
    
    @Override
    public String getStoreVersion(Context context) {
        return "";
    }
}
