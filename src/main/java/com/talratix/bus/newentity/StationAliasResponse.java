/*
 * Gson fills naming_data by its exact field name; null when the key is absent.
 */
package com.talratix.bus.newentity;

import java.util.List;

/**
 * Gson-mapped data of getNamingData.
 */
public class StationAliasResponse {

    private List<StationAlias> naming_data;

    public List<StationAlias> getNaming_data() {
        return naming_data;
    }
}
