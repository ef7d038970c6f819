/*
 * Gson target for the decoded bid reply: a status code, a message and the list of bids, readable
 * only through getters.
 */
package com.bravonor.adsdk.nativead;

import java.util.List;

public class BidResponse {

    private String code;
    private String msg;
    private List<Bid> bids;

    public List<Bid> getBids() {
        return bids;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
