// Stand-in for the JY (imeiadx) ad SDK's JyAd: makes an ad view that fills itself with a local "AD" view, no network.
package cn.imeiadx.jsdk.jy.mob;

import android.app.Activity;

public class JyAd {
    /** width and height as layout params (px or MATCH_PARENT / WRAP_CONTENT). */
    public static JyAdView initNormalAdView(Activity activity, String zoneId, int width, int height, JyAdListener2 listener, boolean option) {
        // The zone id and option are ignored, and no ad is requested from the network.
        return new JyAdView(activity, width, height, listener);
    }
}
