/*
 * Gson-filled notice that is Serializable, so it can travel in an Intent extra. ActionEntity must
 * be Serializable too, or serializing a notice that has an action fails.
 */
package com.talratix.bus.newentity;

import android.webkit.JavascriptInterface;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped notice. The detail page (mobile.html) reads it through the "app" JS interface.
 */
public class Notice implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("release_time")
    private long releaseTime;
    @SerializedName("is_alert")
    private int isAlert;
    @SerializedName("action")
    private ActionEntity action;

    @JavascriptInterface
    public int getId() {
        return id;
    }

    @JavascriptInterface
    public String getTitle() {
        return title;
    }

    @JavascriptInterface
    public String getContent() {
        return content;
    }

    /** Epoch seconds. */
    @JavascriptInterface
    public long getReleaseTime() {
        // A page that builds a JavaScript Date from this value must multiply it by 1000.
        return releaseTime;
    }

    public int getIsAlert() {
        return isAlert;
    }

    public ActionEntity getAction() {
        return action;
    }
}
