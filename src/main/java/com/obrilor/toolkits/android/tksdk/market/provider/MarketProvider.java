package com.obrilor.toolkits.android.tksdk.market.provider;

import android.content.Context;

/**
 * 应用商店服务提供者接口
 */
public interface MarketProvider {
    
    /**
     * 获取商店版本
     */
    String getStoreVersion(Context context);
    
    /**
     * 获取系统版本
     */
    String getRomVersion();
}
