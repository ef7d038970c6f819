/*
 * Reports the outcome of an ad load: success, or a numeric code with a message.
 */
package com.bravonor.adsdk.ad;

public interface AdLoadCallback {
    void onSuccess();

    void onError(int code, String message);
}
