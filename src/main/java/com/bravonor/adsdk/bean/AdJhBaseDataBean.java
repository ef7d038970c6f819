/*
 * Gson wrapper whose single field holds the JH ad. It is null when the reply has no such object.
 */
package com.bravonor.adsdk.bean;

/** Reply of the JH aggregator GET (tag 7). */
public class AdJhBaseDataBean {
    private AdJhDataBean full;

    public AdJhDataBean getFull() {
        return full;
    }
}
