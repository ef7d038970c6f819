/*
 * Gson model of the JH error reply, holding its error text.
 */
package com.bravonor.adsdk.bean;

/** Error reply of the JH aggregator: errorMsg is "code:msg". */
public class AdJhErrorBean {
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }
}
