/*
 * Reads the ROM version from its own system property and looks up the store version under
 * packageName first, falling back to fallbackPackage.
 */
package com.obrilor.toolkits.android.tksdk.market.provider;

import android.content.Context;
import android.text.TextUtils;

/**
 * OPPO应用商店
 */
public class OppoMarketProvider extends BaseMarketProvider implements MarketProvider {
    
    private final String versionProp = "ro.build.version.opporom";
    private final String packageName = "com.oppo.market";
    private final String fallbackPackage = "com.heytap.market";
    
    @Override
    public String getStoreVersion(Context context) {
        String version = getAppVersion(context, packageName);
        // An empty result means the first package is missing or its lookup failed, so the second
        // name is tried; if both fail the result is empty.
        if (TextUtils.isEmpty(version)) {
            version = getAppVersion(context, fallbackPackage);
        }
        return version;
    }
    
    @Override
    public String getRomVersion() {
        return getSystemProperty(versionProp);
    }
}
