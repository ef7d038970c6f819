/*
 * Holds one Gson-filled integer; with no setter or constructor, percent stays 0 when the JSON
 * lacks the key.
 */
package com.talratix.bus.newentity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped splash setting: the percentage of starts that show a platform splash ad.
 */
public class SplashConfig {

    @SerializedName("percent")
    private int percent;

    public int getPercent() {
        return percent;
    }
}
