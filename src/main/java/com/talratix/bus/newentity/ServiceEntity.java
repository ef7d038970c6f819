/*
 * Immutable value for one service entry: the constructor fixes title, link and icon once, and only
 * getters follow, so a changed entry needs a new instance.
 */
package com.talratix.bus.newentity;

/**
 * A service entry of the "mine" page: title, web link (may be empty) and icon.
 */
public class ServiceEntity {

    private String title;
    private String link;
    private int imageRes;

    public ServiceEntity(String title, String link, int imageRes) {
        this.title = title;
        this.link = link;
        this.imageRes = imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public int getImageRes() {
        return imageRes;
    }
}
