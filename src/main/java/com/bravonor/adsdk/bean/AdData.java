/*
 * Gson model of the own-server ad reply. Absent fields stay null.
 */
package com.bravonor.adsdk.bean;

import java.util.List;

/** Reply of an own-server ad request (tag 0): code "200" = filled. */
public class AdData {
    private String code;
    private String msg;
    /**
     * Null when the reply has no list, so callers must check it before iterating even when code is
     * "200".
     */
    private List<AdResponse> beanList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<AdResponse> getBeanList() {
        return beanList;
    }
}
