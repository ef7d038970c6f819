/*
 * Plain holder of four ints named kj, set, hub and csj. With no annotations, any JSON binding uses
 * the field names, and unset fields read as zero.
 */
package com.talratix.bus.newentity;

public class AdvConfigEntity {

    private int kj;
    private int set;
    private int hub;
    private int csj;

    public int getKj() {
        return kj;
    }

    public int getSet() {
        return set;
    }

    public int getHub() {
        return hub;
    }

    public int getCsj() {
        return csj;
    }

    public void setKj(int kj) {
        this.kj = kj;
    }

    public void setSet(int set) {
        this.set = set;
    }

    public void setHub(int hub) {
        this.hub = hub;
    }

    public void setCsj(int csj) {
        this.csj = csj;
    }
}
