/*
 * Chooses a MarketProvider implementation from a device brand string. Two MarketConstants values
 * are compared first, ignoring case, and map to FallbackMarketProvider. Otherwise the brand is
 * lower-cased and matched against fixed names, and anything unknown gets DefaultMarketProvider.
 * Each call returns a new instance.
 */
package com.obrilor.toolkits.android.tksdk.market;

import com.obrilor.toolkits.android.tksdk.market.provider.DefaultMarketProvider;
import com.obrilor.toolkits.android.tksdk.market.provider.FallbackMarketProvider;
import com.obrilor.toolkits.android.tksdk.market.provider.LenovoMarketProvider;
import com.obrilor.toolkits.android.tksdk.market.provider.MarketConstants;
import com.obrilor.toolkits.android.tksdk.market.provider.MarketProvider;
import com.obrilor.toolkits.android.tksdk.market.provider.MeizuMarketProvider;
import com.obrilor.toolkits.android.tksdk.market.provider.OppoMarketProvider;
import com.obrilor.toolkits.android.tksdk.market.provider.SamsungMarketProvider;
import com.obrilor.toolkits.android.tksdk.market.provider.VivoMarketProvider;
import com.obrilor.toolkits.android.tksdk.market.provider.XiaomiMarketProvider;
import com.obrilor.toolkits.android.tksdk.market.provider.ZteMarketProvider;

/**
 * 应用商店服务提供者工厂
 */
public class MarketProviderFactory {
    
    public static MarketProvider create(String brand) {
        // These checks run before the switch, so they win over any switch name they equal; a null
        // brand throws NullPointerException here.
        if (brand.equalsIgnoreCase(MarketConstants.brandName) ||
            brand.equalsIgnoreCase(MarketConstants.brandAlias)) {
            return new FallbackMarketProvider();
        }
        
        // Lowering the brand first makes the match ignore case, e.g. an upper-case brand picks the
        // same provider as its lower-case form.
        switch (brand.toLowerCase()) {
            case "xiaomi":
                return new XiaomiMarketProvider();
            case "oppo":
                return new OppoMarketProvider();
            case "vivo":
                return new VivoMarketProvider();
            case "samsung":
                return new SamsungMarketProvider();
            case "meizu":
                return new MeizuMarketProvider();
            case "lenovo":
                return new LenovoMarketProvider();
            case "zte":
                return new ZteMarketProvider();
            // Unknown and empty brands land here and get a provider that reports no store version.
            default:
                return new DefaultMarketProvider();
        }
    }
}
