/*
 * Holds one bid from the bid reply as filled by Gson; its native ad markup arrives as a JSON
 * string in adm.
 */
package com.bravonor.adsdk.nativead;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class Bid implements Serializable {

    private String id;
    private String adm;
    private String impid;
    private int price;
    private String adid;
    private String bundle;
    private String crid;

    /**
     * Holds the parsed adm. getAdmBean overwrites it on every call, so a value set through
     * setAdmBean lasts only until the next get.
     */
    private NativeAdMarkup admBean;

    public String getId() {
        return id;
    }

    public String getAdm() {
        return adm;
    }

    public String getImpid() {
        return impid;
    }

    public int getPrice() {
        return price;
    }

    public String getAdid() {
        return adid;
    }

    public String getBundle() {
        return bundle;
    }

    public String getCrid() {
        return crid;
    }

    /**
     * Parses adm again on each call with a new Gson. Returns null when adm is null or empty, so
     * callers must check the result.
     */
    public NativeAdMarkup getAdmBean() {
        if (TextUtils.isEmpty(getAdm())) {
            return null;
        }
        Gson gson = new Gson();
        admBean = gson.fromJson(getAdm(), NativeAdMarkup.class);
        return admBean;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setCrid(String crid) {
        this.crid = crid;
    }

    public void setAdmBean(NativeAdMarkup admBean) {
        this.admBean = admBean;
    }
}
