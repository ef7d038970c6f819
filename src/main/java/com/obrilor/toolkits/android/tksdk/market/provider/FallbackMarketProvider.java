/*
 * Provider the factory picks for the brand values in MarketConstants. Both the ROM property key
 * and the store package name come from MarketConstants rather than literals, and a missing package
 * gives an empty store version.
 */
package com.obrilor.toolkits.android.tksdk.market.provider;

import android.content.Context;

/**
 * 备用应用商店处理
 */
public class FallbackMarketProvider extends BaseMarketProvider implements MarketProvider {

    private final String versionProp = MarketConstants.versionPropKey;
    private final String packageName = MarketConstants.fallbackPackageName;

    @Override
    public String getStoreVersion(Context context) {
        return getAppVersion(context, packageName);
    }

    @Override
    public String getRomVersion() {
        return getSystemProperty(versionProp);
    }
}
