/*
 * Holds five int values that Gson reads from the JSON keys kj, kj1, hub, csj and fx; each
 * annotation names the same key as its field. A key absent from the JSON leaves its field at zero.
 * The class implements Serializable, so instances can pass through Java serialization.
 */
package com.talratix.bus.newentity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdPlatformConfig implements Serializable {

    @SerializedName("kj")
    private int kj;
    @SerializedName("kj1")
    private int kj1;
    @SerializedName("hub")
    private int hub;
    @SerializedName("csj")
    private int csj;
    @SerializedName("fx")
    private int fx;

    public int getKj() {
        return kj;
    }

    public void setKj(int kj) {
        this.kj = kj;
    }

    public int getKj1() {
        return kj1;
    }

    public void setKj1(int kj1) {
        this.kj1 = kj1;
    }

    public int getHub() {
        return hub;
    }

    public void setHub(int hub) {
        this.hub = hub;
    }

    public int getCsj() {
        return csj;
    }

    public void setCsj(int csj) {
        this.csj = csj;
    }

    public int getFx() {
        return fx;
    }

    public void setFx(int fx) {
        this.fx = fx;
    }
}
