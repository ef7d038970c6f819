/*
 * Constants only. Aliases share one interned String, so equals and reference comparison give the
 * same result across names.
 */
package com.bravonor.adsdk.Utils;

/**
 * Action names sent as "action" in event reports; the upper-, lower-case and ACTION_ names of one
 * event share one value.
 */
public class AdEventType {
    public static final String SHOW = "show", ACTION_SHOW = SHOW, SPLASH_SHOW = SHOW;
    public static final String CLICK = "click", click = CLICK, ACTION_CLICK = CLICK;
    public static final String EXPOSURE = "exposure", exposure = EXPOSURE, IMPRESSION = EXPOSURE;
    public static final String PRESENT = "present", present = PRESENT;
    /**
     * The error action is sent as "exception", not as "error".
     */
    public static final String ACTION_ERROR = "exception";
}
