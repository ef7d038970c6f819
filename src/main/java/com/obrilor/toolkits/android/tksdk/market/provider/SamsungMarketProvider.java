/*
 * Takes the ROM version from ro.build.version.incremental and the store version from the installed
 * package named by packageName, or an empty string if it is absent.
 */
package com.obrilor.toolkits.android.tksdk.market.provider;

import android.content.Context;

/**
 * 三星应用商店
 */
public class SamsungMarketProvider extends BaseMarketProvider implements MarketProvider {
    
    private final String versionProp = "ro.build.version.incremental";
    private final String packageName = "com.mobiletool.appstore";
    
    @Override
    public String getStoreVersion(Context context) {
        return getAppVersion(context, packageName);
    }
    
    @Override
    public String getRomVersion() {
        return getSystemProperty(versionProp);
    }
}
