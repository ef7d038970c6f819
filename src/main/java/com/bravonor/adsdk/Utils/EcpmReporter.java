/*
 * Bid-result reporting that currently only writes a log line. All three entry points end in
 * reportBidResult.
 */
package com.bravonor.adsdk.Utils;

import android.util.Log;

/** Bidding result of a GDT ad: code 0 = won at price, 1 = lost to the floor price, 10001 = other loss. */
public class EcpmReporter {
    public static void reportBidResult(Object ad, int code, int price) {
        // The ad object is printed through its toString, so a null ad logs as "null".
        Log.i("AdSDK", "bid result " + code + " price " + price + " " + ad);
    }

    public static void reportBiddingResult(Object ad, int code, int price) {
        reportBidResult(ad, code, price);
    }

    public static void report(Object ad, int code, int price) {
        reportBidResult(ad, code, price);
    }
}
