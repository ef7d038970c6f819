/*
 * Parsed reply with a status code, a message and the list of native ads; beanList stays null
 * unless filled, so check it before iterating.
 */
package com.bravonor.adsdk.bean;

import java.util.List;

/** Reply of an own-server native (xxl) request (tag 0). */
public class NativeData {
    private String code;
    private String msg;
    private List<NativeElementData> beanList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<NativeElementData> getBeanList() {
        return beanList;
    }
}
