/*
 * Holds two brand names, a system property key and a package name, each resolved through
 * StringTable.lookup when the class initializes and read by the factory and by
 * FallbackMarketProvider.
 */
package com.obrilor.toolkits.android.tksdk.market.provider;

import com.obrilor.toolkits.android.tksdk.common.crypto.StringTable;

/**
 * 应用商店常量
 */
public class MarketConstants {
    public static final String brandName = StringTable.lookup("5[065:005651");
    public static final String brandAlias = StringTable.lookup("5[5%5e5%0W");
    
    public static final String versionPropKey = StringTable.lookup("0W5%We5W06515Z5=We05560W03515%5eWe565d0651");
    public static final String fallbackPackageName = StringTable.lookup("535%5dWe5[065:005651We5:0!0!5d5:0W5z560=");
}
